/*
 * Confirm-button handler for deleting a project. It removes the named project's directory through
 * Util.delete. Only when that reports success does it drop the list entry at the remembered index
 * and refresh the adapter; otherwise it shows the delete-failed message and leaves the list as it
 * was.
 */
package com.elnorix;

import android.content.DialogInterface;

import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ProjectOperationListener operationListener;
    final String deletingName;
    final int deletingIndex;

    DeleteConfirmListener(ProjectOperationListener operationListener, String deletingName, int deletingIndex) {
        this.operationListener = operationListener;
        this.deletingName = deletingName;
        this.deletingIndex = deletingIndex;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String projectPath = ProjectManager.projectDirectoryFromName(operationListener.activity, deletingName);
        File directory = new File(projectPath);

        if (Util.delete(directory)) {
            // The index was captured when the dialog opened, so this relies on the list not
            // changing order while the dialog was up.
            operationListener.activity.projects.remove(deletingIndex);
            operationListener.activity._getProjectListAdapter().refresh(operationListener.activity.projects, 0);
        }
        else {
            Util.showTextMessage(operationListener.activity, R.string.project_delete_movie_failed_error_text);
        }
    }
}
