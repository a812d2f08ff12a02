/*
 * Stand-in for the ad SDK's receiver that its start registers. The stand-in SDK sends nothing,
 * so there is nothing to receive and start does nothing.
 */
package movie.editor;

import android.app.Activity;

public class ExportReceiver {
    public static void start(Activity activity) {
    }
}
