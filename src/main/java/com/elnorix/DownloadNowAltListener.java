/*
 * Neutral-button handler of the update dialog shown on API 22 and below; a click opens the market
 * through the update thread's activity.
 */
package com.elnorix;

import android.content.DialogInterface;

class DownloadNowAltListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    DownloadNowAltListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogRunnable.updateThread.activity._openMarket();
    }
}
