package com.utils;

import android.content.Context;

/**
 * Looks up the app's own resources by name.
 */
public class ModUtils {
    public static int getIdDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
