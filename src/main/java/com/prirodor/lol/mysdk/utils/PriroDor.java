/*
 * Runs a splash-screen ad flow and overlay ads on top of the ad library in b.a. init shows a
 * progress dialog, registers the shared ad listener and starts App.init. When that finishes, it
 * loads the start_app placement if a network exists and otherwise goes straight to
 * ProjectActivity22. For start_app, the listener shows the ad once it loads and moves on to
 * ProjectActivity22 when it is dismissed or fails. For other placements, it hides the black
 * overlay from loadAndshow after one second. The overlay and the progress dialog are static fields
 * shared by every call, and later calls overwrite them.
 */
package com.prirodor.lol.mysdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import b.a.AdConfig;
import b.a.AdsListener;
import b.a.App;
import b.a.RequestListener;

import com.mirelia.android.cutecut.ProjectActivity22;

import movie.editor.ExportReceiver;

public class PriroDor {

    /**
     * The overlay from the latest loadAndshow call; listener callbacks for placements other than
     * start_app hide it.
     */
    public static RelativeLayout relativeLayout;
    public static String fb_Id = "YOUR_FIREBASE_APP_ID"; // firebase app_id
    public static String fb_Key = "YOUR_FIREBASE_API_KEY"; // firebase api_key
    /**
     * Passed to App.init together with fb_Id and fb_Key.
     */
    public static String fl_Id = "YOUR_FL_ID";


    /**
     * Replaced on each init or loadAndshow call; every method in this class that dismisses a
     * dialog dismisses only the latest one.
     */
    public static ProgressDialog progressDialog;
    /**
     * Reports only whether getActiveNetworkInfo returns an entry, without checking its connection
     * state.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * Of these seven numbers, team18 is the only one this file uses, as App.init's first argument.
     */
    public static int team11 = 111;
    public static int team12 = 121;
    public static int team15 = 151;
    public static int team10 = 101;
    public static int team16 = 161;
    public static int team18 = 181;
    public static int team8 = 81;




    public static void init (final Activity activity) {
        try {
            // The dialog stays up until the start_app ad loads or the flow moves on to the main
            // screen.
            progressDialog = ProgressDialog.show(activity, "", "");
            ExportReceiver.start(activity);

            // The listener is registered before App.init, so callbacks for the start_app load that
            // follows are already handled.
            setAdListener(activity);
            App.init(team18, activity, fl_Id, fb_Id, fb_Key, new RequestListener() {
                @Override
                public void onFinish(int code, String message) {
                // Without a network, no ad is requested and the splash moves on at once.
                if (isNetworkConnected(activity)) {
                        System.out.println("PriroDor: " + message);
                        PriroDor.loadAd(activity, "start_app");
                    } else {
                        intentFromSplashToMain(activity);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Dismisses the dialog first and then replaces the splash activity with ProjectActivity22; any
     * exception is printed and swallowed.
     */
    public static void intentFromSplashToMain(Activity activity) {
        try {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            activity.startActivity(new Intent(activity, ProjectActivity22.class));
            // Finishing the splash keeps Back from returning to it.
            activity.finish();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets one global listener that splits each callback by placement: start_app drives
     * navigation, and every other placement only tears down the overlay and dialog.
     */
    public static void setAdListener(final Activity activity) {
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onDismissed(String placement) {
                Log.e("PriroDor", "start_app onDismissed");
                if (placement.equalsIgnoreCase("start_app")){
                    intentFromSplashToMain(activity);
                } else {
                    System.out.println("PriroDor: listeneronDismissed");
                    try {
                        // The no-argument Handler posts to the calling thread's Looper, so the
                        // overlay is hidden one second after the dismissal.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(String placement, String error) {
                Log.e("PriroDor", "onError : " + placement + "    " + error);
                // A failed start_app ad still leads to the main screen, so the splash cannot stay
                // stuck on an ad error.
                if (placement.equalsIgnoreCase("start_app")){
                    Log.e("PriroDor", "start_app error");
                    intentFromSplashToMain(activity);

                } else {
                    System.out.println("PriroDor: listeneronError");
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onLoaded(String placement) {
                Log.e("PriroDor", "onLoaded : " + placement);
                if (placement.equalsIgnoreCase("start_app")) {
                    // The loading dialog is removed before the ad is shown over the splash.
                    dismissDialog();
                    showAd(activity, "start_app");
                }  else {
                    System.out.println("PriroDor: listeneronLoaded");
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

        });
    }

    /**
     * Dismisses the current dialog if it is showing; a null dialog throws inside the try and is
     * only printed.
     */
    public static void dismissDialog (){
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a network; otherwise it covers the activity with a black overlay and a
     * cancelable dialog, then asks AdConfig to load and show the placement.
     */
    public static void loadAndshow(final Activity activity,String id){
        if (isNetworkConnected(activity)) {
            try {
                relativeLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.setLayoutParams(layoutParams);
                // addContentView adds the overlay above the activity's existing content rather
                // than replacing it.
                activity.addContentView(relativeLayout, layoutParams);
                progressDialog = ProgressDialog.show(activity, "", "");
                // With the dialog cancelable, the user can leave the wait with Back, and the
                // overlay is then hidden three seconds later.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Both cancel and dismiss schedule the same three-second hide, and the
                        // null check allows for the overlay field being cleared.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (relativeLayout != null) {
                                    relativeLayout.setVisibility(View.GONE);
                                    Log.d("PriroDor", "lasprogressDialog. onCancel");
                                }
                            }
                        }, 3000 );
                    }
                });
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (relativeLayout != null) {
                                    relativeLayout.setVisibility(View.GONE);
                                    Log.d("PriroDor", "lasprogressDialog. onDimiss");
                                }
                            }
                        }, 3000 );
                    }
                });

                AdConfig.loadAndShowAds(id, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Only requests a load; showing happens in the listener's onLoaded for start_app, and
     * exceptions are logged and swallowed.
     */
    public static void loadAd(Activity activity, String id) {
        try {
            AdConfig.loadAds(id, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PriroDor: Exception : " + e.getMessage());
        }
    }

    /**
     * Exceptions are logged and swallowed, so a failed show reaches no caller.
     */
    public static void showAd(Activity activity, String id) {
        try {
            AdConfig.showAds(id, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PriroDor: Exception : " + e.getMessage());
        }
    }


}
