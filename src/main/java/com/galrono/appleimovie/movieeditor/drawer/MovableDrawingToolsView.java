/*
 * Shows a movable panel of square tool buttons, turns taps on them into integer command ids for a
 * single listener, and remembers the chosen tools between sessions. Buttons are placed in a grid
 * of six columns in portrait or three in landscape, and the order in which they are added fixes
 * each cell. A tap goes through a click listener, then a 100 ms delayed `_buttonPressed`, then
 * `_onCommand`. A popup request goes through `tooltipButtonOnPopup`, then `_onPopup`, then
 * `_popupGridViewOnCommand`, which opens a variant grid and sets `locked` until the grid reports a
 * selection or a dismissal. The width and hardness buttons open slider popups instead;
 * `popupButton`, `popupGridView` and `popupSliderView` track whichever popup is open. The
 * constructor restores state from SharedPreferences, and `onDetachedFromWindow` writes it back.
 */
package com.galrono.appleimovie.movieeditor.drawer;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirelia.android.cutecut.PopupSliderView;
import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.TooltipButton;
import com.mirelia.android.cutecut.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool panel view. It is its own listener for the tooltip popups, the variant grids and the
 * value sliders that it opens, and it reports every command through
 * `MovableDrawingToolsViewListener`.
 */
@SuppressWarnings({"ResourceType", "CanBeFinal"})
public class MovableDrawingToolsView extends MovableView
							implements TooltipButton.TooltipButtonOnPopupListener,
										PopupGridView.PopupGridViewListener,
										PopupSliderView.PopupSliderViewListener
{
    // <editor-fold defaultstate="collapsed" desc="Static Variables">
    private static final String pencilBtnCmdIdKey = "ToolsViewPencilBtnCmdId";
    // Preference keys come in pairs. The CmdId keys hold the variant command id currently stored
    // as the tag of a button that has a popup, and the Highlighted keys hold whether that button
    // was highlighted. Line, text and picture have no variants, so they keep only a Highlighted
    // key. `_saveProperties` writes every key and `_loadProperties` reads them back.
    private static final String pencilBtnHighlightedKey = "ToolsViewPencilBtnHighlighted";
    private static final String lineBtnHighlightedKey = "ToolsViewLineBtnHighlighted";
    private static final String textBtnHighlightedKey = "ToolsViewTextBtnHighlighted";
    private static final String pictureBtnHighlightedKey = "ToolsViewPictureBtnHighlighted";
    private static final String rectBtnCmdIdKey = "ToolsViewRectBtnCmdId";
    private static final String rectBtnHighlightedKey = "ToolsViewRectBtnHighlighted";
    private static final String ellipseBtnCmdIdKey = "ToolsViewEllipseBtnCmdId";
    private static final String ellipseBtnHighlightedKey = "ToolsViewEllipseBtnHighlighted";
    private static final String polygonBtnCmdIdKey = "ToolsViewPolygonBtnCmdId";
    private static final String polygonBtnHighlightedKey = "ToolsViewPolygonBtnHighlighted";
    // Slider values are stored as floats under these two keys. When a key is absent, the field
    // keeps its initial value of 10 for line width and 1 for hardness.
    private static final String lineWidthKey = "ToolsViewLineWidth";
    private static final String hardnessKey = "ToolsViewHardness";

    // Grid popups get one of these tags through `setTag` in `_popupGridViewOnCommand`, one tag per
    // variant group chosen in `_onPopup`.
    private static final int DRAWING_TOOLS_VIEW_POPUP_PENCIL_GRID_SELECTION_VIEW_TAG = 1;
    private static final int DRAWING_TOOLS_VIEW_POPUP_RECT_GRID_SELECTION_VIEW_TAG = 2;
    private static final int DRAWING_TOOLS_VIEW_POPUP_ELLIPSE_GRID_SELECTION_VIEW_TAG = 3;
    private static final int DRAWING_TOOLS_VIEW_POPUP_POLYGON_GRID_SELECTION_VIEW_TAG = 4;
    // Slider popups are tagged with 11 or 12. `popupSliderViewValueChanged` compares the unboxed
    // tag with these values to decide whether the result updates `lineWidth` or `hardness`.
    private static final int DRAWING_TOOLS_VIEW_POPUP_LINE_WIDTH_SLIDER_VIEW_TAG = 11;
    private static final int DRAWING_TOOLS_VIEW_POPUP_HARDNESS_SLIDER_VIEW_TAG = 12;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variables">
    private MovableDrawingToolsViewListener toolsViewListener;
    // Cell size in pixels, used for both width and height of every button frame. It must be read
    // in the constructor before the first `_addToolButton` call, because every frame is computed
    // from it.
    private float toolButtonWidth;
    // Running cell index consumed by `_nextToolButtonFrameByImage`, which returns the frame for
    // the current index and then increments it. `changeOrientation` resets it to 0 so that all
    // buttons are placed again from the first cell.
    private int buttonCount;
    private TooltipButton pencilButton;
    private TooltipButton lineButton;
    private TooltipButton textButton;
    private TooltipButton pictureButton;
    private TooltipButton rectButton;
    private TooltipButton ellipseButton;
    private TooltipButton polygonButton;
    // Button that owns the popup currently open. A grid selection rewrites this button's images,
    // tooltip and tag, and slider dismissal unhighlights it and sets it back to null.
    private TooltipButton popupButton;
    // Holds the open grid popup, or null once the grid reports a dismissal. `changeOrientation`
    // and `onDetachedFromWindow` check it before using it.
    private PopupGridView popupGridView;
    private PopupSliderView popupSliderView;
    // Current line width and hardness. They are updated only by the final slider value in
    // `popupSliderViewValueChanged` or by `_loadProperties`, and are read by the public getters
    // and by the slider constructors as their starting values.
    private float lineWidth = 10.0f;
    private float hardness = 1.0f;
    // True while a variant grid is open. In that state `_onCommand` only moves the highlight to
    // the tapped button and sends no command.
    private boolean locked;
    // Becomes true one second after `_loadProperties` runs, through a delayed runnable, so callers
    // can tell when the restored tool presses have been sent.
    private boolean propertiesLoaded;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Super View Events">
    public MovableDrawingToolsView(Context context,
                                   Util.Rect portraitFrame,
                                   Util.Rect landscapeFrame,
                                   boolean isViewInLandscape) {
        super(context, portraitFrame, landscapeFrame, isViewInLandscape);
        // Must come before the buttons are added, because each button's frame is computed from
        // this width.
        toolButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.main_drawing_tool_button_bounds_width);
        setBackgroundResource(R.drawable.toolarea_back);
        setPadding(0,0,0,0);
        // Eleven buttons are added, and the order of the calls fixes their cells. For example, the
        // save button is the eleventh, index 10, which gives cell (4,1) in portrait (10%6, 10/6)
        // and cell (1,3) in landscape (10%3, 10/3). A last argument of 1 gives the pencil, rect,
        // ellipse and polygon buttons a popup in direction 0; a last argument of 0 gives no popup.
        pencilButton = _addToolButton(com.facebook.R.attr.windowFixedWidthMajor, com.facebook.R.attr.windowFixedWidthMinor, R.string.main_drawingtool_pencil_tip_text, R.integer.commandid_drawingtool_pencil, 1);
        lineButton = _addToolButton(com.facebook.R.attr.textAppearanceLargePopupMenu, com.facebook.R.attr.textAppearanceListItem, R.string.main_drawingtool_line_tip_text, R.integer.commandid_drawingtool_line, 0);
        rectButton = _addToolButton(com.prirodor.lol.mysdk.R.attr.titleTextAppearance, com.prirodor.lol.mysdk.R.attr.titleTextColor, R.string.main_drawingtool_rect1_tip_text, R.integer.commandid_drawingtool_rect1, 1);
        ellipseButton = _addToolButton(com.facebook.R.attr.progressBarStyle, com.facebook.R.attr.queryBackground, R.string.main_drawingtool_ellipse1_tip_text, R.integer.commandid_drawingtool_ellipse1, 1);
        polygonButton = _addToolButton(com.prirodor.lol.mysdk.R.attr.textAppearanceListItem, com.prirodor.lol.mysdk.R.attr.textAppearanceListItemSecondary, R.string.main_drawingtool_pentagram1_tip_text, R.integer.commandid_drawingtool_pentagram1, 1);
        textButton = _addToolButton(R.drawable.text, R.drawable.text_, R.string.main_drawingtool_text_tip_text, R.integer.commandid_drawingtool_text, 0);
        pictureButton = _addToolButton(com.prirodor.lol.mysdk.R.attr.textAppearanceSmallPopupMenu, com.prirodor.lol.mysdk.R.attr.textColorAlertDialogListItem, R.string.main_drawingtool_picture_tip_text, R.integer.commandid_drawingtool_picture, 0);
        // The width, hardness, undo, clear and save buttons are kept in no field. They are found
        // later by their command-id tag, and `_onCommand` treats the width and hardness buttons as
        // slider openers.
        _addToolButton(com.facebook.R.attr.textAppearancePopupMenuHeader, com.facebook.R.attr.textAppearanceSearchResultSubtitle, R.string.main_drawingtool_line_width_tip_text, R.integer.commandid_drawingtool_linewidth, 0);
        _addToolButton(com.facebook.R.attr.showTitle, com.facebook.R.attr.singleChoiceItemLayout, R.string.main_drawingtool_hardness_tip_text, R.integer.commandid_drawingtool_hardness, 0);
        _addToolButton(R.drawable.undo, R.drawable.undo_, R.string.main_drawingtool_undo_tip_text, R.integer.commandid_drawingtool_undo, 0);
        _addToolButton(com.facebook.R.attr.dialogPreferredPadding, com.facebook.R.attr.dialogTheme, R.string.main_drawingtool_clear_tip_text, R.integer.commandid_drawingtool_clear, 0);
        _addToolButton(R.drawable.save, R.drawable.save_, R.string.main_drawingtool_saveto_album_tip_text, R.integer.commandid_drawingtool_savetoalbum, 0);

        // Pencil starts highlighted as the default tool. `_loadProperties` may then move the
        // highlight to whichever tool was saved as highlighted.
        pencilButton.setHighlighted(true);
        // The restored presses are posted with a delay, so `_onCommand` runs only after the
        // constructor has returned. This gives the caller a chance to call `setToolsViewListener`
        // first; otherwise the restored commands go nowhere.
        _loadProperties();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The current tags, highlights and slider values are saved first, and any open popup is
        // dismissed afterwards, so popups do not stay in the parent layout once this panel has
        // left the window.
        _saveProperties();

        if (popupGridView != null) popupGridView.dismiss();
        if (popupSliderView != null) popupSliderView.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This view's own `onTouchEvent` sees every event, including those that land on a child
        // button, before the normal dispatch passes the event to the children. The result of
        // `onTouchEvent` is ignored; the return value comes from the normal dispatch.
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    public void setToolsViewListener(MovableDrawingToolsViewListener listener) {
        toolsViewListener = listener;
    }

    // Last width chosen on the slider or restored from preferences; 10 if neither has happened.
    public float lineWidth() {
        return lineWidth;
    }

    // Last hardness chosen on the slider or restored from preferences; 1 if neither has happened.
    public float hardness() {
        return hardness;
    }

    // Stays false for about one second after construction, until the delayed runnable in
    // `_loadProperties` runs.
    public boolean isPropertiesLoaded() {
        return propertiesLoaded;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="TooltipButton & PopupGridView & PopupSliderView Delegates">
    @Override
    public void tooltipButtonOnPopup(final TooltipButton button) {
        // The button's tag is its current command id, which may be a variant chosen earlier from a
        // grid. That is why `_onPopup` lists every variant of each group rather than only the ids
        // given at construction. The 100 ms delay matches the one used for taps in
        // `_buttonPressed`.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _onPopup((Integer)button.getTag());
            }
        }, 100);
    }

    @Override
    public void popupGridViewCommandIdDidSelect(PopupGridView popupGridView, int cmdId) {
        // Images and tooltip for the chosen entry are taken from the grid itself, which holds the
        // rows built by `_gridByCommandId`.
        int drawableResId = popupGridView.imageIdByCommandId(cmdId);
        int highlightedDrawableResId = popupGridView.highlightedImageIdByCommandId(cmdId);
        int tipTextResId = popupGridView.tipTextByCommandId(cmdId);

        // Unlocks before dismissing, so a tap arriving after the choice is handled as a normal
        // command again.
        setLocked(false);
        popupGridView.dismiss();
        popupButton.setNormalImageResource(drawableResId);
        popupButton.setHighlightedImageResource(highlightedDrawableResId);
        popupButton.setTooltip(getContext().getString(tipTextResId));
        // Retagging turns this button into the chosen variant. Later lookups in
        // `buttonByCommandId`, `_popupGridViewOnCommand` and `_saveProperties` see the new id, and
        // the id the button had before no longer finds it.
        popupButton.setTag(cmdId);
        popupButton.setTooltipEnabled(true);
        popupButton.setHighlighted(true);

        if (toolsViewListener != null) {
            // The chosen variant is reported at once, with 0 as the float value because a plain
            // command carries no value.
            toolsViewListener.movableDrawingToolsViewOnCommand(this, cmdId, 0.0f);
        }
    }

    @Override
    public void popupGridViewDidDismissed(PopupGridView popupGridView) {
        // Clears the lock and the grid reference but keeps `popupButton` and its highlight, so the
        // button that opened the grid stays the selected tool.
        setLocked(false);
        popupButton.setTooltipEnabled(true);
        this.popupGridView = null;
    }

    // Values reported while the slider is still moving are ignored; only the final value in
    // `popupSliderViewValueChanged` is stored and sent.
    @Override
    public void popupSliderViewValueChanging(PopupSliderView sliderView, float value) {

    }

    @Override
    public void popupSliderViewValueChanged(PopupSliderView sliderView, float value) {
        // The slider's tag decides the target. The listener receives the resource id
        // `commandid_drawingtool_linewidth` or `commandid_drawingtool_hardness` as the command,
        // and the slider value as `fval`. A slider with any other tag changes nothing.
        if ((Integer)sliderView.getTag() == DRAWING_TOOLS_VIEW_POPUP_LINE_WIDTH_SLIDER_VIEW_TAG) {
            lineWidth = value;
            if (toolsViewListener != null) {
                toolsViewListener.movableDrawingToolsViewOnCommand(this, R.integer.commandid_drawingtool_linewidth, value);
            }
        }
        else if ((Integer)sliderView.getTag() == DRAWING_TOOLS_VIEW_POPUP_HARDNESS_SLIDER_VIEW_TAG) {
            hardness = value;
            if (toolsViewListener != null) {
                toolsViewListener.movableDrawingToolsViewOnCommand(this,R.integer.commandid_drawingtool_hardness, value);
            }
        }
    }

    // No effect here; this view keeps only the width and hardness values.
    @Override
    public void popupSliderViewColorChanged(PopupSliderView sliderView, int color) {

    }

    @Override
    public void popupSliderViewShadowOffsetChanged(PopupSliderView sliderView, Util.Size offset) {

    }

    @Override
    public void popupSliderViewDidDismissed(PopupSliderView sliderView) {
        // Unhighlights the width or hardness button that opened the slider and re-enables its
        // tooltip. The null check covers the case where `popupButton` was already cleared.
        if (popupButton != null) {
            popupButton.setHighlighted(false);
            popupButton.setTooltipEnabled(true);
            popupButton = null;
        }

        // The slider reference is cleared even when `popupButton` was already null, so
        // `changeOrientation` stops trying to reposition it.
        popupSliderView = null;
    }

    @Override
    public FragmentManager popupSliderViewGetFragmentManager(PopupSliderView sliderView) {
        return null;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Action Methods">
    void setLocked(boolean b) {
        locked = b;
    }

    // `cmdId` is boxed to an Integer and compared with each view's tag, so this finds the button
    // whose current tag is `cmdId`. After a variant change, the button is found only by the new
    // id; the result is null when no view matches.
    public TooltipButton buttonByCommandId(int cmdId) {
        return (TooltipButton) findViewWithTag(cmdId);
    }

    // Returns the pencil-group button whatever variant it currently carries.
    public TooltipButton brushTypeButton() {
        return pencilButton;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Override Methods">
    @Override
    public void changeOrientation(boolean isLandscape) {
        // The superclass handles the orientation change first. The loop below reads the inherited
        // `landscape` flag to pick three or six columns.
        super.changeOrientation(isLandscape);

        // Children are visited in the order they were added, and only TooltipButton children
        // advance `buttonCount`, so each button returns to the same index it had in the
        // constructor.
        buttonCount = 0;
        Drawable normalImage = ContextCompat.getDrawable(getContext(), com.facebook.R.attr.windowFixedWidthMajor);
        for (int i=0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TooltipButton) {
                Util.Rect frame = _nextToolButtonFrameByImage(normalImage);
                child.setLayoutParams(Util.layoutParamsByFrame(frame));
            }
        }

        // Open popups are moved to follow their button's new position in the parent, using the
        // same `getPositionInView` call that placed them.
        if (popupGridView != null && popupButton != null) {
            Util.Point pos = popupButton.getPositionInView((View)getParent());
            popupGridView.reposition(getContext(), (ViewGroup) getParent(), pos);
        }
        if (popupSliderView != null && popupButton != null) {
            Util.Point pos = popupButton.getPositionInView((View)getParent());
            popupSliderView.reposition(getContext(), (ViewGroup) getParent(), pos);
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Support Methods">
    Util.Rect _nextToolButtonFrameByImage(Drawable normalImage) {
        // Turns the running index into a grid cell. In landscape, index 7 gives column 1 and row
        // 2; in portrait, with six columns, it gives column 1 and row 1. Every cell is
        // `toolButtonWidth` square, so with a width of 60 the portrait frame for index 7 starts at
        // (60, 60).
        int ix;
        int iy;
        if (landscape) {
            ix = buttonCount % 3;
            iy = buttonCount / 3;
        }
        else {
            ix = buttonCount % 6;
            iy = buttonCount / 6;
        }
        Util.Rect frame = new Util.Rect(ix * toolButtonWidth, iy * toolButtonWidth, toolButtonWidth, toolButtonWidth);
        // The increment is a side effect, so each call takes the next cell. Callers must make
        // exactly one call per button, in child order.
        buttonCount ++;
        return frame;
    }

    // Creates one grid-placed button whose tag is `cmdId`, whose images and tooltip come from
    // resource ids, and whose clicks go to `_buttonPressed`. `direct` controls whether it can open
    // a popup.
    TooltipButton _addToolButton(int normalImageResId, int highlightedImageResId, int tipTextResId, int cmdId, int direct) {
        Drawable normalImage = ContextCompat.getDrawable(getContext(), normalImageResId);
        Util.Rect frame = _nextToolButtonFrameByImage(normalImage);

        final TooltipButton button = new TooltipButton(getContext());
        button.setLayoutParams(Util.layoutParamsByFrame(frame));
        button.setNormalImageResource(normalImageResId);
        button.setHighlightedImageResource(highlightedImageResId);
        button.setTooltip(getContext().getString(tipTextResId));
        // The tag is the button's identity for `findViewWithTag`, `_onCommand`, `_onPopup` and
        // `_saveProperties`, so it must stay an Integer command id.
        button.setTag(cmdId);
        addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TooltipButton button = (TooltipButton) view;
                // Only clicks that `TooltipButton` accepts through `isOneValidClick` go on to the
                // delayed command.
                if (button.isOneValidClick()) {
                    _buttonPressed((TooltipButton) view);
                }
            }
        });

        // direct == 0 means the button has no popup
        if (direct != 0) {
            // The stored direction is `direct - 1`, so a value of 1 becomes direction 0.
            // `_onCommand` treats a negative `popupAbilityOnDirection()` as a button without a
            // popup.
            button.addPopupAbilityOnDirection(direct - 1, this);
        }

        return button;
    }

    void _buttonPressed(final TooltipButton button) {
        // Runs `_onCommand` 100 ms later on the handler's thread. When several presses are posted
        // with the same delay, as `_loadProperties` does, they run in the order they were posted.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _onCommand(button);
            }
        }, 100);
    }

    // Routes a tap according to the lock and the button kind. While locked, only the highlight
    // moves. Otherwise, width and hardness open a slider and return without notifying the
    // listener. Undo, clear and save notify the listener without touching highlights. Popup
    // buttons and line, text and picture become the single highlighted tool and notify the
    // listener.
    void _onCommand(TooltipButton button) {
        if (locked) {
            _resetAllButtonsHighlightedState();
            button.setHighlighted(true);
        }
        else {
            // Buttons without popup (except line, text and picture) act as one-shot commands and are not highlighted
            if (button.popupAbilityOnDirection() < 0 &&
                    (Integer)button.getTag() != R.integer.commandid_drawingtool_line &&
                    (Integer)button.getTag() != R.integer.commandid_drawingtool_text &&
                    (Integer)button.getTag() != R.integer.commandid_drawingtool_picture) {
                // Opens the width slider next to the button, seeded with the current `lineWidth`.
                // Other highlights are not reset, so the active tool stays highlighted alongside
                // the width button until slider dismissal unhighlights the width button.
                if ((Integer)button.getTag() == R.integer.commandid_drawingtool_linewidth) {
                    Util.Point pos = button.getPositionInView((View)getParent());
                    PopupSliderView slider = PopupSliderView.popupSliderViewInLayout(
                            getContext(),
                            (ViewGroup)getParent(),
                            getContext().getString(R.string.main_drawingtool_popup_slider_view_line_width_title_text),
                            pos,
                            lineWidth,
                            this,
                            0.5f,
                            320.0f,
                            false,
                            1.0f);
                    // This tag makes `popupSliderViewValueChanged` write the result into
                    // `lineWidth`.
                    slider.setTag(DRAWING_TOOLS_VIEW_POPUP_LINE_WIDTH_SLIDER_VIEW_TAG);
                    popupButton = button;
                    button.setHighlighted(true);

                    popupSliderView = slider;
                    // Returns early, so opening the slider sends no command; only the final slider
                    // value is reported.
                    return;
                }
                else if ((Integer)button.getTag() == R.integer.commandid_drawingtool_hardness) {
                    // Same flow as the width slider, but seeded with `hardness` and tagged for
                    // hardness results.
                    Util.Point pos = button.getPositionInView((View)getParent());
                    PopupSliderView slider = PopupSliderView.popupSliderViewInLayout(
                            getContext(),
                            (ViewGroup)getParent(),
                            getContext().getString(R.string.main_drawingtool_popup_slider_view_hardness_title_text),
                            pos,hardness,
                            this,
                            0.0f,
                            1.0f,
                            false,
                            0.05f);
                    slider.setTag(DRAWING_TOOLS_VIEW_POPUP_HARDNESS_SLIDER_VIEW_TAG);
                    popupButton = button;
                    button.setHighlighted(true);

                    popupSliderView = slider;
                    return;
                }
            }
            else {
                // A tool selection makes this button the only highlighted child.
                _resetAllButtonsHighlightedState();
                button.setHighlighted(true);
            }

            // Sends the button's current tag, which for a popup button may be a variant id, with 0
            // as the value.
            if (toolsViewListener != null) {
                toolsViewListener.movableDrawingToolsViewOnCommand(this, (Integer)button.getTag(), 0.0f);
            }
        }
    }

    // Maps any id from a variant group, including ids taken after earlier grid choices, to that
    // group's list and grid tag. Ids outside these four groups open nothing.
    void _onPopup(int cmdId) {
        switch(cmdId) {
            case R.integer.commandid_drawingtool_pencil:
            case R.integer.commandid_drawingtool_rubber:
            case R.integer.commandid_drawingtool_pattern:
            case R.integer.commandid_drawingtool_lineargradient:
            case R.integer.commandid_drawingtool_radialgradient:
            {
                List<int[]> gridList = _buildPencilGridSelectionList();
                _popupGridViewOnCommand(cmdId, 0, gridList, DRAWING_TOOLS_VIEW_POPUP_PENCIL_GRID_SELECTION_VIEW_TAG);
                break;
            }
            case R.integer.commandid_drawingtool_rect1:
            case R.integer.commandid_drawingtool_rect2:
            case R.integer.commandid_drawingtool_roundrect1:
            case R.integer.commandid_drawingtool_roundrect2:
            {
                List<int[]> gridList = _buildRectGridSelectionList();
                _popupGridViewOnCommand(cmdId, 0, gridList, DRAWING_TOOLS_VIEW_POPUP_RECT_GRID_SELECTION_VIEW_TAG);
                break;
            }
            case R.integer.commandid_drawingtool_circle1:
            case R.integer.commandid_drawingtool_circle2:
            case R.integer.commandid_drawingtool_ellipse1:
            case R.integer.commandid_drawingtool_ellipse2:
            {
                List<int[]> gridList = _buildEllipseGridSelectionList();
                _popupGridViewOnCommand(cmdId, 0, gridList, DRAWING_TOOLS_VIEW_POPUP_ELLIPSE_GRID_SELECTION_VIEW_TAG);
                break;
            }
            case R.integer.commandid_drawingtool_triangle1:
            case R.integer.commandid_drawingtool_triangle2:
            case R.integer.commandid_drawingtool_rhombus1:
            case R.integer.commandid_drawingtool_rhombus2:
            case R.integer.commandid_drawingtool_pentagon1:
            case R.integer.commandid_drawingtool_pentagon2:
            case R.integer.commandid_drawingtool_pentagram1:
            case R.integer.commandid_drawingtool_pentagram2:
            case R.integer.commandid_drawingtool_heart1:
            case R.integer.commandid_drawingtool_heart2:
            {
                List<int[]> gridList = _buildPolygonGridSelectionList();
                _popupGridViewOnCommand(cmdId, 0, gridList, DRAWING_TOOLS_VIEW_POPUP_POLYGON_GRID_SELECTION_VIEW_TAG);
                break;
            }
        }
    }

    // `findViewWithTag(cmdId)` finds the button only while its tag still equals `cmdId`; that
    // holds here because `cmdId` was read from the button's tag in `tooltipButtonOnPopup`. Every
    // caller passes 0 for `offsetY`, so the grid opens at the button's own position in the parent.
    void _popupGridViewOnCommand(int cmdId, float offsetY, List<int[]> gridList, int tag) {
        TooltipButton button = (TooltipButton) findViewWithTag(cmdId);

        Util.Point pos = button.getPositionInView((View)getParent());
        pos.y += offsetY;

        PopupGridView grid = PopupGridView.popupGridViewInLayout(
                getContext(),
                (ViewGroup)getParent(),
                pos,
                gridList,
                0.0f,
                this,
                0);
        // Grid tag values 1 to 4 identify the variant group.
        grid.setTag(tag);
        popupButton = button;
        // The button becomes the single highlighted tool as soon as the grid opens. Its tooltip is
        // turned off until `popupGridViewDidDismissed` or a selection turns it back on.
        _resetAllButtonsHighlightedState();
        button.setHighlighted(true);
        button.setTooltipEnabled(false);

        popupGridView = grid;
        // Locks taps until the grid reports a choice or a dismissal.
        setLocked(true);

        // The button's current variant is reported right away, so it is active even if the grid is
        // closed without a choice.
        if (toolsViewListener != null) {
            toolsViewListener.movableDrawingToolsViewOnCommand(this, cmdId, 0.0f);
        }
    }

    // Called only by the delayed runnable at the end of `_loadProperties`.
    void _setPropertiesLoaded() { propertiesLoaded = true; }
    // Restores each button from the private preferences file
    // "com.mirelia.android.cutecut.DEFAULT". A saved variant id is applied only when its tooltip,
    // image and highlighted image all resolve to non-zero ids; otherwise the button keeps its
    // constructor values. Restored presses are posted with a delay and run in posting order, so
    // the last highlighted group processed wins.
    void _loadProperties() {
        SharedPreferences sp = getContext().getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE);

        if (sp.contains(pencilBtnCmdIdKey)) {
            // The fallback pencil id is used only if the stored value is of a type `getInt` cannot
            // return, since `contains` has already confirmed the key exists.
            int cmdId = sp.getInt(pencilBtnCmdIdKey, R.integer.commandid_drawingtool_pencil);
            int tipTextResId = _tipTextByCommandId(cmdId);
            int drawableResId = _imageIdByCommandId(cmdId);
            int highlightedDrawableResId = _highlightedImageIdByCommandId(cmdId);
            if (tipTextResId != 0 && drawableResId != 0 && highlightedDrawableResId != 0) {
                pencilButton.setNormalImageResource(drawableResId);
                pencilButton.setHighlightedImageResource(highlightedDrawableResId);
                pencilButton.setTooltip(getContext().getString(tipTextResId));
                pencilButton.setTag(cmdId);

                if (sp.contains(pencilBtnHighlightedKey)) {
                    boolean isHighlighted = sp.getBoolean(pencilBtnHighlightedKey, false);
                    if (isHighlighted) {
                        _resetAllButtonsHighlightedState();
                        pencilButton.setHighlighted(true);
                    }
                }
                // Unlike the other groups, the pencil press is posted whenever the saved variant
                // resolves, even when pencil was not highlighted. For example, with line saved as
                // highlighted, the pencil press runs first and highlights pencil, then the line
                // press runs and moves the highlight to line.
                _buttonPressed(pencilButton);
            }
        }

        // Line, text and picture have no variants, so only their highlight is restored, followed
        // by a delayed press that re-sends their command.
        if (sp.contains(lineBtnHighlightedKey)) {
            boolean isHighlighted = sp.getBoolean(lineBtnHighlightedKey, false);
            if (isHighlighted) {
                _resetAllButtonsHighlightedState();
                lineButton.setHighlighted(true);

                _buttonPressed(lineButton);
            }
        }

        if (sp.contains(textBtnHighlightedKey)) {
            boolean isHighlighted = sp.getBoolean(textBtnHighlightedKey, false);
            if (isHighlighted) {
                _resetAllButtonsHighlightedState();
                textButton.setHighlighted(true);

                _buttonPressed(textButton);
            }
        }

        if (sp.contains(pictureBtnHighlightedKey)) {
            boolean isHighlighted = sp.getBoolean(pictureBtnHighlightedKey, false);
            if (isHighlighted) {
                _resetAllButtonsHighlightedState();
                pictureButton.setHighlighted(true);

                _buttonPressed(pictureButton);
            }
        }

        // Same restore steps as the pencil group, except that the delayed press is posted only
        // when the rect button was saved as highlighted.
        if (sp.contains(rectBtnCmdIdKey)) {
            int cmdId = sp.getInt(rectBtnCmdIdKey, R.integer.commandid_drawingtool_rect1);
            int tipTextResId = _tipTextByCommandId(cmdId);
            int drawableResId = _imageIdByCommandId(cmdId);
            int highlightedDrawableResId = _highlightedImageIdByCommandId(cmdId);
            if (tipTextResId != 0 && drawableResId != 0 && highlightedDrawableResId != 0) {
                rectButton.setNormalImageResource(drawableResId);
                rectButton.setHighlightedImageResource(highlightedDrawableResId);
                rectButton.setTooltip(getContext().getString(tipTextResId));
                rectButton.setTag(cmdId);

                if (sp.contains(rectBtnHighlightedKey)) {
                    boolean isHighlighted = sp.getBoolean(rectBtnHighlightedKey, false);
                    if (isHighlighted) {
                        _resetAllButtonsHighlightedState();
                        rectButton.setHighlighted(true);

                        _buttonPressed(rectButton);
                    }
                }
            }
        }

        // Ellipse group, restored the same way as rect.
        if (sp.contains(ellipseBtnCmdIdKey)) {
            int cmdId = sp.getInt(ellipseBtnCmdIdKey, R.integer.commandid_drawingtool_ellipse1);
            int tipTextResId = _tipTextByCommandId(cmdId);
            int drawableResId = _imageIdByCommandId(cmdId);
            int highlightedDrawableResId = _highlightedImageIdByCommandId(cmdId);
            if (tipTextResId != 0 && drawableResId != 0 && highlightedDrawableResId != 0) {
                ellipseButton.setNormalImageResource(drawableResId);
                ellipseButton.setHighlightedImageResource(highlightedDrawableResId);
                ellipseButton.setTooltip(getContext().getString(tipTextResId));
                ellipseButton.setTag(cmdId);
                if (sp.contains(ellipseBtnHighlightedKey)) {
                    boolean isHighlighted = sp.getBoolean(ellipseBtnHighlightedKey, false);
                    if (isHighlighted) {
                        _resetAllButtonsHighlightedState();
                        ellipseButton.setHighlighted(true);

                        _buttonPressed(ellipseButton);
                    }
                }
            }
        }

        // Polygon group, restored the same way as rect, with pentagram1 as the fallback id.
        if (sp.contains(polygonBtnCmdIdKey)) {
            int cmdId = sp.getInt(polygonBtnCmdIdKey, R.integer.commandid_drawingtool_pentagram1);
            int tipTextResId = _tipTextByCommandId(cmdId);
            int drawableResId = _imageIdByCommandId(cmdId);
            int highlightedDrawableResId = _highlightedImageIdByCommandId(cmdId);
            if (tipTextResId != 0 && drawableResId != 0 && highlightedDrawableResId != 0) {
                polygonButton.setNormalImageResource(drawableResId);
                polygonButton.setHighlightedImageResource(highlightedDrawableResId);
                polygonButton.setTooltip(getContext().getString(tipTextResId));
                polygonButton.setTag(cmdId);

                if (sp.contains(polygonBtnHighlightedKey)) {
                    boolean isHighlighted = sp.getBoolean(polygonBtnHighlightedKey, false);
                    if (isHighlighted) {
                        _resetAllButtonsHighlightedState();
                        polygonButton.setHighlighted(true);

                        _buttonPressed(polygonButton);
                    }
                }
            }
        }

        // The existing field values serve as defaults, so a missing key leaves 10 for width and 1
        // for hardness.
        if (sp.contains(lineWidthKey)) {
            lineWidth = sp.getFloat(lineWidthKey, lineWidth);
        }
        if (sp.contains(hardnessKey)) {
            hardness = sp.getFloat(hardnessKey, hardness);
        }

        // The one-second delay is longer than the 100 ms presses posted above, so on an idle
        // thread the flag turns true after they have run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _setPropertiesLoaded();
            }
        }, 1000);
    }
    // Writes the current tag of every variant button and the highlight state of seven buttons.
    // `apply()` stores the values in memory at once and writes the file in the background, so the
    // call does not wait for the disk.
    void _saveProperties() {
        SharedPreferences sp = getContext().getSharedPreferences("com.mirelia.android.cutecut.DEFAULT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The tag is cast to Integer, so the tag set by `_addToolButton` or by a grid selection
        // must remain an Integer.
        editor.putInt(pencilBtnCmdIdKey, (Integer) pencilButton.getTag());
        editor.putBoolean(pencilBtnHighlightedKey, pencilButton.isHighlighted());
        editor.putBoolean(lineBtnHighlightedKey, lineButton.isHighlighted());
        editor.putBoolean(textBtnHighlightedKey, textButton.isHighlighted());
        editor.putBoolean(pictureBtnHighlightedKey, pictureButton.isHighlighted());
        editor.putInt(rectBtnCmdIdKey, (Integer) rectButton.getTag());
        editor.putBoolean(rectBtnHighlightedKey, rectButton.isHighlighted());
        editor.putInt(ellipseBtnCmdIdKey, (Integer) ellipseButton.getTag());
        editor.putBoolean(ellipseBtnHighlightedKey, ellipseButton.isHighlighted());
        editor.putInt(polygonBtnCmdIdKey, (Integer) polygonButton.getTag());
        editor.putBoolean(polygonBtnHighlightedKey, polygonButton.isHighlighted());
        editor.putFloat(lineWidthKey, lineWidth);
        editor.putFloat(hardnessKey, hardness);

        editor.apply();
    }

    // Returns the tooltip string id for a command, or 0 for an id not listed. `_loadProperties`
    // treats 0 as "cannot restore" and leaves the button unchanged.
    int _tipTextByCommandId(int cmdId) {
        int tipTextResId = 0;

        switch(cmdId) {
            case R.integer.commandid_drawingtool_pencil: {
                tipTextResId = R.string.main_drawingtool_pencil_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_rubber: {
                tipTextResId = R.string.main_drawingtool_rubber_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_spray: {
                tipTextResId = R.string.main_drawingtool_spray_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_pattern: {
                tipTextResId = R.string.main_drawingtool_pattern_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_lineargradient: {
                tipTextResId = R.string.main_drawingtool_linear_gradient_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_radialgradient: {
                tipTextResId = R.string.main_drawingtool_radial_gradient_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_undo: {
                tipTextResId = R.string.main_drawingtool_undo_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_redo: {
                tipTextResId = R.string.main_drawingtool_redo_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_line: {
                tipTextResId = R.string.main_drawingtool_line_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_rect1: {
                tipTextResId = R.string.main_drawingtool_rect1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_rect2: {
                tipTextResId = R.string.main_drawingtool_rect2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect1: {
                tipTextResId = R.string.main_drawingtool_round_rect1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect2: {
                tipTextResId = R.string.main_drawingtool_round_rect2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_triangle1: {
                tipTextResId = R.string.main_drawingtool_triangle1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_triangle2: {
                tipTextResId = R.string.main_drawingtool_triangle2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus1: {
                tipTextResId = R.string.main_drawingtool_rhombus1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus2: {
                tipTextResId = R.string.main_drawingtool_rhombus2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon1: {
                tipTextResId = R.string.main_drawingtool_pentagon1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon2: {
                tipTextResId = R.string.main_drawingtool_pentagon2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram1: {
                tipTextResId = R.string.main_drawingtool_pentagram1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram2: {
                tipTextResId = R.string.main_drawingtool_pentagram2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_heart1: {
                tipTextResId = R.string.main_drawingtool_heart1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_heart2: {
                tipTextResId = R.string.main_drawingtool_heart2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse1: {
                tipTextResId = R.string.main_drawingtool_ellipse1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse2: {
                tipTextResId = R.string.main_drawingtool_ellipse2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_circle1: {
                tipTextResId = R.string.main_drawingtool_circle1_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_circle2: {
                tipTextResId = R.string.main_drawingtool_circle2_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_text: {
                tipTextResId = R.string.main_drawingtool_text_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_picture: {
                tipTextResId = R.string.main_drawingtool_picture_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_linewidth: {
                tipTextResId = R.string.main_drawingtool_line_width_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_hardness: {
                tipTextResId = R.string.main_drawingtool_hardness_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_clear: {
                tipTextResId = R.string.main_drawingtool_clear_tip_text;
                break;
            }
            case R.integer.commandid_drawingtool_savetoalbum: {
                tipTextResId = R.string.main_drawingtool_saveto_album_tip_text;
                break;
            }
        }

        return tipTextResId;
    }
    // Returns the normal image resource for a command, or 0 for an unlisted id. The values match
    // those passed to `_addToolButton` for the buttons built in the constructor.
    int _imageIdByCommandId(int cmdId) {
        int normalImageResId = 0;
        switch(cmdId) {
            case R.integer.commandid_drawingtool_pencil: {
                normalImageResId = com.facebook.R.attr.windowFixedWidthMajor;
                break;
            }
            case R.integer.commandid_drawingtool_rubber: {
                normalImageResId = R.drawable.rubber;
                break;
            }
            case R.integer.commandid_drawingtool_pattern: {
                normalImageResId = com.facebook.R.attr.windowFixedHeightMajor;
                break;
            }
            case R.integer.commandid_drawingtool_lineargradient: {
                normalImageResId = com.facebook.R.attr.textAppearanceListItemSecondary;
                break;
            }
            case R.integer.commandid_drawingtool_radialgradient: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.titleMarginEnd;
                break;
            }
            case R.integer.commandid_drawingtool_undo: {
                normalImageResId = R.drawable.undo;
                break;
            }
            case R.integer.commandid_drawingtool_redo: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.toolbarStyle;
                break;
            }
            case R.integer.commandid_drawingtool_line: {
                normalImageResId = com.facebook.R.attr.textAppearanceLargePopupMenu;
                break;
            }
            case R.integer.commandid_drawingtool_rect1: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.titleTextAppearance;
                break;
            }
            case R.integer.commandid_drawingtool_rect2: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.titleTextStyle;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect1: {
                normalImageResId = R.drawable.roundrect1;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect2: {
                normalImageResId = R.drawable.roundrect2;
                break;
            }
            case R.integer.commandid_drawingtool_triangle1: {
                normalImageResId = R.drawable.triangle1;
                break;
            }
            case R.integer.commandid_drawingtool_triangle2: {
                normalImageResId = R.drawable.triangle2;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus1: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.windowFixedWidthMajor;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus2: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.windowMinWidthMajor;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon1: {
                normalImageResId = com.facebook.R.attr.windowMinWidthMajor;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon2: {
                normalImageResId = com.facebook.R.attr.windowNoTitle;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram1: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.textAppearanceListItem;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram2: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.textAppearanceListItemSmall;
                break;
            }
            case R.integer.commandid_drawingtool_heart1: {
                normalImageResId = com.facebook.R.attr.spinBars;
                break;
            }
            case R.integer.commandid_drawingtool_heart2: {
                normalImageResId = com.facebook.R.attr.spinnerStyle;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse1: {
                normalImageResId = com.facebook.R.attr.progressBarStyle;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse2: {
                normalImageResId = com.facebook.R.attr.queryHint;
                break;
            }
            case R.integer.commandid_drawingtool_circle1: {
                normalImageResId = com.facebook.R.attr.contentPaddingTop;
                break;
            }
            case R.integer.commandid_drawingtool_circle2: {
                normalImageResId = com.facebook.R.attr.customNavigationLayout;
                break;
            }
            case R.integer.commandid_drawingtool_text: {
                normalImageResId = R.drawable.text;
                break;
            }
            case R.integer.commandid_drawingtool_picture: {
                normalImageResId = com.prirodor.lol.mysdk.R.attr.textAppearanceSmallPopupMenu;
                break;
            }
            case R.integer.commandid_drawingtool_linewidth: {
                normalImageResId = com.facebook.R.attr.textAppearancePopupMenuHeader;
                break;
            }
            case R.integer.commandid_drawingtool_hardness: {
                normalImageResId = com.facebook.R.attr.showTitle;
                break;
            }
            case R.integer.commandid_drawingtool_clear: {
                normalImageResId = com.facebook.R.attr.dialogPreferredPadding;
                break;
            }
            case R.integer.commandid_drawingtool_savetoalbum: {
                normalImageResId = R.drawable.save;
                break;
            }
        }

        return normalImageResId;
    }
    // Returns the highlighted image resource for a command, or 0 for an unlisted id. It pairs with
    // `_imageIdByCommandId` in the grid rows and in the restore checks.
    int _highlightedImageIdByCommandId(int cmdId) {
        int highlightedResId = 0;

        switch(cmdId) {
            case R.integer.commandid_drawingtool_pencil: {
                highlightedResId = com.facebook.R.attr.windowFixedWidthMinor;
                break;
            }
            case R.integer.commandid_drawingtool_rubber: {
                highlightedResId = R.drawable.rubber_;
                break;
            }
            case R.integer.commandid_drawingtool_pattern: {
                highlightedResId = com.facebook.R.attr.windowFixedHeightMinor;
                break;
            }
            case R.integer.commandid_drawingtool_lineargradient: {
                highlightedResId = com.facebook.R.attr.textAppearanceListItemSmall;
                break;
            }
            case R.integer.commandid_drawingtool_radialgradient: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.titleMarginStart;
                break;
            }
            case R.integer.commandid_drawingtool_undo: {
                highlightedResId = R.drawable.undo_;
                break;
            }
            case R.integer.commandid_drawingtool_redo: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.tooltipForegroundColor;
                break;
            }
            case R.integer.commandid_drawingtool_line: {
                highlightedResId = com.facebook.R.attr.textAppearanceListItem;
                break;
            }
            case R.integer.commandid_drawingtool_rect1: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.titleTextColor;
                break;
            }
            case R.integer.commandid_drawingtool_rect2: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.toolbarNavigationButtonStyle;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect1: {
                highlightedResId = R.drawable.roundrect1_;
                break;
            }
            case R.integer.commandid_drawingtool_roundrect2: {
                highlightedResId = R.drawable.roundrect2_;
                break;
            }
            case R.integer.commandid_drawingtool_triangle1: {
                highlightedResId = R.drawable.triangle1_;
                break;
            }
            case R.integer.commandid_drawingtool_triangle2: {
                highlightedResId = R.drawable.triangle2_;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus1: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.windowFixedWidthMinor;
                break;
            }
            case R.integer.commandid_drawingtool_rhombus2: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.windowMinWidthMinor;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon1: {
                highlightedResId = com.facebook.R.attr.windowMinWidthMinor;
                break;
            }
            case R.integer.commandid_drawingtool_pentagon2: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.textAppearanceLargePopupMenu;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram1: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.textAppearanceListItemSecondary;
                break;
            }
            case R.integer.commandid_drawingtool_pentagram2: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.textAppearancePopupMenuHeader;
                break;
            }
            case R.integer.commandid_drawingtool_heart1: {
                highlightedResId = com.facebook.R.attr.spinnerDropDownItemStyle;
                break;
            }
            case R.integer.commandid_drawingtool_heart2: {
                highlightedResId = com.facebook.R.attr.splitTrack;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse1: {
                highlightedResId = com.facebook.R.attr.queryBackground;
                break;
            }
            case R.integer.commandid_drawingtool_ellipse2: {
                highlightedResId = com.facebook.R.attr.radioButtonStyle;
                break;
            }
            case R.integer.commandid_drawingtool_circle1: {
                highlightedResId = com.facebook.R.attr.controlBackground;
                break;
            }
            case R.integer.commandid_drawingtool_circle2: {
                highlightedResId = com.facebook.R.attr.defaultQueryHint;
                break;
            }
            case R.integer.commandid_drawingtool_text: {
                highlightedResId = R.drawable.text_;
                break;
            }
            case R.integer.commandid_drawingtool_picture: {
                highlightedResId = com.prirodor.lol.mysdk.R.attr.textColorAlertDialogListItem;
                break;
            }
            case R.integer.commandid_drawingtool_linewidth: {
                highlightedResId = com.facebook.R.attr.textAppearanceSearchResultSubtitle;
                break;
            }
            case R.integer.commandid_drawingtool_hardness: {
                highlightedResId = com.facebook.R.attr.singleChoiceItemLayout;
                break;
            }
            case R.integer.commandid_drawingtool_clear: {
                highlightedResId = com.facebook.R.attr.dialogTheme;
                break;
            }
            case R.integer.commandid_drawingtool_savetoalbum: {
                highlightedResId = R.drawable.save_;
                break;
            }
        }

        return highlightedResId;
    }

    // Clears the highlight on every TooltipButton child, calling the setter only on buttons that
    // are currently highlighted. Children of any other type are skipped.
    void _resetAllButtonsHighlightedState() {
        for (int i=0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TooltipButton) {
                TooltipButton b = (TooltipButton)child;
                if (b.isHighlighted()) {
                    b.setHighlighted(false);
                }
            }
        }
    }

    // Builds one grid row in the order command id, normal image, highlighted image, tooltip.
    // `PopupGridView` later looks these values up by command id in
    // `popupGridViewCommandIdDidSelect`. An unlisted id gives a row whose last three values are 0.
    int[] _gridByCommandId(int cmdId) {
        return new int[] {
                cmdId,
                _imageIdByCommandId(cmdId),
                _highlightedImageIdByCommandId(cmdId),
                _tipTextByCommandId(cmdId),
        };
    }

    // Five rows for the pencil group, in the order they are passed to `PopupGridView`. The ids
    // match the first case group in `_onPopup`.
    List<int[]> _buildPencilGridSelectionList() {
        List<int[]> gridList = new ArrayList<>();
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pencil));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_rubber));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pattern));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_lineargradient));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_radialgradient));

        return gridList;
    }

    // Four rows for the rect and round-rect variants, matching the second case group in
    // `_onPopup`.
    List<int[]> _buildRectGridSelectionList() {
        List<int[]> gridList = new ArrayList<>();
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_rect1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_rect2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_roundrect1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_roundrect2));

        return gridList;
    }

    // Four rows for the ellipse and circle variants, matching the third case group in `_onPopup`.
    List<int[]> _buildEllipseGridSelectionList() {
        List<int[]> gridList = new ArrayList<>();
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_ellipse1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_ellipse2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_circle1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_circle2));

        return gridList;
    }

    // Ten rows for triangle, rhombus, pentagon, pentagram and heart, two of each, matching the
    // last case group in `_onPopup`.
    List<int[]> _buildPolygonGridSelectionList() {
        List<int[]> gridList = new ArrayList<>();
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_triangle1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_triangle2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_rhombus1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_rhombus2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pentagon1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pentagon2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pentagram1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_pentagram2));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_heart1));
        gridList.add(_gridByCommandId(R.integer.commandid_drawingtool_heart2));

        return gridList;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Interfaces">
    public interface MovableDrawingToolsViewListener {
        /**
         * Receives every command sent by the panel. `fval` is the slider value for the width and
         * hardness commands and 0 for every other command.
         */
        void movableDrawingToolsViewOnCommand(MovableDrawingToolsView view, int cmdId, float fval);
    }
    // </editor-fold>

}
