/*
 * Stand-in for the ad SDK's entry point (no network, no ads): init answers its listener at once,
 * and onResume/onPause track whether one of the app's screens is in the foreground.
 */
package b.a;

import android.app.Activity;

public class App {
    static boolean foreground;

    public static void init(int team, Activity activity, String flId, String appId, String apiKey,
                            RequestListener listener) {
        listener.onFinish(0, "ad stand-in ready");
    }

    public static void onResume() {
        foreground = true;
    }

    public static void onPause() {
        foreground = false;
    }
}
