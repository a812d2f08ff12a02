/*
 * Deferred startup work for the project screen. It runs the comment request, then the update
 * check, on the activity. If Util reports the always-finish-activities option enabled, it logs
 * that and opens the developer options screen.
 */
package com.elnorix;

import android.util.Log;

import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.Util;

class StartupRunnable implements Runnable {
    final ProjectActivity22 activity;

    StartupRunnable(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity._requestForComment();

        activity._checkUpdate();

        boolean alwaysFinishActivitiesEnabled = Util.isAlwaysFinishActivitiesOptionEnabled(activity);

        if (alwaysFinishActivitiesEnabled) {
            Log.d("CC-Project", "Always finish activities option is enabled");

            // Always go to developer option activity when this option is enabled
            activity._showDeveloperOptionsScreen();
        }
    }
}
