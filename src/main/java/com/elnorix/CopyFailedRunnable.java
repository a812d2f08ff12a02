package com.elnorix;

import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

/**
 * Runs on the UI thread after a failed copy. It hides the progress HUD and shows the
 * duplicate-failed message.
 */
class CopyFailedRunnable implements Runnable {
    final CopyProjectTask copyTask;

    CopyFailedRunnable(CopyProjectTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        copyTask.hud.dismiss();
        Util.showTextMessage(copyTask.duplicateListener.activity, R.string.project_duplicate_movie_failed_error_text);
    }
}
