/*
 * Launch screen that sets up the window, shows a progress bar when launch equals 1, and makes sure
 * write access to external storage is granted before moving on. Once the permission is already
 * present (after a 500 ms delay) or newly granted, _prepareForLaunchFinish starts LaunchTask on a
 * worker thread. LaunchTask reads the launch and newLaunch fields and later finishes this
 * activity. Denying the permission finishes the activity without going further.
 */
package com.galrono.appleimovie.movieeditor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import b.a.App;

import com.facebook.R;
import com.prirodor.lol.mysdk.utils.PriroDor;
import com.mirelia.android.cutecut.Util;

public class HomeStartActivity extends AppCompatActivity {

    private final static String LOG_TAG = "CC-Launch";
    private static final int SHOW_TIME_MIN = 500;
    /**
     * Read by LaunchTask, where a value of 1 triggers copying the example projects.
     */
    int launch;
    /**
     * True only when the activity is not recreated from saved state; LaunchTask opens the projects
     * screen only in that case.
     */
    boolean newLaunch;
    private ProgressBar progressBar;

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    @Override
    protected void onResume() {
        super.onResume();

        App.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.color.background_material_light);
        App.onResume();
        // API 19 and later get a translucent status bar. Older versions go fullscreen and let the
        // layout extend past the window limits.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(winParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        progressBar = (ProgressBar)findViewById(com.mirelia.android.cutecut.R.id.progressbar_id);

        newLaunch = (savedInstanceState == null);
        launch = Util.getAppLaunchTime(this, true);

        if (launch == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // If permission is already granted, the work waits at least SHOW_TIME_MIN ms so the launch
        // screen is seen first.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _prepareForLaunchFinish();
                }
            }, SHOW_TIME_MIN);
        }
        else {
            _requestWriteExternalStoragePermission();
        }

        Log.d(LOG_TAG, "Device: " + Util.toUpperCaseFirstOne(Build.MANUFACTURER)
                + " " + Build.MODEL
                + ", API " + Build.VERSION.SDK_INT
                + ", Android " + Build.VERSION.RELEASE);
    }

    private void _requestWriteExternalStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only one permission is requested, so exactly one result is expected. An empty
                // array, as on a cancelled request, counts as a denial and finishes the activity.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _prepareForLaunchFinish();
                }
                else {
                    Log.e(LOG_TAG, "User denied permission to write external storage");
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    finish();
                }
                break;
        }
    }

    private void _prepareForLaunchFinish() {
        // Asset copying and font loading run off the UI thread; LaunchTask switches back to it to
        // finish.
        new Thread(new LaunchTask(this)).start();
        PriroDor.init(this);
    }
}
