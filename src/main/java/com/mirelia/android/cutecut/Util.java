/*
 * Static helpers shared across the app: plain float geometry holders, screen measurements, toasts
 * and alerts, recursive file and asset copying, and typed access to one preferences file. The
 * preference helpers all open that file through _preferences, so every counter and flag lands
 * under the same name. The copy helpers hand their streams to _copyStream, which closes them. The
 * public boolean fields are mutable process-wide state, not saved anywhere.
 */
package com.mirelia.android.cutecut;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shared helpers: geometry, screen facts, messages, files and the app's preferences.
 */
public class Util {
    /**
     * Tag for the log lines written when a file or asset copy fails.
     */
    private static final String LOG_TAG = "CC-Util";
    /**
     * Every preference helper opens this file through _preferences, so a different name would make
     * all stored counters and flags read back as their defaults.
     */
    static final String PREFERENCES_NAME = "com.mirelia.android.cutecut.DEFAULT";

    /**
     * Held only in memory, so these flags go back to false whenever the process starts again,
     * unlike the values kept in preferences.
     */
    public static boolean commentRequested = false;
    public static boolean updateChecked = false;
    /**
     * Null until setProUpgradePrice stores the price; it is not written to preferences.
     */
    private static String proUpgradePrice;

    /**
     * A new Point starts at (0, 0), which TooltipButton.getPositionInView relies on as the
     * starting value of its running sum.
     */
    public static class Point {
        public float x, y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Size {
        public float width, height;
    }

    /**
     * x and y are the top-left corner; layoutParamsByFrame turns all four values into FrameLayout
     * margins and a size.
     */
    public static class Rect {
        public float x, y, width, height;

        public Rect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Parameters of a view of the frame's size placed at the frame's left and top.
     */
    public static FrameLayout.LayoutParams layoutParamsByFrame(Rect frame) {
        // The casts truncate toward zero, so a width of 100.7 becomes 100 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) frame.width, (int) frame.height);
        // Left and top gravity makes the margins count from the parent's top-left corner, so in a
        // FrameLayout they act as an absolute position.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = (int) frame.x;
        params.topMargin = (int) frame.y;
        return params;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPad(Context context) {
        // The smallest width does not change with rotation, so a device counts as a pad in both
        // orientations when that width is at least 600 dp.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String toUpperCaseFirstOne(String s) {
        // Null, empty and already capitalized strings come back unchanged; "movie" becomes
        // "Movie".
        if (s == null || s.length() == 0 || Character.isUpperCase(s.charAt(0))) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Sets the text, and once the button is laid out shrinks the text until it fits its width.
     */
    public static void setAutoSizeTextInButton(final String text, final Button button) {
        button.setText(text);
        // Posting delays the measuring until the button has been laid out; before layout getWidth
        // is 0, and the loop below would never run.
        button.post(new Runnable() {
            @Override
            public void run() {
                int available = button.getWidth() - button.getPaddingLeft() - button.getPaddingRight();
                // Measuring uses a copy of the button's paint, so the button keeps its text size
                // until the single final setTextSize.
                Paint paint = new Paint(button.getPaint());
                float size = button.getTextSize();
                // Shrinks one pixel per step and never below 8 px; when available is not positive,
                // the size stays as it is.
                while (available > 0 && size > 8 && paint.measureText(text) > available) {
                    size -= 1;
                    paint.setTextSize(size);
                }
                // getTextSize is in pixels, so the unit must be PX; the one-argument setTextSize
                // would read the value as sp and scale it a second time.
                button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    public static void showTextMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showTextMessage(Context context, int messageId) {
        showTextMessage(context, context.getString(messageId));
    }

    public static void showAlertMessage(Context context, String title, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_text, null)
                .show();
    }

    public static void showAlertMessage(Context context, int titleId, int messageId) {
        showAlertMessage(context, context.getString(titleId), context.getString(messageId));
    }

    /**
     * Deletes a file or a folder with all it holds; true when nothing is left.
     */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Also true when the file was already gone; a child that could not be deleted leaves its
        // folder non-empty, so the folder's delete fails and this returns false.
        return file.delete() || !file.exists();
    }

    /**
     * Copies everything in the source folder into the target folder, which must exist.
     */
    public static boolean copyFilesToPath(Context context, String sourcePath, String targetPath) {
        // Null when the source is not a readable folder, which makes the whole copy report false.
        File[] files = new File(sourcePath).listFiles();
        if (files == null) return false;
        for (File file : files) {
            File target = new File(targetPath, file.getName());
            if (file.isDirectory()) {
                // Subfolders must not exist in the target yet: mkdirs returns false for an
                // existing folder, and that ends the copy with false.
                if (!target.mkdirs() || !copyFilesToPath(context, file.getAbsolutePath(), target.getAbsolutePath())) {
                    return false;
                }
            }
            else {
                try {
                    // _copyStream takes ownership of both streams and closes them even when the
                    // copy fails.
                    _copyStream(new FileInputStream(file), new FileOutputStream(target));
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Copy " + file + " failed: " + e.getMessage());
                    // Stops at the first failure, and files already copied stay in place.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies an asset folder into the target folder, making each file's parent folders as it goes.
     */
    public static void copyAssetsToPath(Context context, String assetPath, String targetPath) {
        // The asset path is passed both as the root and as the starting point, so each target name
        // can be cut down to the part below the root.
        _copyAssets(context.getAssets(), assetPath, assetPath, targetPath);
    }

    private static void _copyAssets(AssetManager assets, String rootPath, String assetPath, String targetPath) {
        try {
            // A folder lists its children, while a single file lists nothing, so an empty or null
            // list marks a file to copy.
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    _copyAssets(assets, rootPath, assetPath + "/" + name, targetPath);
                }
                return;
            }
            // Strips the root prefix: with root "examples", the asset
            // "examples/Example/project.xml" becomes targetPath plus "/Example/project.xml".
            File target = new File(targetPath, assetPath.substring(rootPath.length()));
            target.getParentFile().mkdirs();
            _copyStream(assets.open(assetPath), new FileOutputStream(target));
        } catch (IOException e) {
            Log.e(LOG_TAG, "Copy asset " + assetPath + " failed: " + e.getMessage());
        }
    }

    private static void _copyStream(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed in the finally block whether the copy succeeds or fails.
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static long getFileSize(File file) {
        // Folders and missing files count as 0 bytes.
        return file.isFile() ? file.length() : 0;
    }

    public static String fileSizeString(long size) {
        // Locale.US keeps a dot as the decimal separator; for example, 1536 gives "1.5 KB" and
        // 1048576 gives "1.0 MB".
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The extension of the file's name with its dot, e.g. ".jpg"; "" when it has none.
     */
    public static String getExtFromFile(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 makes a name that only starts with a dot, such as ".nomedia", return
        // ""; "a.tar.gz" returns ".gz".
        return dot > 0 ? name.substring(dot) : "";
    }

    /** The app's own preferences, where its settings, counters and flags are kept. */
    static SharedPreferences _preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The number of launches so far; with increase, this launch is counted first (1 on the first).
     */
    public static int getAppLaunchTime(Context context, boolean increase) {
        // The count starts from 0 when the key has never been saved, so the first counted launch
        // returns 1.
        int launchTime = _preferences(context).getInt("AppLaunchTime", 0);
        if (increase) {
            launchTime++;
            // apply writes to disk in the background, but later reads in the same process already
            // see the new value.
            _preferences(context).edit().putInt("AppLaunchTime", launchTime).apply();
        }
        return launchTime;
    }

    public static boolean doesStopRequestComment(Context context) {
        return _preferences(context).getBoolean("StopRequestComment", false);
    }

    public static void setStopRequestComment(Context context, boolean stop) {
        _preferences(context).edit().putBoolean("StopRequestComment", stop).apply();
    }

    public static void setStopRemindNewVersionValue(Context context, String version, int value) {
        // Each version gets its own key, made by appending the version string, so a value stored
        // for one version does not apply to the next.
        _preferences(context).edit().putInt("StopRemindNewVersion-" + version, value).apply();
    }

    public static void setProPurchased(Context context, boolean purchased) {
        _preferences(context).edit().putBoolean("ProPurchased", purchased).apply();
    }

    public static void setProUpgradePrice(String price) {
        proUpgradePrice = price;
    }

    /**
     * The system's "don't keep activities" developer option.
     */
    public static boolean isAlwaysFinishActivitiesOptionEnabled(Context context) {
        // Reads the global setting and treats a missing value as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    /**
     * The store's public key of this product; none is kept in the app.
     */
    public static String getGooglePlayProductPublicKey() {
        return "";
    }

    /**
     * The developer payload that the app's own purchases carry.
     */
    public static String getGooglePlayPayload() {
        return "com.mirelia.android.cutecut.pro_upgrade.payload";
    }
}
