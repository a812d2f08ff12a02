/*
 * Shows the new-version alert with the given message on the activity held by UpdateCheckThread.
 * The same three choices are wired to different button slots by API level. Above 22, download is
 * positive, never-remind negative and remind-later neutral. At 22 and below, download is neutral,
 * never-remind positive and remind-later negative. Every listener reaches the activity and
 * updateVersion back through this runnable.
 */
package com.elnorix;

import android.app.AlertDialog;
import android.os.Build;

import com.mirelia.android.cutecut.R;

class UpdateDialogRunnable implements Runnable {
    final UpdateCheckThread updateThread;
    final String message;
    final String updateVersion;

    UpdateDialogRunnable(UpdateCheckThread updateThread, String message, String updateVersion) {
        this.updateThread = updateThread;
        this.message = message;
        this.updateVersion = updateVersion;
    }

    @Override
    public void run() {
        // The comparison is strict, so API 22 itself takes the second layout.
        if (Build.VERSION.SDK_INT > 22) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(updateThread.activity);
            alertDialog.setTitle(updateThread.activity.getString(R.string.project_new_version_title_text));
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(R.string.project_new_version_download_now_text, new DownloadNowListener(this));
            alertDialog.setNegativeButton(R.string.project_new_version_never_remind_me_text, new NeverRemindListener(this));
            alertDialog.setNeutralButton(R.string.project_new_version_remind_me_later_text, new RemindLaterListener(this));
            alertDialog.show();
        }
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(updateThread.activity);
            alertDialog.setTitle(updateThread.activity.getString(R.string.project_new_version_title_text));
            alertDialog.setMessage(message);
            alertDialog.setNeutralButton(R.string.project_new_version_download_now_text, new DownloadNowAltListener(this));
            alertDialog.setPositiveButton(R.string.project_new_version_never_remind_me_text, new NeverRemindAltListener(this));
            alertDialog.setNegativeButton(R.string.project_new_version_remind_me_later_text, new RemindLaterAltListener(this));
            alertDialog.show();
        }
    }
}
