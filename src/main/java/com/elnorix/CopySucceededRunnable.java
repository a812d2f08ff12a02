/*
 * UI-thread completion of a successful duplicate. It dismisses the HUD, removes any copied
 * example.dat, clears the pending copy name, and puts a new ProjectItem at the top of the
 * activity's list before refreshing the adapter and scrolling to it.
 */
package com.elnorix;

import com.mirelia.android.cutecut.ProjectItem;

import java.io.File;

class CopySucceededRunnable implements Runnable {
    final CopyProjectTask copyTask;

    CopySucceededRunnable(CopyProjectTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        copyTask.hud.dismiss();

        File exampleFile = new File(copyTask.projectPath.getAbsolutePath() + "/" + "example.dat");

        if (exampleFile.exists()) {
            exampleFile.delete();
        }

        // add new project to the ProjectListViewAdapter
        copyTask.duplicateListener.activity.backupCopyProjectName = "";
        String splashFile = copyTask.projectPath.getAbsolutePath() + "/shot.jpg";
        // The timestamp is the moment of completion, and the thumbnail path is shot.jpg inside the
        // new directory whether or not that file was copied.
        ProjectItem projectItem = new ProjectItem(copyTask.projName, System.currentTimeMillis(), splashFile);
        copyTask.duplicateListener.activity.projects.add(0, projectItem);
        copyTask.duplicateListener.activity._getProjectListAdapter().refresh(copyTask.duplicateListener.activity.projects, 0);
        copyTask.duplicateListener.activity._getProjectListView().smoothScrollToPosition(0);
    }
}
