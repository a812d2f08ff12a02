/*
 * Handles the billing inventory result. It saves the pro upgrade's price in Util when SKU details
 * are present and decides pro status from the matching purchase. It then records that status,
 * disposes of the activity's IabHelper and clears the field. It returns before touching pro status
 * when the helper is already null or the query failed.
 */
package com.elnorix;

import android.util.Log;

import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.Util;
import com.galrono.appleimovie.movieeditor.iaputils.IabHelper;
import com.galrono.appleimovie.movieeditor.iaputils.IabResult;
import com.galrono.appleimovie.movieeditor.iaputils.Inventory;
import com.galrono.appleimovie.movieeditor.iaputils.Purchase;
import com.galrono.appleimovie.movieeditor.iaputils.SkuDetails;

class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {
    final ProjectActivity22 activity;

    QueryInventoryListener(ProjectActivity22 activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("CC-Project", "Iab Query inventory finished.");

        // With the helper already gone, nothing is logged as success and no state is written.
        if (activity.iabHelper == null) {
            return;
        }

        if (result.isFailure()) {
            Log.e("CC-Project", "Iab Failed to query inventory: " + result);
            return;
        }

        Log.d("CC-Project", "Iab Query inventory was successful.");

        // Check for buy upgrade price
        SkuDetails details = inventory.getSkuDetails("com.mirelia.android.cutecut.pro_upgrade");

        // Without SKU details the stored price is left as it was.
        if (details != null) {
            String proUpgradePrice = details.getPrice();
            Log.d("CC-Project", "Iab pro upgrade price: " + proUpgradePrice);
            Util.setProUpgradePrice(proUpgradePrice);
        }

        // Check for buy upgrade purchase
        boolean isPro = false;
        Purchase proUpgradePurchase = inventory.getPurchase("com.mirelia.android.cutecut.pro_upgrade");
        // Pro requires both a purchase with the matching SKU and a developer payload equal to
        // Util.getGooglePlayPayload(). A missing purchase or any mismatch records false.
        if (proUpgradePurchase != null && proUpgradePurchase.getSku().equals("com.mirelia.android.cutecut.pro_upgrade")) {
            String payload = proUpgradePurchase.getDeveloperPayload();
            if (payload.equals(Util.getGooglePlayPayload())) {
                isPro = true;
            }
        }
        Util.setProPurchased(activity, isPro);
        Log.d("CC-Project", (isPro ? "Iab Pro user" : "Iab Free user"));

        if (activity.iabHelper != null) {
            // disposeWhenFinished lets a running async operation end first, and nulling the field
            // sends later callbacks out through the early return.
            activity.iabHelper.disposeWhenFinished();
            activity.iabHelper = null;
        }
    }
}
