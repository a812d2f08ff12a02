package com.galrono.appleimovie.movieeditor.avenditor;

import android.content.Context;

/**
 * The one keeper of the user's editing habits, made at launch.
 */
public class UserHabits {
    private static UserHabits instance;

    public static synchronized UserHabits getInstance(Context context) {
        if (instance == null) {
            instance = new UserHabits();
        }
        return instance;
    }
}
