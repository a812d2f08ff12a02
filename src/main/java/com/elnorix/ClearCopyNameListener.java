/*
 * Dialog click handler that resets the activity's backupCopyProjectName to the empty string,
 * whichever dialog or button index fired it.
 */
package com.elnorix;

import android.content.DialogInterface;

import com.mirelia.android.cutecut.ProjectActivity22;

class ClearCopyNameListener implements DialogInterface.OnClickListener {
    final ProjectActivity22 activity;

    ClearCopyNameListener(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.backupCopyProjectName = "";
    }
}
