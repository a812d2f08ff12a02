/*
 * Stand-in for the ad SDK's placement listener.
 */
package b.a;

public interface AdsListener {
    void onDismissed(String placement);

    void onError(String placement, String error);

    void onLoaded(String placement);
}
