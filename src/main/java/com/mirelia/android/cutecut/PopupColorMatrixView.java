/*
 * Builds a grid of colour cells, centred on a given point, inside a frame that fills its parent.
 * Each swatch reports its colour to the listener, and the final cell asks the listener for more
 * colours. A tap that no cell consumes reaches the frame, which removes the popup and reports the
 * dismissal. Choosing a colour neither closes the popup nor updates the recent list; the listener
 * does that, using addRecentColor. Recent colours are kept in preferences as one comma-separated
 * string of decimal ARGB ints, newest first.
 */
package com.mirelia.android.cutecut;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour swatches centred on a point, over the whole parent: the presets, then the recent colours
 * (kept in preferences), then a cell that asks for more colours. A tap outside dismisses it.
 */
public class PopupColorMatrixView extends FrameLayout {
    public interface PopupColorMatrixViewListener {
        void colorMatrixViewDidColorSelected(PopupColorMatrixView colorMatrixView, int color);

        void colorMatrixViewDidDismissed(PopupColorMatrixView colorMatrixView);

        void colorMatrixViewMoreColorNeeded(PopupColorMatrixView colorMatrixView);
    }

    /**
     * Twelve fixed ARGB colours, shown ahead of the recent ones.
     */
    private static final int[] PRESET_COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548};
    /**
     * Only the first six of the recent list are written back.
     */
    private static final int MAX_RECENT_COLORS = 6;
    private static final String RECENT_COLORS_KEY = "RecentBackgroundColors";

    private final PopupColorMatrixViewListener listener;

    /**
     * The returned view is already attached and fills the parent. pos is the intended centre, in
     * parent coordinates.
     */
    public static PopupColorMatrixView popupColorMatrixViewInLayout(Context context, ViewGroup parent, Util.Point pos,
                                                                    boolean landscape, PopupColorMatrixViewListener listener) {
        PopupColorMatrixView view = new PopupColorMatrixView(context, pos, landscape, listener);
        parent.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private PopupColorMatrixView(Context context, Util.Point pos, boolean landscape, PopupColorMatrixViewListener listener) {
        super(context);
        this.listener = listener;
        int cellSize = Util.dip2px(context, 40);

        GridLayout grid = new GridLayout(context);
        // Cells fill row by row. With six recent colours there are 12 + 6 + 1 = 19 cells: 2 rows
        // in landscape and 4 in portrait (6, 6, 6, 1).
        grid.setColumnCount(landscape ? 10 : 6);
        grid.setBackgroundColor(Color.DKGRAY);
        List<Integer> colors = new ArrayList<>();
        for (int color : PRESET_COLORS) colors.add(color);
        colors.addAll(_recentColors(context));
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupColorMatrixView.this.listener.colorMatrixViewDidColorSelected(PopupColorMatrixView.this, color);
                }
            });
            grid.addView(swatch, _cellParams(cellSize));
        }
        TextView moreCell = new TextView(context);
        moreCell.setText(R.string.settings_more_colors_text);
        moreCell.setTextColor(Color.WHITE);
        moreCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupColorMatrixView.this.listener.colorMatrixViewMoreColorNeeded(PopupColorMatrixView.this);
            }
        });
        grid.addView(moreCell, _cellParams(cellSize));

        // Measured at its natural size up front, because the margins below need its width and
        // height before layout.
        grid.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the grid on pos, clamped only at the top and left edges. For example, pos.x 100
        // with a 300 px wide grid gives max(0, 100 - 150) = 0.
        params.leftMargin = Math.max(0, (int) pos.x - grid.getMeasuredWidth() / 2);
        params.topMargin = Math.max(0, (int) pos.y - grid.getMeasuredHeight() / 2);
        addView(grid, params);
        // Fires only for taps that no swatch or the more cell consumes, and closes the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static GridLayout.LayoutParams _cellParams(int cellSize) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        params.setMargins(2, 2, 2, 2);
        return params;
    }

    public void dismiss() {
        // Only an attached view is removed and reported, so repeated calls notify the listener
        // once.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            listener.colorMatrixViewDidDismissed(this);
        }
    }

    /** Puts the colour first among the recent colours, keeping the newest few. */
    public void addRecentColor(int color) {
        List<Integer> colors = _recentColors(getContext());
        // Integer.valueOf makes this remove by value, not by index, so a colour already present
        // moves to the front instead of appearing twice. Example: stored 5,7 plus colour 7 gives
        // 7,5.
        colors.remove(Integer.valueOf(color));
        colors.add(0, color);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < colors.size() && i < MAX_RECENT_COLORS; i++) {
            value.append(i > 0 ? "," : "").append(colors.get(i));
        }
        Util._preferences(getContext()).edit().putString(RECENT_COLORS_KEY, value.toString()).apply();
    }

    /** The recent colours, newest first. */
    private static List<Integer> _recentColors(Context context) {
        List<Integer> colors = new ArrayList<>();
        String value = Util._preferences(context).getString(RECENT_COLORS_KEY, "");
        for (String color : value.split(",")) {
            // An empty preference splits into one empty string, which is skipped, so no colours
            // are read.
            if (color.length() > 0) colors.add(Integer.valueOf(color));
        }
        return colors;
    }
}
