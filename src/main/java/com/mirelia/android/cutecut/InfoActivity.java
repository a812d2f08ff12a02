/*
 * Builds one centred text view showing the app name and, on the next line, the installed version
 * name read from the package manager.
 */
package com.mirelia.android.cutecut;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class InfoActivity extends CommonActicity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays empty if the package lookup fails, which leaves the second line blank.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22);
        textView.setText(getString(R.string.app_name) + "\n" + version);
        setContentView(textView);
    }
}
