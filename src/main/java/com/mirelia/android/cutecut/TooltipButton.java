package com.mirelia.android.cutecut;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * A tool button with a normal and a highlighted image. A long press opens its popup when it has
 * one, and otherwise shows its tooltip when that is enabled.
 */
public class TooltipButton extends ImageButton {
    public interface TooltipButtonOnPopupListener {
        void tooltipButtonOnPopup(TooltipButton button);
    }

    /** A click within this many milliseconds of the last valid one is a repeat. */
    private static final long MIN_CLICK_INTERVAL = 300;

    private int normalImageResId;
    private int highlightedImageResId;
    private boolean highlighted;
    private String tooltip;
    private boolean tooltipEnabled = true;
    private int popupDirection = -1;
    private TooltipButtonOnPopupListener popupListener;
    private long lastValidClickTime;

    public TooltipButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_CENTER);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (popupDirection >= 0 && popupListener != null) {
                    popupListener.tooltipButtonOnPopup(TooltipButton.this);
                }
                else if (tooltipEnabled && tooltip != null) {
                    Toast.makeText(getContext(), tooltip, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    public void setNormalImageResource(int resId) {
        normalImageResId = resId;
        _updateImage();
    }

    public void setHighlightedImageResource(int resId) {
        highlightedImageResId = resId;
        _updateImage();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        _updateImage();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        setContentDescription(tooltip);
    }

    public void setTooltipEnabled(boolean enabled) {
        tooltipEnabled = enabled;
    }

    /** Gives the button a popup that a long press opens, on the given side. */
    public void addPopupAbilityOnDirection(int direction, TooltipButtonOnPopupListener listener) {
        popupDirection = direction;
        popupListener = listener;
    }

    /** The popup's side, or -1 when the button has no popup. */
    public int popupAbilityOnDirection() {
        return popupDirection;
    }

    /** False for a click that repeats the last valid one too soon. */
    public boolean isOneValidClick() {
        long now = SystemClock.uptimeMillis();
        if (lastValidClickTime != 0 && now - lastValidClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastValidClickTime = now;
        return true;
    }

    /** The button's top-left corner in the coordinates of the given ancestor. */
    public Util.Point getPositionInView(View ancestor) {
        Util.Point pos = new Util.Point();
        View view = this;
        while (view != null && view != ancestor) {
            pos.x += view.getX();
            pos.y += view.getY();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return pos;
    }

    private void _updateImage() {
        int resId = highlighted && highlightedImageResId != 0 ? highlightedImageResId : normalImageResId;
        if (resId != 0) {
            setImageResource(resId);
        }
    }
}
