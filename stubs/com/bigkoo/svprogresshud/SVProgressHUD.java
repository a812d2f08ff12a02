/*
 * Stand-in for the SVProgressHUD library (not served): a small HUD laid over the activity's
 * content, with a spinner and a status text, or a title and a horizontal 0-100 progress bar.
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    /** Clear: a transparent mask over the whole screen that takes every touch. */
    public enum SVProgressHUDMaskType {
        Clear
    }

    private final Context context;
    private FrameLayout mask;
    private ProgressBar progressBar;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * The mask type is ignored in this stub: every HUD gets the same clickable, transparent mask.
     * The library, by contrast, picks the mask's look and how it handles touches from that
     * argument.
     */
    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        _show(status, new ProgressBar(context));
    }

    public void showWithProgress(String title, SVProgressHUDMaskType maskType) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setLayoutParams(new LinearLayout.LayoutParams(_dp(160), ViewGroup.LayoutParams.WRAP_CONTENT));
        _show(title, bar);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void dismiss() {
        if (mask != null && mask.getParent() != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
    }

    private void _show(String text, ProgressBar bar) {
        dismiss();
        progressBar = bar;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(_dp(16), _dp(16), _dp(16), _dp(16));
        panel.setBackgroundColor(0xCC000000);
        panel.addView(bar);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        panel.addView(textView);

        mask = new FrameLayout(context);
        mask.setClickable(true);
        mask.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int _dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
