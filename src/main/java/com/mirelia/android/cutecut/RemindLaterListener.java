/*
 * Stores the value 2 for the offered version through Util.setStopRemindNewVersionValue when the
 * user picks remind-later in the new-version dialog.
 */
package com.mirelia.android.cutecut;

import android.content.DialogInterface;

class RemindLaterListener
    implements DialogInterface.OnClickListener {
    final NewVersionDialog newVersionDialog;

    RemindLaterListener(NewVersionDialog newVersionDialog) {
        this.newVersionDialog = newVersionDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        Util.setStopRemindNewVersionValue(this.newVersionDialog.activity, this.newVersionDialog.updateVersion, 2);
    }
}
