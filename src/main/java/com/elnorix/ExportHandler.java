/*
 * Handler that turns export-archive messages into UI. START creates and shows a masked HUD with
 * its bar at 0, PROGRESS moves the bar, and FAILED and COMPLETE dismiss the HUD and show an alert.
 * The HUD lives in the activity's progressHUD field, which ImportHandler also writes, so the null
 * checks cover messages that arrive with no HUD in place. A what value outside the four cases is
 * ignored.
 */
package com.elnorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

class ExportHandler extends Handler {
    final ProjectActivity22 activity;

    ExportHandler(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case ProjectActivity22.EXPORT_ARCHIVE_MESSAGE_TYPE_START: {
                activity.progressHUD = new SVProgressHUD(activity);
                activity.progressHUD.showWithProgress(activity.getString(R.string.project_export_archive_progress_text),
                        SVProgressHUD.SVProgressHUDMaskType.Clear);
                activity.progressHUD.getProgressBar().setProgress(0);
                break;
            }

            case ProjectActivity22.EXPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS: {
                int percentage = message.arg1;

                // arg1 goes to the bar unchanged, with no clamping in this handler.
                if (activity.progressHUD != null) {
                    activity.progressHUD.getProgressBar().setProgress(percentage);
                }

                break;
            }

            case ProjectActivity22.EXPORT_ARCHIVE_MESSAGE_TYPE_FAILED: {
                if (activity.progressHUD != null) {
                    activity.progressHUD.dismiss();
                }
                // Clearing the field makes any later PROGRESS messages fall through the null check
                // above.
                activity.progressHUD = null;

                String errorString = null;
                // Message.getData creates an empty Bundle when none was set, so a missing key
                // shows up as a null string rather than a null bundle.
                Bundle bundle = message.getData();
                if (bundle != null) {
                    errorString = bundle.getString("MESSAGE_STRING");
                }
                // Non-empty MESSAGE_STRING text wins. Otherwise arg1 goes to the int overload of
                // showAlertMessage together with the title resource.
                if (errorString != null && errorString.length() > 0) {
                    Util.showAlertMessage(activity, activity.getString(R.string.project_export_archive_failed_title), errorString);
                }
                else {
                    Util.showAlertMessage(activity, R.string.project_export_archive_failed_title, message.arg1);
                }
                break;
            }

            case ProjectActivity22.EXPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE: {
                if (activity.progressHUD != null) {
                    activity.progressHUD.dismiss();
                }
                activity.progressHUD = null;

                // The empty default survives only if the bundle is null. If the Bundle lacks
                // OUTPUT_FILE, getString yields null and that is what gets formatted.
                String outputFile = "";
                Bundle bundle = message.getData();
                if (bundle != null) {
                    outputFile = bundle.getString("OUTPUT_FILE");
                }
                // The output path is substituted into the localized completion format before it is
                // shown.
                String messageFormat = String.format(activity.getString(R.string.project_export_archive_complete_format_text), outputFile);
                Util.showAlertMessage(activity, activity.getString(R.string.project_export_archive_complete_title), messageFormat);
                break;
            }
        }
    }
}
