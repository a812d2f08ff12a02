package com.galrono.appleimovie.movieeditor;

import android.content.Context;

/**
 * Looks up the app's own resources by name.
 */
public class ModUtils {
    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
