/*
 * Stand-in for the ad SDK's placement calls (no network, no ads): a placement loads at once and a
 * shown one closes at once, each reported through the listener that setAdListener set.
 */
package b.a;

import android.app.Activity;

public class AdConfig {
    private static AdsListener listener;

    public static void setAdListener(AdsListener adsListener) {
        listener = adsListener;
    }

    public static void loadAds(String placement, Activity activity) {
        if (listener != null) {
            listener.onLoaded(placement);
        }
    }

    public static void showAds(String placement, Activity activity) {
        if (listener != null) {
            listener.onDismissed(placement);
        }
    }

    public static void loadAndShowAds(String placement, Activity activity) {
        loadAds(placement, activity);
        showAds(placement, activity);
    }
}
