/*
 * Positive-button handler of the update dialog on API 22 and below. It stores 100 for this update
 * version through Util.setStopRemindNewVersionValue, where the remind-later buttons store 2.
 */
package com.elnorix;

import android.content.DialogInterface;

import com.mirelia.android.cutecut.Util;

class NeverRemindAltListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    NeverRemindAltListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Util.setStopRemindNewVersionValue(dialogRunnable.updateThread.activity, dialogRunnable.updateVersion, 100);
    }
}
