package com.galrono.appleimovie.movieeditor.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

import java.util.List;

/**
 * A grid of a tool's variants beside its button, over the whole parent: a pick reports the
 * variant's command id, a tap outside the grid dismisses it. Each grid entry is {command id,
 * normal image, highlighted image, tooltip text}.
 */
public class PopupGridView extends FrameLayout {
    public interface PopupGridViewListener {
        void popupGridViewCommandIdDidSelect(PopupGridView popupGridView, int cmdId);

        void popupGridViewDidDismissed(PopupGridView popupGridView);
    }

    private final List<int[]> gridList;
    private final PopupGridViewListener listener;
    private final GridLayout grid;
    private final float offsetX;
    private final int direction;

    /**
     * direction 0 puts the grid right of pos, any other below it; offsetX moves it sideways.
     */
    public static PopupGridView popupGridViewInLayout(Context context, ViewGroup parent, Util.Point pos, List<int[]> gridList,
                                                      float offsetX, PopupGridViewListener listener, int direction) {
        PopupGridView view = new PopupGridView(context, gridList, offsetX, listener, direction);
        parent.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.reposition(context, parent, pos);
        return view;
    }

    private PopupGridView(Context context, List<int[]> gridList, float offsetX, PopupGridViewListener listener, int direction) {
        super(context);
        this.gridList = gridList;
        this.listener = listener;
        this.offsetX = offsetX;
        this.direction = direction;
        int cellSize = context.getResources().getDimensionPixelSize(R.dimen.main_drawing_tool_button_bounds_width);

        grid = new GridLayout(context);
        grid.setColumnCount(Math.min(gridList.size(), 5));
        grid.setBackgroundColor(Color.DKGRAY);
        for (final int[] entry : gridList) {
            ImageButton button = new ImageButton(context);
            button.setImageResource(entry[1]);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setContentDescription(context.getString(entry[3]));
            button.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupGridView.this.listener.popupGridViewCommandIdDidSelect(PopupGridView.this, entry[0]);
                }
            });
            grid.addView(button);
        }
        addView(grid);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Places the grid beside the button at pos, a point in the parent, within the parent. */
    public void reposition(Context context, ViewGroup parent, Util.Point pos) {
        int cellSize = context.getResources().getDimensionPixelSize(R.dimen.main_drawing_tool_button_bounds_width);
        float x = pos.x + offsetX + (direction == 0 ? cellSize : 0);
        float y = pos.y + (direction == 0 ? 0 : cellSize);
        // Kept inside the parent, so that a grid beside a button near its right edge shows whole.
        x = Math.max(0, Math.min(x, parent.getWidth() - grid.getColumnCount() * cellSize));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        grid.setLayoutParams(params);
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            listener.popupGridViewDidDismissed(this);
        }
    }

    public int imageIdByCommandId(int cmdId) {
        return _entryValue(cmdId, 1);
    }

    public int highlightedImageIdByCommandId(int cmdId) {
        return _entryValue(cmdId, 2);
    }

    public int tipTextByCommandId(int cmdId) {
        return _entryValue(cmdId, 3);
    }

    private int _entryValue(int cmdId, int index) {
        for (int[] entry : gridList) {
            if (entry[0] == cmdId) return entry[index];
        }
        return 0;
    }
}
