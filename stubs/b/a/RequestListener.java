/*
 * Stand-in for the ad SDK's start-up listener.
 */
package b.a;

public interface RequestListener {
    void onFinish(int code, String message);
}
