/*
 * Robolectric tests of ConfigSettingsActivity. Each test starts the screen with the six project
 * extras, changes rows by clicking them with the main looper drained, and then reads the
 * checkmarks, switches, frame-rate dialog, colour popup and the result intent. The helpers locate
 * the colour popup as the last child of the root layout and its swatches as the popup's first
 * child. They also read the colour from the centre pixel of the colour button's bitmap background.
 */
package com.galrono.appleimovie.movieeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.mirelia.android.cutecut.PopupColorMatrixView;
import com.mirelia.android.cutecut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives the colour button's bitmap real pixels, which buttonCentreColor and
 * the corner-transparency check depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigSettingsTest {

    private static ActivityController<ConfigSettingsActivity> open() {
        // The extras the project screen gives a new project.
        return open(1, true, false, 30.0f, Color.BLACK, true);
    }

    private static ActivityController<ConfigSettingsActivity> open(int resolution, boolean landscape, boolean fixCover,
                                                                   float frameRate, int color, boolean hw) {
        // These keys are the ones the activity reads at start and writes back in its result
        // intent.
        Intent intent = new Intent()
                .putExtra("resolution", resolution).putExtra("landscape", landscape).putExtra("fix_cover_image", fixCover)
                .putExtra("frame_rate", frameRate).putExtra("background_color", color).putExtra("hw", hw);
        // setup runs create, start and resume, and visible attaches the window so the views get
        // laid out.
        return Robolectric.buildActivity(ConfigSettingsActivity.class, intent).setup().visible();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs the work the click posted, so the assertions see the
        // updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static PopupColorMatrixView popup(Activity activity) {
        // An open popup is added as the root layout's last child, so a different last child means
        // no popup is open.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout_id);
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof PopupColorMatrixView ? (PopupColorMatrixView) last : null;
    }

    private static ViewGroup swatches(Activity activity) {
        // The swatch row is the popup's first child; in these tests its last entry opens the
        // colour picker.
        return (ViewGroup) popup(activity).getChildAt(0);
    }

    private static int buttonCentreColor(Activity activity) {
        // Reads the centre pixel because the background's corners are transparent, as the colour
        // test checks.
        Bitmap bitmap = ((BitmapDrawable) activity.findViewById(R.id.background_color_button_id).getBackground()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void rowsShowTheGivenValuesMoveCheckmarksAndDoneReturnsEveryValue() {
        // Resolution 0 shows the SD checkmark, and landscape false shows the portrait one.
        ConfigSettingsActivity activity = open(0, false, true, 25.0f, Color.RED, false).get();
        assertTrue(shown(activity, R.id.sd_checkmark_imageview_id));
        assertFalse(shown(activity, R.id.hd_checkmark_imageview_id));
        assertTrue(shown(activity, R.id.portrait_checkmark_imageview_id));
        assertFalse(shown(activity, R.id.landscape_checkmark_imageview_id));
        // A frame rate of 25.0f is shown without decimals, as "25".
        assertEquals("25", ((TextView) activity.findViewById(R.id.frame_rate_textview_id)).getText().toString());
        assertTrue(((Switch) activity.findViewById(R.id.fixed_cover_switch_id)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.hw_acceleration_switch_id)).isChecked());
        assertEquals(Color.RED, buttonCentreColor(activity));

        // The checkmarks are exclusive: selecting one row hides the checkmark of the previously
        // selected one.
        click(activity, R.id.resolution_square_layout_id);
        assertTrue(shown(activity, R.id.square_checkmark_imageview_id));
        assertFalse(shown(activity, R.id.sd_checkmark_imageview_id));
        click(activity, R.id.resolution_hd_layout_id);
        assertTrue(shown(activity, R.id.hd_checkmark_imageview_id));
        assertFalse(shown(activity, R.id.square_checkmark_imageview_id));
        click(activity, R.id.orientation_landscape_layout_id);
        assertTrue(shown(activity, R.id.landscape_checkmark_imageview_id));
        assertFalse(shown(activity, R.id.portrait_checkmark_imageview_id));

        click(activity, R.id.frame_rate_layout_id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // The frame-rate list runs 60, 30, 25, 24, so choosing item 3 picks 24.
        assertEquals("60 30 25 24", items[0] + " " + items[1] + " " + items[2] + " " + items[3]);
        shadowOf(dialog).clickOnItem(3);
        assertEquals("24", ((TextView) activity.findViewById(R.id.frame_rate_textview_id)).getText().toString());

        // A click anywhere on the row toggles the switch, not only a click on the switch itself.
        click(activity, R.id.fixed_cover_layout_id);
        assertFalse(((Switch) activity.findViewById(R.id.fixed_cover_switch_id)).isChecked());
        click(activity, R.id.hw_acceleration_layout_id);
        assertTrue(((Switch) activity.findViewById(R.id.hw_acceleration_switch_id)).isChecked());
        assertEquals("The hardware encoder is used.",
                ((TextView) activity.findViewById(R.id.hw_acceleration_detail_textview_id)).getText().toString());
        ((Switch) activity.findViewById(R.id.hw_acceleration_switch_id)).setChecked(false);
        // The detail text follows the switch even when the switch is changed directly rather than
        // through its row.
        assertEquals("The software encoder is used.",
                ((TextView) activity.findViewById(R.id.hw_acceleration_detail_textview_id)).getText().toString());

        // Done finishes with RESULT_OK, and the result carries every value, including the unedited
        // red colour and the edits: HD as 1, landscape, 24 fps, fixed cover off and hardware
        // encoding off.
        click(activity, R.id.done_button_id);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("resolution", -1));
        assertTrue(result.getBooleanExtra("landscape", false));
        assertFalse(result.getBooleanExtra("fix_cover_image", true));
        assertEquals(24.0f, result.getFloatExtra("frame_rate", 0), 0);
        assertEquals(Color.RED, result.getIntExtra("background_color", 0));
        assertFalse(result.getBooleanExtra("hw", true));
    }

    @Test
    public void colourComesFromSwatchOrPickerAndPickerColoursAreKeptAsRecent() {
        // The default extras give a black background.
        ConfigSettingsActivity activity = open().get();
        assertEquals(Color.BLACK, buttonCentreColor(activity));

        click(activity, R.id.background_color_layout_id);
        int swatchCount = swatches(activity).getChildCount();
        // Choosing a swatch closes the popup and applies the colour at once.
        swatches(activity).getChildAt(3).performClick();  // the preset red
        assertNull(popup(activity));
        assertEquals(Color.RED, buttonCentreColor(activity));
        Bitmap pill = ((BitmapDrawable) activity.findViewById(R.id.background_color_button_id).getBackground()).getBitmap();
        // A transparent corner shows that the button is drawn as a rounded pill and not as a
        // filled rectangle.
        assertEquals(Color.TRANSPARENT, pill.getPixel(0, 0));

        click(activity, R.id.background_color_button_id);
        // The last swatch opens the colour picker dialog fragment, tagged "d".
        swatches(activity).getChildAt(swatchCount - 1).performClick();  // "more"
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialogFragment picker = (ColorPickerDialogFragment) activity.getFragmentManager().findFragmentByTag("d");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        LinearLayout sliders = (LinearLayout) shadowOf(dialog).getView();
        // The picker opens seeded with the current red; its child 2 starts at green 0, and raising
        // it to 255 with red at 255 gives yellow.
        assertEquals(0, ((SeekBar) sliders.getChildAt(2)).getProgress());  // green of the seed red
        ((SeekBar) sliders.getChildAt(2)).setProgress(255);
        // Confirming the picker applies its colour and closes the popup.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(activity));
        assertEquals(Color.YELLOW, buttonCentreColor(activity));

        click(activity, R.id.background_color_button_id);
        // The picked colour is added as one extra recent swatch placed before "more", so index
        // swatchCount - 1 now holds yellow.
        assertEquals(swatchCount + 1, swatches(activity).getChildCount());
        swatches(activity).getChildAt(swatchCount - 1).performClick();  // the recent yellow
        assertEquals(Color.YELLOW, buttonCentreColor(activity));

        click(activity, R.id.done_button_id);
        // The result reports the colour applied last, here the recent yellow.
        assertEquals(Color.YELLOW, shadowOf(activity).getResultIntent().getIntExtra("background_color", 0));
    }

    @Test
    public void pausingClosesPopupAndPicker() {
        ActivityController<ConfigSettingsActivity> controller = open();
        ConfigSettingsActivity activity = controller.get();
        click(activity, R.id.background_color_layout_id);
        int swatchCount = swatches(activity).getChildCount();
        swatches(activity).getChildAt(swatchCount - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialogFragment picker = (ColorPickerDialogFragment) activity.getFragmentManager().findFragmentByTag("d");

        // Pausing must dismiss both the swatch popup and the picker dialog.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup(activity));
        // After a dismissal the fragment may have no dialog at all, so a null dialog also counts
        // as closed.
        assertFalse(picker.getDialog() != null && picker.getDialog().isShowing());
    }

    @Test
    public void recreatedScreenKeepsItsEdits() {
        ActivityController<ConfigSettingsActivity> controller = open();
        click(controller.get(), R.id.resolution_square_layout_id);
        click(controller.get(), R.id.orientation_portrait_layout_id);

        // The launch intent still says HD and landscape, so the checkmarks checked below can only
        // come from the edits the screen saved across recreation.
        controller.recreate();
        ConfigSettingsActivity activity = controller.get();
        assertTrue(shown(activity, R.id.square_checkmark_imageview_id));
        assertTrue(shown(activity, R.id.portrait_checkmark_imageview_id));

        // Back also sets the result with the edits: square is resolution 2, and portrait makes
        // landscape false.
        activity.onBackPressed();
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("resolution", -1));
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("landscape", true));
    }
}
