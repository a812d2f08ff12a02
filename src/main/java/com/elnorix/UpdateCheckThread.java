package com.elnorix;

import com.mirelia.android.cutecut.ProjectActivity22;

/**
 * Holds the activity, but run returns at once, so starting it shows nothing.
 */
class UpdateCheckThread extends Thread {
    final ProjectActivity22 activity;

    UpdateCheckThread(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Update check is disabled; nothing to do
    }
}
