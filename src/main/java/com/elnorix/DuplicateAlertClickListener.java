/*
 * OK-button handler of the name-already-exists alert. Instead of retrying at once, it posts
 * DuplicateAlertDelayedRunnable 500 ms later on a Handler bound to the calling thread's looper.
 */
package com.elnorix;

import android.content.DialogInterface;
import android.os.Handler;

class DuplicateAlertClickListener implements DialogInterface.OnClickListener {
    final DuplicateProjectClickListener duplicateListener;

    DuplicateAlertClickListener(DuplicateProjectClickListener duplicateListener) {
        this.duplicateListener = duplicateListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        Handler newHandler = new Handler();
        newHandler.postDelayed(new DuplicateAlertDelayedRunnable(this), 500);
    }
}
