/*
 * Handler that turns import-archive messages into UI, sharing the activity's progressHUD field
 * with ExportHandler. START creates a masked HUD at 0, PROGRESS moves its bar, and FAILED shows an
 * alert. COMPLETE shows a completion message and puts the imported project at the top of the list.
 * The null checks cover messages that arrive with no HUD in place, and unknown what values are
 * ignored.
 */
package com.elnorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.ProjectItem;
import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

class ImportHandler extends Handler {
    final ProjectActivity22 activity;

    ImportHandler(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case ProjectActivity22.IMPORT_ARCHIVE_MESSAGE_TYPE_START: {
                // Each START builds a fresh HUD and stores it in the shared field, replacing
                // whatever reference was there.
                activity.progressHUD = new SVProgressHUD(activity);
                activity.progressHUD.showWithProgress(activity.getString(R.string.project_import_archive_progress_text),
                        SVProgressHUD.SVProgressHUDMaskType.Clear);
                activity.progressHUD.getProgressBar().setProgress(0);
                break;
            }

            case ProjectActivity22.IMPORT_ARCHIVE_MESSAGE_TYPE_PROGRESS: {
                int percentage = message.arg1;

                if (activity.progressHUD != null) {
                    // The percentage from arg1 is applied as is, with no range check here.
                    activity.progressHUD.getProgressBar().setProgress(percentage);
                }

                break;
            }

            case ProjectActivity22.IMPORT_ARCHIVE_MESSAGE_TYPE_FAILED: {
                if (activity.progressHUD != null) {
                    activity.progressHUD.dismiss();
                }
                // Nulling the field means later PROGRESS messages are dropped by the check above.
                activity.progressHUD = null;

                String errorString = null;
                Bundle bundle = message.getData();
                if (bundle != null) {
                    errorString = bundle.getString("MESSAGE_STRING");
                }
                // A non-empty MESSAGE_STRING extra is shown as the text. Otherwise arg1 goes to
                // the int overload of showAlertMessage with the failure title.
                if (errorString != null && errorString.length() > 0) {
                    Util.showAlertMessage(activity, activity.getString(R.string.project_import_archive_failed_title), errorString);
                }
                else {
                    Util.showAlertMessage(activity, R.string.project_import_archive_failed_title, message.arg1);
                }
                break;
            }

            case ProjectActivity22.IMPORT_ARCHIVE_MESSAGE_TYPE_COMPLETE: {
                if (activity.progressHUD != null) {
                    activity.progressHUD.dismiss();
                }
                activity.progressHUD = null;

                // The completion message appears before the list is touched, and it appears even
                // when no project item came back.
                Util.showTextMessage(activity, R.string.project_import_archive_complete_text);

                Bundle bundle = message.getData();
                if (bundle != null) {
                    // Message.getData never yields null, so a missing PROJECT_ITEM is handled by
                    // the null check below. When present, the item is inserted at index 0, the
                    // adapter is refreshed and the list scrolls to the top.
                    ProjectItem projectItem = bundle.getParcelable("PROJECT_ITEM");

                    if (projectItem != null) {
                        activity.projects.add(0, projectItem);
                        activity._getProjectListAdapter().refresh(activity.projects, 0);
                        activity._getProjectListView().smoothScrollToPosition(0);
                    }
                }

                break;
            }
        }
    }
}
