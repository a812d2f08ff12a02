package com.mirelia.android.cutecut;

import android.content.Context;

/**
 * The one keeper of the screen's tips: the screen they belong to and the tips the user has put away
 * for good (kept in preferences).
 */
public class TipManager {
    private static TipManager sharedTipManager;
    private Context context;

    public static TipManager sharedTipManager() {
        if (sharedTipManager == null) {
            sharedTipManager = new TipManager();
        }
        return sharedTipManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void hideTip() {
        // No screen of this build puts a tip up, so there is none to take down.
    }

    /**
     * Hides the tip and records that the tip of this key is not to be shown again.
     */
    public void hideTipPermanently(String key) {
        hideTip();
        if (context != null) {
            Util._preferences(context).edit().putBoolean("TipHidden-" + key, true).apply();
        }
    }
}
