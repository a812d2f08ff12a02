/*
 * A vertical gutter of square image buttons, one per row of segment height, scrolled only from
 * code, where the trailing button adds a track and the rows above it carry track tags and type
 * icons. addEmpty appends a button under the existing rows. removeButton slides the rows below up
 * by one. updateTagsAndTypes re-syncs tags and icons with the caller's track list. The buttons
 * list, its row positions and each button's Integer tag must stay aligned, because lookups,
 * removal and clicks all go by tag. Clicks are reported through the listener with the tag the
 * button has when it is clicked.
 */
package com.mirelia.android.cutecut;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.galrono.appleimovie.movieeditor.avenditor.Segment;

import java.util.ArrayList;
import java.util.List;

public class GutterAreaScrollView extends ScrollView {
    private static final float TRACK_TOP_MARGIN = 0f;
    /**
     * List order is row order: the button at index i sits in row i, and the last entry is the one
     * emptyButton and isAddNewButton treat as the add button.
     */
    private ArrayList<ImageButton> buttons;
    /**
     * Created by the first _updateEmptyPlaceholder call and only repositioned after that.
     */
    private FrameLayout emptyPlaceholder;
    /**
     * Parent of every button and of the placeholder; it must be assigned before addEmpty runs,
     * since addEmpty adds views to it without a null check.
     */
    public FrameLayout container;
    /**
     * Static, so tags from addEmpty keep rising across every instance of this view and never
     * reset, not even in removeAllButtons.
     */
    private static int tagCount = 0;
    private GutterAreaScrollViewListener listener;

    public GutterAreaScrollView(Context context) {
        super(context);
        init();
    }

    public GutterAreaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GutterAreaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        buttons = new ArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are never consumed and ScrollView's own drag handling is skipped, so the scroll
        // position changes only through updateOffset.
        return false;
    }

    void setListener(GutterAreaScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener so that clicks arriving after detach reach nothing, because the
        // click handler checks for null.
        setListener(null);
    }

    /**
     * Appends a button in the next free row and returns its new tag; the first call in a process
     * returns 1.
     */
    int addEmpty() {
        ImageButton button = new ImageButton(getContext());
        // The frame is computed before buttons.add, so its row index is the old count; with 2
        // buttons, segment height 100 and button size 60, y = 200 + (100 - 60) / 2 = 220.
        button.setLayoutParams(Util.layoutParamsByFrame(_newFunctionButtonFrame()));
        button.setBackground(ContextCompat.getDrawable(getContext(),
                com.imovieeditor.imoviemaker.videoeditor.starvideo.movie.R.drawable.track_add_er));
        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_empty_icon));
        // The tag is read when the click happens, not when the handler is set, so retagging by
        // updateTagsAndTypes changes what the listener receives.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gutterAreaFunctionButtonPressed((Integer) v.getTag());
                }
            }
        });
        container.addView(button);
        buttons.add(button);
        // Runs after buttons.add so that the placeholder sits below the new row as well.
        _updateEmptyPlaceholder();
        tagCount += 1;
        button.setTag(tagCount);
        return (Integer) button.getTag();
    }

    /**
     * Unknown type strings leave the button as it was, and a null type throws on equals.
     */
    void _setImageByType(ImageButton button, String type) {
        if(type.equals("MOVIE")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_video_icon));
        }
        else if(type.equals("IMAGE")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_photo_icon));
        }
        else if(type.equals("TEXT")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_text_icon));
        }
        else if(type.equals("MUSIC")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_music_icon));
        }
        else if(type.equals("DRAWING")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.track_draw_icon));
        }
        else if(type.equals("VOICE")) {
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.track_button_selector));
            button.setImageResource(R.drawable.track_voice_icon);
        }
    }

    /**
     * Removes the first button whose tag matches and animates every later button into its new row;
     * if no tag matches, nothing changes.
     */
    void removeButton(int trackTag) {
        int btnIndex = 0;
        for(ImageButton button : buttons) {
            if((int)button.getTag() == trackTag) {
                button.setVisibility(INVISIBLE);
                container.removeView(button);
                // Removing by index inside the for-each only works because the break below ends
                // the loop at once; another iteration would throw ConcurrentModificationException.
                buttons.remove(btnIndex);

                // shift the buttons below the removed one up by one row
                if(btnIndex < buttons.size()) {
                    // After the removal, later buttons have moved down one index, so index i is
                    // already their target row; removing index 1 of 4 sends the old rows 2 and 3
                    // to rows 1 and 2.
                    for(int i=btnIndex; i<buttons.size(); i++) {
                        ImageButton btn = buttons.get(i);
                        // y is absolute: row i, as _newFunctionButtonFrame places it, so a button
                        // already mid-animation still ends on its row.
                        float newBtnY = TRACK_TOP_MARGIN + i*Segment.segmentHeight() +
                                (Segment.segmentHeight() - btn.getLayoutParams().height) / 2.0f;
                        // Moves over 200 ms by animation; the layout params keep their old frame.
                        btn.animate().y(newBtnY).setDuration(200);
                    }
                }

                break;
            }
            btnIndex += 1;
        }
    }

    /**
     * The placeholder stays in the container and tagCount keeps its value.
     */
    void removeAllButtons() {
        for(ImageButton button : buttons) {
            container.removeView(button);
        }

        buttons.clear();
    }

    int buttonCount() {
        return buttons.size();
    }

    /**
     * True only when the tag is the last button's tag, and always false when there are no buttons.
     */
    boolean isAddNewButton(int tag) {
        boolean ret = false;

        if(buttonCount() > 0) {
            ImageButton lastButton = buttons.get(buttons.size()-1);
            ret = tag == (int)lastButton.getTag();
        }

        return ret;
    }

    /**
     * The last button, or null when the list is empty.
     */
    public ImageButton emptyButton()
    {
        ImageButton ret = null;
        if(buttonCount() > 0) {
            ret = buttons.get(buttons.size()-1);
        }
        return ret;
    }

    /**
     * A tag that no button has is ignored.
     */
    void setButtonType(int tag, String type) {
        ImageButton button = _buttonOfTag(tag);
        if(button != null) {
            _setImageByType(button, type);
        }
    }

    void updateOffset(float offset) {
        scrollTo(0, (int)offset);
    }

    /**
     * Pairs buttons with tags and types by index, up to the shorter of the two lists; it throws
     * IndexOutOfBoundsException if there are fewer buttons than that.
     */
    void updateTagsAndTypes(List<Integer> tags, List<String> types) {
        int lastTag = 0;
        for(int i=0; i<tags.size() && i<types.size(); i++) {
            ImageButton button = buttons.get(i);
            int tag = tags.get(i);
            String type = types.get(i);

            button.setTag(tag);
            _setImageByType(button, type);
            lastTag = tag;
        }

        // the trailing empty button follows the last track's tag
        if(tags.size()+1 == buttons.size()) {
            // With tags [4, 7] and three buttons, the last button gets tag 8; with empty tags and
            // one button, it gets tag 1.
            ImageButton button = buttons.get(buttons.size()-1);
            button.setTag(lastTag+1);
        }
    }

    /**
     * A linear search returning the first match, or null.
     */
    ImageButton _buttonOfTag(int tag) {
        ImageButton ret = null;

        for(ImageButton button : buttons) {
            if((int)button.getTag() == tag) {
                ret = button;
                break;
            }
        }

        return ret;
    }

    /**
     * The frame for a button in the row after the last one: x is the dimension margin and y
     * centres a square of the dimension size within that row.
     */
    Util.Rect _newFunctionButtonFrame() {
        float btnX = getContext().getResources().getDimensionPixelSize(R.dimen.main_gutter_area_button_left_margin);
        float btnSize = getContext().getResources().getDimensionPixelSize(R.dimen.main_gutter_area_button_size);
        float btnY = TRACK_TOP_MARGIN + buttons.size()*Segment.segmentHeight() +
                (Segment.segmentHeight()- btnSize) / 2.0f;
        float btnWidth = btnSize;
        // On tablets the width grows by 3 dp and the height stays the same, so the button is
        // slightly wider than tall.
        if(Util.isPad(getContext())) {
            btnWidth += Util.dip2px(getContext(), 3.0f);
        }
        Util.Rect btnFrame = new Util.Rect(btnX, btnY, btnWidth, btnSize);
        return btnFrame;
    }

    /**
     * Keeps a 1x1 frame below the last row, offset by 20 dp plus the toolbar height; with segment
     * height 100, 3 buttons, 20 dp at 60 px and a 150 px toolbar, it sits at y = 510.
     */
    void _updateEmptyPlaceholder() {
        Util.Rect frame = new Util.Rect(0, Segment.segmentHeight()*buttons.size() +
                Util.dip2px(getContext(), 20.0f) + getContext().getResources().getDimensionPixelSize(R.dimen.main_scrollable_toolbar_height),1,1);
        if(emptyPlaceholder == null) {
            emptyPlaceholder = new FrameLayout(getContext());
            emptyPlaceholder.setLayoutParams(Util.layoutParamsByFrame(frame));
            container.addView(emptyPlaceholder);
        }
        else {
            emptyPlaceholder.setLayoutParams(Util.layoutParamsByFrame(frame));
        }
    }

    /**
     * Receives the tag that the clicked button holds at the moment of the click.
     */
    interface GutterAreaScrollViewListener {
        void gutterAreaFunctionButtonPressed(int tag);
    }
}
