/*
 * A FrameLayout panel that takes its layout params from its portrait or its landscape frame and
 * follows a dragging finger. Dragging changes only its translation, not its layout. Each move is
 * clamped so the panel stays inside its parent's bounds.
 */
package com.galrono.appleimovie.movieeditor.drawer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelia.android.cutecut.Util;

/**
 * A panel placed by its portrait or its landscape frame, which the user drags around inside its
 * parent.
 */
public class MovableView extends FrameLayout {
    final Util.Rect portraitFrame;
    final Util.Rect landscapeFrame;
    boolean landscape;
    /**
     * The finger's raw position and the panel's translation at ACTION_DOWN; each move is measured
     * from these.
     */
    private float touchStartX, touchStartY, viewStartX, viewStartY;

    public MovableView(Context context, Util.Rect portraitFrame, Util.Rect landscapeFrame, boolean isViewInLandscape) {
        super(context);
        this.portraitFrame = portraitFrame;
        this.landscapeFrame = landscapeFrame;
        landscape = isViewInLandscape;
        setLayoutParams(Util.layoutParamsByFrame(landscape ? landscapeFrame : portraitFrame));
    }

    /**
     * The translation is reset because a drag offset made within one frame has no meaning in the
     * other.
     */
    public void changeOrientation(boolean isLandscape) {
        landscape = isLandscape;
        setTranslationX(0);
        setTranslationY(0);
        setLayoutParams(Util.layoutParamsByFrame(landscape ? landscapeFrame : portraitFrame));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they do not shift as the panel moves under
                // the finger, as view-local ones would.
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                viewStartX = getTranslationX();
                viewStartY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float left = getLeft(), top = getTop();
                float x = viewStartX + event.getRawX() - touchStartX;
                float y = viewStartY + event.getRawY() - touchStartY;
                if (parent != null) {
                    // For example, with left 100, parent width 1000 and panel width 200, x is held
                    // to -100..700, so the panel's left edge stays between 0 and 800.
                    x = Math.max(-left, Math.min(x, parent.getWidth() - getWidth() - left));
                    y = Math.max(-top, Math.min(y, parent.getHeight() - getHeight() - top));
                }
                setTranslationX(x);
                setTranslationY(y);
                return true;
        }
        // ACTION_UP and the other actions fall through to FrameLayout's own handling.
        return super.onTouchEvent(event);
    }
}
