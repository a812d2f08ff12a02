/*
 * Runs the launch work off the UI thread, once per start of HomeStartActivity. When launch is 1,
 * it first copies the bundled example projects into the projects directory and adds a .nomedia
 * file there. It then loads bundled and user fonts, picks the default text font, prepares user
 * habits and, below API 23, emojis. Finally it pads the run to at least SHOW_TIME_MIN ms and, on
 * the UI thread, opens ProjectActivity22 for a fresh launch and finishes the launch activity.
 */
package com.galrono.appleimovie.movieeditor;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.facebook.R;
import com.mirelia.android.cutecut.ProjectActivity22;
import com.mirelia.android.cutecut.Util;
import com.galrono.appleimovie.movieeditor.aremoji.EmojiManager;
import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.avenditor.TextSegment;
import com.galrono.appleimovie.movieeditor.avenditor.UserHabits;
import com.galrono.appleimovie.movieeditor.customfont.FontManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

class LaunchTask implements Runnable{

    private static final String LOG_TAG = "CC-Launch";
    private static final long SHOW_TIME_MIN = 500;

    /**
     * The launching activity supplies the launch and newLaunch fields and the route back to the UI
     * thread.
     */
    final HomeStartActivity activity;

    LaunchTask(HomeStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long currentTime;

        if (activity.launch == 1) {
            String projectsDirectory = ProjectManager.projectsDirectory(activity);

            Util.copyAssetsToPath(activity, "examples", projectsDirectory);
            Log.d(LOG_TAG, "Copy exmaple projects done");

            try {
                // A .nomedia file tells Android's media scanner to skip the folder, which keeps
                // project media out of galleries. A failure here is only logged.
                File noMediaFile = new File(projectsDirectory, ".nomedia");
                if (!noMediaFile.exists()) {
                    if (!noMediaFile.createNewFile()) {
                        Log.e(LOG_TAG, "Create .nomedia failed");
                    } else {
                        Log.d(LOG_TAG, "Create .nomedia ok");
                    }
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Create .nomedia failed");
            }
        }

        long startLoadFontTime = System.currentTimeMillis();

        HashMap<String, String> fonts = FontManager.theFonts();
        // A null font map is only logged, and the launch continues.
        if (fonts != null) {
            currentTime = System.currentTimeMillis();
            Log.d(LOG_TAG, fonts.size() + " fonts loaded in " + (currentTime - startLoadFontTime) + " ms");
        } else {
            Log.e(LOG_TAG, "Load fonts failed");
        }

        FontManager.enumerateUserFonts(ProjectManager.productDirectory(activity));
        HashMap<String, String> userFonts = FontManager.userFonts();

        if (userFonts != null) {
            Log.d(LOG_TAG, userFonts.size() + " user font(s) loaded");
        } else {
            Log.d(LOG_TAG, "No user fonts");
        }

        // The default font falls back from "Roboto Regular" to "Roboto" only when the first is not
        // found and the second is. If neither is found, the name stays "Roboto Regular".
        TextSegment.setDefaultFontName("Roboto Regular");

        String _defaultFontPath = FontManager.findAccurateFont("Roboto Regular");
        if (_defaultFontPath == null) {
            _defaultFontPath = FontManager.findAccurateFont("Roboto");

            if (_defaultFontPath != null) {
                TextSegment.setDefaultFontName("Roboto");
            }
        }

        Log.d(LOG_TAG, "Default font is " + TextSegment.getDefaultFontName());

        // Called for its side effect; the returned instance is not kept.
        UserHabits.getInstance(activity);

        if (Build.VERSION.SDK_INT < 23)
            EmojiManager.loadEmojis(activity);

        currentTime = System.currentTimeMillis();

        // Keep the launch screen up for at least SHOW_TIME_MIN ms
        long time = currentTime - startTime;
        // For example, if the work took 120 ms, the thread sleeps 380 ms. On the path where
        // permission was already granted, this comes on top of the 500 ms postDelayed in
        // HomeStartActivity.
        if (time < SHOW_TIME_MIN) {
            try {
                Thread.sleep(SHOW_TIME_MIN - time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Activity calls must run on the UI thread. A recreated launch activity only finishes,
        // without opening the projects screen again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.newLaunch) {
                    Intent intent = new Intent(activity, ProjectActivity22.class);
                    activity.startActivity(intent);
                }
                activity.finish();
                activity.overridePendingTransition(R.dimen.abc_action_bar_stacked_max_height, R.dimen.abc_action_bar_stacked_tab_max_width);
            }
        });

    }
}
