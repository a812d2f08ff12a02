/*
 * Positive-button handler of the update dialog shown on API 23 and up; a click opens the market
 * through the update thread's activity.
 */
package com.elnorix;

import android.content.DialogInterface;

class DownloadNowListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    DownloadNowListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogRunnable.updateThread.activity._openMarket();
    }
}
