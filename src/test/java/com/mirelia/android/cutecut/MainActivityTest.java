/*
 * Robolectric tests for the editor MainActivity's gutter of track buttons, with helpers that
 * DrawingBoardTest reuses. `openEditor` writes a project with TEXT, MOVIE and IMAGE segments and
 * launches the editor with or without its name. `gutter` and `track` find the views, and
 * `pressAdd` picks an item from the add button's dialog. The tests check one button per segment
 * plus the add button, a picked music result becoming a track, removal after confirmation, and
 * that back saves the project and reports EXTRA_PROJECT_MODIFIED only when something changed.
 */
package com.mirelia.android.cutecut;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrono.appleimovie.movieeditor.avenditor.ProjectManager;
import com.galrono.appleimovie.movieeditor.musicsoundpicker.MusicAndSoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import static com.mirelia.android.cutecut.ProjectActivityTest.click;
import static com.mirelia.android.cutecut.ProjectActivityTest.idle;
import static com.mirelia.android.cutecut.ProjectActivityTest.latestDialog;
import static com.mirelia.android.cutecut.ProjectActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null name sends no PROJECT_NAME extra. Otherwise project.xml is rewritten on every call,
     * so a reused name always starts from the same three segments.
     */
    static MainActivity openEditor(Application app, String name) throws Exception {
        Intent intent = new Intent(app, MainActivity.class);
        if (name != null) {
            File dir = new File(ProjectManager.projectsDirectory(app), name);
            dir.mkdirs();
            write(new File(dir, "project.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?><Project>"
                    + "<Segment Type=\"TEXT\" Text=\"Hi\" /><Segment Type=\"MOVIE\" File=\"/sdcard/a.mp4\" />"
                    + "<Segment Type=\"IMAGE\" File=\"b.jpg\" /></Project>");
            intent.putExtra("PROJECT_NAME", name);
        }
        // `visible()` attaches the window, so views are laid out and can take clicks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        idle(0);
        return activity;
    }

    /**
     * The gutter is expected to be the first child of the first child of the content view.
     */
    static GutterAreaScrollView gutter(MainActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (GutterAreaScrollView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
    }

    /** The n-th track button of the column (the column also holds a spacer). */
    static android.widget.ImageButton track(MainActivity activity, int n) {
        ViewGroup container = gutter(activity).container;
        for (int i = 0; i < container.getChildCount(); i++) {
            // `n` counts down only on ImageButtons, and the post-decrement compares before
            // subtracting. For example, n = 1 skips the first button and returns the second; past
            // the last button the result is null.
            if (container.getChildAt(i) instanceof android.widget.ImageButton && n-- == 0) {
                return (android.widget.ImageButton) container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Item 0 opens the music picker and item 1 the drawing board, as the tests use them.
     */
    static void pressAdd(MainActivity activity, int item) {
        gutter(activity).emptyButton().performClick();
        shadowOf(latestDialog()).clickOnItem(item);
        idle(0);
    }

    private List<ArrayMap<String, Object>> savedSegments(String name) {
        return new ProjectManager().loadSegments(app, name);
    }

    @Test
    public void gutterShowsOneButtonPerSegmentAndTheAddButtonLast() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        // Three segments plus the add button give 4; index 3 is the add button with its empty
        // icon.
        assertEquals(4, gutter(activity).buttonCount());
        assertEquals(R.drawable.track_text_icon, shadowOf(track(activity, 0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.track_video_icon, shadowOf(track(activity, 1).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.track_empty_icon, shadowOf(track(activity, 3).getDrawable()).getCreatedFromResId());

        // Opened without a project: the add button alone; a board closed untouched adds no track.
        MainActivity empty = openEditor(app, null);
        assertEquals(1, gutter(empty).buttonCount());
        pressAdd(empty, 1);
        empty.onBackPressed();  // closes the board
        assertEquals(1, gutter(empty).buttonCount());
        empty.onBackPressed();
        // Leaving an editor with no changes still returns RESULT_OK, with EXTRA_PROJECT_MODIFIED
        // false.
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertFalse(shadowOf(empty).getResultIntent().getBooleanExtra("EXTRA_PROJECT_MODIFIED", true));
    }

    @Test
    public void musicFromThePickerBecomesATrackAndBackSavesTheProject() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        pressAdd(activity, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicAndSoundActivity.class.getName(), picker.getComponent().getClassName());

        // The picker's answer is given directly, as a bundled track with its asset path, title and
        // artist.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(MusicAndSoundActivity.EXTRA_MUSIC_TYPE, MusicAndSoundActivity.EXTRA_MUSIC_TYPE_PRODUCT)
                .putExtra(MusicAndSoundActivity.EXTRA_MUSIC_PATH, "music/Sunny Day.wav")
                .putExtra(MusicAndSoundActivity.EXTRA_MUSIC_TITLE, "Sunny Day")
                .putExtra(MusicAndSoundActivity.EXTRA_MUSIC_ARTIST, "Band"));
        // The new music track goes before the add button, which stays last.
        assertEquals(5, gutter(activity).buttonCount());
        assertEquals(R.drawable.track_music_icon, shadowOf(track(activity, 3).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.track_empty_icon, shadowOf(track(activity, 4).getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_PROJECT_MODIFIED", false));
        List<ArrayMap<String, Object>> segments = savedSegments("Film");
        assertEquals(4, segments.size());
        assertEquals("MUSIC", segments.get(3).get("Type"));
        assertEquals("music/Sunny Day.wav", segments.get(3).get("File"));
        assertEquals("Sunny Day", segments.get(3).get("Title"));
        assertEquals("Band", segments.get(3).get("Artist"));
        // The untouched MOVIE segment keeps its absolute path when the project is saved.
        assertEquals("/sdcard/a.mp4", segments.get(1).get("File"));
    }

    @Test
    public void trackButtonAsksThenRemovesTrackAndItsSegment() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        GutterAreaScrollView gutter = gutter(activity);
        // Resetting drops earlier dialogs, so `click` acts on the confirmation this track's click
        // opens.
        ShadowAlertDialog.reset();
        track(activity, 1).performClick();  // the MOVIE track
        // The negative answer keeps the track.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, gutter.buttonCount());

        track(activity, 1).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, gutter.buttonCount());

        activity.onBackPressed();
        List<ArrayMap<String, Object>> segments = savedSegments("Film");
        assertEquals(2, segments.size());
        assertEquals("TEXT", segments.get(0).get("Type"));
        assertEquals("IMAGE", segments.get(1).get("Type"));
    }

    @Test
    public void unchangedProjectIsNotWrittenOnBack() throws Exception {
        MainActivity activity = openEditor(app, "Film");
        File projectFile = new File(ProjectManager.projectFileFromName(app, "Film"));
        // A known modification time is set, so an unchanged time after back proves the file was
        // not rewritten.
        projectFile.setLastModified(1_000_000L);
        activity.onBackPressed();
        assertEquals(1_000_000L, projectFile.lastModified());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_PROJECT_MODIFIED", true));
    }
}
