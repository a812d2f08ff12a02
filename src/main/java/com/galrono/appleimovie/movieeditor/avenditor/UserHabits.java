package com.galrono.appleimovie.movieeditor.avenditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one keeper of the user's editing habits, read from the app's preferences at launch.
 */
public class UserHabits {
    private static UserHabits instance;
    private final SharedPreferences preferences;

    private UserHabits(Context context) {
        preferences = context.getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE);
    }

    public static synchronized UserHabits getInstance(Context context) {
        if (instance == null) {
            instance = new UserHabits(context.getApplicationContext());
        }
        return instance;
    }
}
