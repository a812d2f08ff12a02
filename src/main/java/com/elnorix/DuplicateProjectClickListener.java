/*
 * Confirm handler of the duplicate-project name dialog. It reads the typed name and tries to
 * create a directory of that name under the projects directory. When that works, it shows a masked
 * progress HUD and hands the copy to CopyProjectTask on a new thread. When the directory already
 * exists or mkdir fails, it shows an alert whose OK button reruns the duplicate flow through
 * DuplicateAlertClickListener.
 */
package com.elnorix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.ProjectItem;
import com.mirelia.android.cutecut.R;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;

import java.io.File;

class DuplicateProjectClickListener implements DialogInterface.OnClickListener {
    final ProjectActivity22 activity;
    final EditText editText;
    final ProjectItem projectItem;

    DuplicateProjectClickListener(ProjectActivity22 activity, EditText editText, ProjectItem projectItem) {
        this.activity = activity;
        this.editText = editText;
        this.projectItem = projectItem;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        String projName = editText.getText().toString();
        File projectPath = new File(ProjectManager.projectsDirectory(activity), projName);

        // Because of the short-circuit, mkdir is tried only for a name that does not exist yet. A
        // false result from mkdir also lands in the alert branch.
        if (! projectPath.exists() && projectPath.mkdir()) {
            SVProgressHUD hud = new SVProgressHUD(activity);
            hud.showWithStatus(activity.getString(R.string.project_duplicate_movie_progress_text), SVProgressHUD.SVProgressHUDMaskType.Clear);
            // Copying runs on a plain thread, and the HUD stays up until CopySucceededRunnable or
            // CopyFailedRunnable dismisses it.
            Thread copyThread = new Thread(new CopyProjectTask(this, projectPath, hud, projName));
            copyThread.start();
        }
        else {
            // The rejected name stays on the activity. ClearCopyNameListener and
            // CopySucceededRunnable are the places that reset it to empty.
            activity.backupCopyProjectName = projName;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.project_wrong_name_error_title);
            alertDialog.setMessage(R.string.project_movie_already_exists_error_text);
            alertDialog.setPositiveButton(R.string.ok_text, new DuplicateAlertClickListener(this));
            alertDialog.show();
        }
    }
}
