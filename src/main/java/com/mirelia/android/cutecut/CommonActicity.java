package com.mirelia.android.cutecut;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's own screens.
 */
public class CommonActicity extends AppCompatActivity {
}
