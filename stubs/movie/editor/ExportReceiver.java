/*
 * Stand-in for the ad SDK's receiver that its start registers. The stand-in SDK sends nothing,
 * so there is nothing to receive: start only keeps the activity it was started from.
 */
package movie.editor;

import android.app.Activity;

public class ExportReceiver {
    static Activity startedFrom;

    public static void start(Activity activity) {
        startedFrom = activity;
    }
}
