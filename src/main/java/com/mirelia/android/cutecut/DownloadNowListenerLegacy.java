/*
 * Handles the download button of the new-version dialog on API 22 and lower by asking the dialog's
 * activity to open the store listing.
 */
package com.mirelia.android.cutecut;

import android.content.DialogInterface;

class DownloadNowListenerLegacy
    implements DialogInterface.OnClickListener {
    final NewVersionDialog newVersionDialog;

    DownloadNowListenerLegacy(NewVersionDialog newVersionDialog) {
        this.newVersionDialog = newVersionDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.newVersionDialog.activity._openMarket();
    }
}
