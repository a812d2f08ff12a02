/*
 * Robolectric tests, with native graphics, for the drawing board that the editor's add menu (item
 * 1) opens. `board` takes the last child of the editor's root layout. Its child 0 is the
 * DrawingBoardView, child 1 is the tools bar, and popups are appended after them, so `lastPopup`
 * finds the newest one. The tests tap tools, send touches and count painted pixels in the board's
 * bitmap to check tool highlighting, variant picking, the line-width slider, state restored on
 * reopen, the text tool, undo and clear, saving to Pictures, and the DRAWING track added on close.
 */
package com.mirelia.android.cutecut;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.drawer.DrawingBoardView;
import com.galrono.appleimovie.movieeditor.drawer.MovableDrawingToolsView;
import com.galrono.appleimovie.movieeditor.drawer.PopupGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.mirelia.android.cutecut.MainActivityTest.openEditor;
import static com.mirelia.android.cutecut.MainActivityTest.pressAdd;
import static com.mirelia.android.cutecut.ProjectActivityTest.click;
import static com.mirelia.android.cutecut.ProjectActivityTest.idle;
import static com.mirelia.android.cutecut.ProjectActivityTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingBoardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ViewGroup board(MainActivity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    private static DrawingBoardView canvas(MainActivity activity) {
        return (DrawingBoardView) board(activity).getChildAt(0);
    }

    private static MovableDrawingToolsView tools(MainActivity activity) {
        return (MovableDrawingToolsView) board(activity).getChildAt(1);
    }

    private static TooltipButton button(MainActivity activity, int cmdId) {
        return tools(activity).buttonByCommandId(cmdId);
    }

    private static void tap(MainActivity activity, int cmdId) {
        SystemClock.sleep(400);  // a repeat click that comes too soon is dropped
        button(activity, cmdId).performClick();
        idle(100);
    }

    private static View lastPopup(MainActivity activity) {
        return board(activity).getChildAt(board(activity).getChildCount() - 1);
    }

    /**
     * Down time and event time are both 0 and there is no meta state. The event is recycled back
     * to its pool once dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Counts pixels whose ARGB value is not 0 (fully transparent) in the half-open box [left,
     * right) by [top, bottom). For example, 48..53 by 100..300 checks 5 × 200 = 1000 pixels.
     */
    private static int paintedPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void toolsBarSelectsToolsPicksVariantsKeepsSliderValueAndRestoresState() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        pressAdd(activity, 1);
        MovableDrawingToolsView toolsView = tools(activity);
        int buttons = 0;
        // Only TooltipButton children are counted, so other views in the bar do not change the
        // expected 12.
        for (int i = 0; i < toolsView.getChildCount(); i++) if (toolsView.getChildAt(i) instanceof TooltipButton) buttons++;
        assertEquals(12, buttons);
        // The pencil is the tool selected when the board opens.
        assertTrue(button(activity, R.integer.commandid_drawingtool_pencil).isHighlighted());

        tap(activity, R.integer.commandid_drawingtool_line);
        assertTrue(button(activity, R.integer.commandid_drawingtool_line).isHighlighted());
        assertFalse(button(activity, R.integer.commandid_drawingtool_pencil).isHighlighted());

        // A long press opens the variants; a pick changes the button's image, tooltip and command.
        TooltipButton pencil = button(activity, R.integer.commandid_drawingtool_pencil);
        pencil.performLongClick();
        idle(100);
        PopupGridView grid = (PopupGridView) lastPopup(activity);
        ViewGroup cells = (ViewGroup) grid.getChildAt(0);
        // Five variants are expected, and cell 1 is the rubber.
        assertEquals(5, cells.getChildCount());
        cells.getChildAt(1).performClick();
        assertFalse(grid.isAttachedToWindow());
        // The button's tag holds the command id it now sends.
        assertEquals(R.integer.commandid_drawingtool_rubber, (int) (Integer) pencil.getTag());
        assertEquals("Rubber", pencil.getContentDescription().toString());
        assertEquals(R.drawable.rubber_, shadowOf(pencil.getDrawable()).getCreatedFromResId());
        // Picking a variant also selects that tool, so the line tool loses its highlight.
        assertFalse(button(activity, R.integer.commandid_drawingtool_line).isHighlighted());

        // Line width: the slider opens at the width in use, a release on the thumb keeps it, and
        // the value on release is kept, up to the top of 320.
        tap(activity, R.integer.commandid_drawingtool_linewidth);
        PopupSliderView slider = (PopupSliderView) lastPopup(activity);
        // The SeekBar is the third child of the slider panel's first child.
        SeekBar seekBar = (SeekBar) ((ViewGroup) slider.getChildAt(0)).getChildAt(2);
        assertEquals(10, slider.value(), 0);
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // The thumb's x position is the left padding plus the track scaled by progress over max.
        // For example, padding 10, track 300 and progress at a quarter of max give 85.
        float thumb = seekBar.getPaddingLeft() + track * seekBar.getProgress() / (float) seekBar.getMax();
        touch(seekBar, MotionEvent.ACTION_DOWN, thumb, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, thumb, seekBar.getHeight() / 2f);
        assertEquals(10, toolsView.lineWidth(), 0);
        // A press at the bar's full width drives it to its maximum, which the slider reports as
        // 320.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth(), seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth(), seekBar.getHeight() / 2f);
        float width = slider.value();
        assertEquals(320, width, 0);
        assertEquals(width, toolsView.lineWidth(), 0);
        slider.performClick();  // a tap outside the panel
        assertFalse(slider.isAttachedToWindow());
        assertFalse(button(activity, R.integer.commandid_drawingtool_linewidth).isHighlighted());

        activity.onBackPressed();  // closes the board
        pressAdd(activity, 1);
        idle(200);
        // Reopening the board keeps the last width and brings back the rubber variant as the
        // selected tool.
        assertEquals(width, tools(activity).lineWidth(), 0);
        TooltipButton restored = button(activity, R.integer.commandid_drawingtool_rubber);
        assertTrue(restored.isHighlighted());
        assertEquals(R.drawable.rubber_, shadowOf(restored.getDrawable()).getCreatedFromResId());
    }

    /** A drag with the text tool from (250, 300) up and to the left to (50, 100), then OK on the text. */
    private static void drawText(DrawingBoardView board, String text) {
        // Dragging from the bottom-right corner to the top-left checks that the rectangle is
        // ordered from its corners. While the finger is down, the dashed frame must show near x =
        // 50.
        touch(board, MotionEvent.ACTION_DOWN, 250, 300);
        touch(board, MotionEvent.ACTION_MOVE, 50, 100);
        idle(10);
        Bitmap bitmap = board.getBitmap();
        assertTrue(paintedPixels(bitmap, 48, 100, 53, 300) > 0);  // the dashed left edge
        touch(board, MotionEvent.ACTION_UP, 50, 100);
        idle(50);
        ((EditText) shadowOf(latestDialog()).getView()).setText(text);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void textToolDrawsTextInTheDraggedRectangleAndUndoClearSaveWork() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        pressAdd(activity, 1);
        DrawingBoardView board = canvas(activity);
        tap(activity, R.integer.commandid_drawingtool_text);
        Bitmap bitmap = board.getBitmap();

        // The rectangle is ordered from its corners, and gone when the text is drawn in it.
        drawText(board, "Hello");
        int inside = paintedPixels(bitmap, 50, 100, 250, 300);
        assertTrue(inside > 0);
        // Equal counts inside and over the whole bitmap mean nothing is painted outside the
        // rectangle, so the frame pixels at x 48 and 49 are gone.
        assertEquals(inside, paintedPixels(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
        drawText(board, "");  // draws nothing and leaves no undo step
        assertEquals(inside, paintedPixels(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));

        tap(activity, R.integer.commandid_drawingtool_savetoalbum);
        // Saving is expected to put exactly one PNG in the public Pictures directory.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));

        tap(activity, R.integer.commandid_drawingtool_clear);
        assertEquals(0, paintedPixels(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
        tap(activity, R.integer.commandid_drawingtool_undo);
        // The first undo brings back the text that clear removed.
        assertEquals(inside, paintedPixels(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
        tap(activity, R.integer.commandid_drawingtool_undo);
        // The second undo removes "Hello", which leaves nothing. This confirms that the empty text
        // added no undo step.
        assertEquals(0, paintedPixels(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));

        // Closing the board adds a DRAWING track whose image is in the project's folder.
        drawText(board, "Hi");
        // The first back closes the board and writes drawing-1.png into the project folder. The
        // second leaves the editor, which saves the project.
        activity.onBackPressed();
        assertTrue(new File(app.getExternalFilesDir(null), "Projects/Film/drawing-1.png").exists());
        activity.onBackPressed();
        // The drawing segment comes at index 3, after the three segments `openEditor` writes.
        assertEquals("drawing-1.png", new ProjectManager().loadSegments(app, "Film").get(3).get("File"));
    }
}
