/*
 * Duplication work that runs on the plain thread started by DuplicateProjectClickListener. It
 * resolves the source project's directory from the listener's project item and copies its files
 * into the target directory that listener already created. It then posts CopyFailedRunnable or
 * CopySucceededRunnable to the UI thread, and either one dismisses the shared HUD.
 */
package com.elnorix;

import android.util.Log;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mirelia.android.cutecut.Util;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;

import java.io.File;

class CopyProjectTask implements Runnable {
    final DuplicateProjectClickListener duplicateListener;
    final File projectPath;
    final SVProgressHUD hud;
    final String projName;

    CopyProjectTask(DuplicateProjectClickListener duplicateListener, File projectPath, SVProgressHUD hud,
                    String projName) {
        this.duplicateListener = duplicateListener;
        this.projectPath = projectPath;
        this.hud = hud;
        this.projName = projName;
    }

    @Override
    public void run() {
        String sourceProjectPath = ProjectManager.projectDirectoryFromName(duplicateListener.activity, duplicateListener.projectItem.getName());

        boolean copyResult = Util.copyFilesToPath(duplicateListener.activity, sourceProjectPath, projectPath.getAbsolutePath());

        if (! copyResult) {
            // Deleting the partly filled target frees its name, because a later duplicate under an
            // existing directory name is rejected.
            Util.delete(projectPath);
            duplicateListener.activity.runOnUiThread(new CopyFailedRunnable(this));
        }
        else {
            Log.d("CC-Project", "Copy exmaple projects done");
            duplicateListener.activity.runOnUiThread(new CopySucceededRunnable(this));
        }
    }
}
