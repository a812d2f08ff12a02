/*
 * Routes per-row actions from the project list adapter. A tap opens the project in MainActivity.
 * Delete and send first show confirmation dialogs whose positive buttons run DeleteConfirmListener
 * or ExportConfirmListener, and duplicate goes straight to the activity. The activity's
 * openingProject flag is set on open and cleared by OpeningResetRunnable 200 ms later, so quick
 * repeated taps cannot launch the editor twice.
 */
package com.elnorix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import com.mirelia.android.cutecut.MainActivity;
import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.ProjectItem;
import com.mirelia.android.cutecut.ProjectItemListAdapter;
import com.mirelia.android.cutecut.R;

class ProjectOperationListener implements ProjectItemListAdapter.OnOperationListener {
    final ProjectActivity22 activity;

    ProjectOperationListener(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void onClicked(ProjectItem item, int index) {
        // Taps are ignored while the list is in edit mode or while an open is still under way.
        if (!activity._getProjectListAdapter().isEditing() && !activity.openingProject) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("PROJECT_NAME", item.getName());
            // The editor's result comes back to the activity under the MAIN_REQUEST code.
            activity.startActivityForResult(intent, ProjectActivity22.MAIN_REQUEST);
            activity.overridePendingTransition(com.facebook.R.dimen.abc_action_button_min_width_overflow_material,
                    com.facebook.R.dimen.abc_button_inset_horizontal_material);
            // The flag is raised right after the launch, and the reset is posted on this thread's
            // looper. A second tap within 200 ms therefore finds it true and does nothing.
            activity.openingProject = true;
            Handler newHandler = new Handler();
            newHandler.postDelayed(new OpeningResetRunnable(this), 200);
        }
    }

    @Override
    public void onDelete(ProjectItem item, int index) {
        // Name and index are captured now for DeleteConfirmListener, which removes the entry at
        // this index only after the directory delete succeeds.
        final int deletingIndex = index;
        final String deletingName = item.getName();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.project_delete_movie_dialog_title);
        alertDialog.setMessage(String.format(activity.getString(R.string.project_delete_movie_dialog_text), deletingName));
        alertDialog.setPositiveButton(R.string.project_delete_movie_dialog_remove_text, new DeleteConfirmListener(this, deletingName, deletingIndex));
        // Passing no listener makes Cancel simply dismiss the dialog.
        alertDialog.setNegativeButton(R.string.cancel_text, null);
        alertDialog.show();
    }

    @Override
    public void onDuplicate(ProjectItem item, int index) {
        activity._duplicateProject(item);
    }

    @Override
    public void onSend(ProjectItem item, int index) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.project_export_archive_confirm_title);
        alertDialog.setMessage(activity.getString(R.string.project_export_archive_confirm_text));
        alertDialog.setPositiveButton(R.string.project_export_archive_button_text, new ExportConfirmListener(this, item));
        alertDialog.setNegativeButton(R.string.cancel_text, null);
        alertDialog.show();
    }
}
