/*
 * Callback for the end of in-app billing setup. On failure it only logs. On success, and only
 * while the activity still holds an IabHelper, it starts an asynchronous inventory query that also
 * asks about the pro upgrade SKU. The result goes to the activity's iabGotInventoryListener.
 */
package com.elnorix;

import android.util.Log;

import com.mirelia.android.cutecut.ProjectActivity22;
import com.galrono.appleimovie.movieeditor.iaputils.IabHelper;
import com.galrono.appleimovie.movieeditor.iaputils.IabResult;

import java.util.ArrayList;

class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final ProjectActivity22 activity;

    IabSetupListener(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("CC-Project", "Iab Setup finished.");

        if (! result.isSuccess()) {
            Log.e("CC-Project", "Problem setting up in-app billing: " + result);
        }
        else {
            // IAB is set up, query the inventory of owned items
            if (activity.iabHelper != null) {
                Log.d("CC-Project", "Iab Setup successful. Querying inventory.");
                try {
                    ArrayList<String> additionalSkuList = new ArrayList<>();
                    additionalSkuList.add("com.mirelia.android.cutecut.pro_upgrade");
                    // true requests SKU details along with purchases, and the null third argument
                    // adds no extra subscription SKUs.
                    activity.iabHelper.queryInventoryAsync(true, additionalSkuList, null,
                            activity.iabGotInventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    // IabHelper allows one async operation at a time; when another is running,
                    // this query is skipped and not retried here.
                    Log.e("CC-Project", "Error querying inventory. Another async operation in progress.");
                }
            }
        }
    }
}
