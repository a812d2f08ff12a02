/*
 * Stand-in for the ad SDK's entry point (no network, no ads): init answers its listener at once;
 * with no ads to pause, onResume and onPause do nothing.
 */
package b.a;

import android.app.Activity;

public class App {
    public static void init(int team, Activity activity, String flId, String appId, String apiKey,
                            RequestListener listener) {
        listener.onFinish(0, "ad stand-in ready");
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
