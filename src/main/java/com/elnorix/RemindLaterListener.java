package com.elnorix;

import android.content.DialogInterface;

import com.mirelia.android.cutecut.Util;

/**
 * Remind-later button above API 22. It stores 2 for this version, while never-remind stores 100.
 */
class RemindLaterListener implements DialogInterface.OnClickListener {
    final UpdateDialogRunnable dialogRunnable;

    RemindLaterListener(UpdateDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Util.setStopRemindNewVersionValue(dialogRunnable.updateThread.activity, dialogRunnable.updateVersion, 2);
    }
}
