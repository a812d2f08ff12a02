/*
 * Builds a clickable panel with a title, the current value and a SeekBar, inside a frame that
 * fills its parent. The frame's own click listener dismisses the popup when a tap lands outside
 * the panel. Slider positions are whole steps that value() maps to floats. Each move updates the
 * label and sends a changing value, and releasing the slider sends the final one. Only the
 * changing, changed and dismissed callbacks are called from this class.
 */
package com.mirelia.android.cutecut;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A title and a slider from min to max by step beside a button, over the whole parent. The value
 * reaches the listener on release; a tap outside the panel dismisses it.
 */
public class PopupSliderView extends FrameLayout {
    public interface PopupSliderViewListener {
        void popupSliderViewValueChanging(PopupSliderView sliderView, float value);

        void popupSliderViewValueChanged(PopupSliderView sliderView, float value);

        void popupSliderViewColorChanged(PopupSliderView sliderView, int color);

        void popupSliderViewShadowOffsetChanged(PopupSliderView sliderView, Util.Size offset);

        void popupSliderViewDidDismissed(PopupSliderView sliderView);

        FragmentManager popupSliderViewGetFragmentManager(PopupSliderView sliderView);
    }

    private final PopupSliderViewListener listener;
    private final LinearLayout panel;
    private final SeekBar seekBar;
    private final TextView valueTextView;
    /**
     * Value at progress 0; progress p maps to base + p * step.
     */
    private final float base;
    private final float step;
    private final boolean integerValue;

    /** integerValue shows the value without decimals. */
    public static PopupSliderView popupSliderViewInLayout(Context context, ViewGroup parent, String title, Util.Point pos,
                                                          float value, PopupSliderViewListener listener, float min, float max,
                                                          boolean integerValue, float step) {
        PopupSliderView view = new PopupSliderView(context, title, value, listener, min, max, integerValue, step);
        parent.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.reposition(context, parent, pos);
        return view;
    }

    private PopupSliderView(Context context, String title, float value, PopupSliderViewListener listener,
                            float min, float max, boolean integerValue, float step) {
        super(context);
        this.listener = listener;
        this.step = step;
        this.integerValue = integerValue;

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.DKGRAY);
        // Clickable so taps on the panel are consumed there and never reach the frame's dismiss
        // listener.
        panel.setClickable(true);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.WHITE);
        panel.addView(titleTextView);
        valueTextView = new TextView(context);
        valueTextView.setTextColor(Color.WHITE);
        panel.addView(valueTextView);
        seekBar = new SeekBar(context);
        // Steps count from the given value, so the slider opens at it and hands it back unmoved.
        base = value - (float) Math.floor((value - min) / step + 1e-4) * step;
        // Example with min 0, max 10, step 3 and value 4: base = 4 - floor(4/3) * 3 = 1, and max =
        // floor(9/3) = 3 steps, giving positions 1, 4, 7 and 10. The 1e-4 stops float error such
        // as 2.9999 from losing a step. Step must be positive.
        seekBar.setMax((int) Math.floor((max - base) / step + 1e-4));
        // In that example, progress is (4 - 1) / 3 = 1, so value() returns 4 before any move.
        seekBar.setProgress(Math.round((value - base) / step));
        // Shown once before the listener is attached; after that, onProgressChanged refreshes it.
        _showValue();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                _showValue();
                // Sent on every progress change, so listeners can preview a value without
                // committing it.
                PopupSliderView.this.listener.popupSliderViewValueChanging(PopupSliderView.this, value());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the release commits: a drag sends many changing calls but one changed call.
                PopupSliderView.this.listener.popupSliderViewValueChanged(PopupSliderView.this, value());
            }
        });
        panel.addView(seekBar, new LinearLayout.LayoutParams(Util.dip2px(context, 200), LayoutParams.WRAP_CONTENT));
        addView(panel);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public float value() {
        // Computed from progress each time, so the label and both callbacks always agree.
        return base + seekBar.getProgress() * step;
    }

    /** Places the panel below the button at pos, a point in the parent. */
    public void reposition(Context context, ViewGroup parent, Util.Point pos) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) pos.x;
        // Shifted down by one tool-button width so the panel starts under the button at pos
        // instead of covering it.
        params.topMargin = (int) pos.y + context.getResources().getDimensionPixelSize(R.dimen.main_drawing_tool_button_bounds_width);
        panel.setLayoutParams(params);
    }

    public void dismiss() {
        // A detached popup is ignored, so the listener hears of a dismissal once.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            listener.popupSliderViewDidDismissed(this);
        }
    }

    private void _showValue() {
        // Integer mode rounds to the nearest whole number. Otherwise two decimals are shown, with
        // a US locale so the decimal mark is a dot.
        valueTextView.setText(integerValue ? Integer.toString(Math.round(value()))
                : String.format(Locale.US, "%.2f", value()));
    }
}
