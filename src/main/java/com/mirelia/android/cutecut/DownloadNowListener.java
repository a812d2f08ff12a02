/*
 * Handles the download button of the new-version dialog by asking that dialog's activity to open
 * the app's store listing.
 */
package com.mirelia.android.cutecut;

import android.content.DialogInterface;

class DownloadNowListener
    implements DialogInterface.OnClickListener {
    final NewVersionDialog newVersionDialog;

    DownloadNowListener(NewVersionDialog newVersionDialog) {
        this.newVersionDialog = newVersionDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.newVersionDialog.activity._openMarket();
    }
}
