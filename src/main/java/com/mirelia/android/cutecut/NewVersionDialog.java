/*
 * Builds and shows the new-version alert on the given activity when run() is called, with a title
 * from resources and the supplied message; being a Runnable, it has to be run on a thread that can
 * show UI. Each of its three buttons gets a listener that holds this object and reads activity and
 * updateVersion from it, either to open the store listing or to store a reminder value for that
 * version.
 */
package com.mirelia.android.cutecut;

import android.app.AlertDialog;
import android.os.Build;

class NewVersionDialog
    implements Runnable {
    final ProjectActivity22 activity;
    final String updateVersion;
    final String message;

    NewVersionDialog(ProjectActivity22 activity, String message, String updateVersion) {
        this.activity = activity;
        this.message = message;
        this.updateVersion = updateVersion;
    }

    public void run() {
        // Above API 22, download is the positive button, never-remind the negative and
        // remind-later the neutral; at 22 and below, download moves to neutral, never-remind to
        // positive and remind-later to negative, with the Legacy listener classes doing the same
        // work.
        if (Build.VERSION.SDK_INT > 22) {
            AlertDialog.Builder m_Builder = new AlertDialog.Builder(activity);
            String title = activity.getString(R.string.project_new_version_title_text);
            m_Builder.setTitle(title);
            m_Builder.setMessage(message);
            m_Builder.setPositiveButton(R.string.project_new_version_download_now_text, new DownloadNowListener(this));
            m_Builder.setNegativeButton(R.string.project_new_version_never_remind_me_text, new NeverRemindListener(this));
            m_Builder.setNeutralButton(R.string.project_new_version_remind_me_later_text, new RemindLaterListener(this));
            m_Builder.show();
        } else {
            AlertDialog.Builder m_Builder = new AlertDialog.Builder(activity);
            String title = activity.getString(R.string.project_new_version_title_text);
            m_Builder.setTitle(title);
            m_Builder.setMessage(message);
            m_Builder.setNeutralButton(R.string.project_new_version_download_now_text, new DownloadNowListenerLegacy(this));
            m_Builder.setPositiveButton(R.string.project_new_version_never_remind_me_text, new NeverRemindListenerLegacy(this));
            m_Builder.setNegativeButton(R.string.project_new_version_remind_me_later_text, new RemindLaterListenerLegacy(this));
            m_Builder.show();
        }
    }
}
