package com.galrono.appleimovie.movieeditor;

import android.app.Activity;

import com.mirelia.android.cutecut.ProjectActivity22;

/**
 * Hands the live project screen out to ProjectActivity22.getInstance().
 */
public class ActionMainTwo {
    public static void actionIntentMyProject(Activity activity) {
        ProjectActivity22.mProjectActivity = (ProjectActivity22) activity;
    }
}
