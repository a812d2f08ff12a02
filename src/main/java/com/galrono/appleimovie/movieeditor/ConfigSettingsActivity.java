/*
 * Lets the user edit a movie project's output settings (resolution, orientation, frame rate,
 * background colour, a fixed-cover flag and hardware acceleration) and hands them back to the
 * caller. Values start from saved instance state when the activity is restored, otherwise from the
 * launching Intent's extras. They live in plain fields that the click and switch listeners write
 * directly. The _update helpers mirror each change into the checkmarks, switches and colour
 * button. Colour choice goes through a popup colour matrix that can open a full colour picker
 * dialog, and both report back through the listener callbacks here.
 */
package com.galrono.appleimovie.movieeditor;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.mirelia.android.cutecut.CommonActicity;
import com.mirelia.android.cutecut.PopupColorMatrixView;
import com.mirelia.android.cutecut.R;
import com.mirelia.android.cutecut.Util;

public class ConfigSettingsActivity extends CommonActicity implements PopupColorMatrixView.PopupColorMatrixViewListener, ColorPickerDialogFragment.ColorPickerDialogListener {

    /**
     * These keys are shared by the input extras, the saved instance state and the result Intent,
     * so a caller reads results back under the same keys it sent.
     */
    public static final String RESOLUTION_KEY = "resolution";
    public static final String LANDSCAPE_KEY = "landscape";
    public static final String FIX_COVER_KEY = "fix_cover_image";
    public static final String FRAME_RATE_KEY = "frame_rate";
    public static final String BACKGROUND_COLOR_KEY = "background_color";
    public static final String HARDWARE_ACCELERATION_KEY = "hw";

    private boolean fixCoverImage;
    private int backgroundColor;
    private TextView framerateTextView;
    /**
     * 0 selects SD, 1 HD and 2 square, matching the checkmarks in _updateResolutionSelection and
     * the numeric view tags parsed in resolutionClickListener.
     */
    private int resolution;
    private boolean landscape;
    /**
     * Stored as a float, but this class only ever assigns whole values and displays it truncated
     * to an int.
     */
    private float frameRate;
    private boolean hardwareAcceleration;

    private FrameLayout rootLayout;
    private ImageView sdCheckmark;
    private ImageView hdCheckmark;
    private ImageView squareCheckmark;
    private ImageView portraitCheckmark;
    private ImageView landscapeCheckmark;
    private Button colorButton;
    private PopupColorMatrixView colorMatrixView;
    private ColorPickerDialogFragment colorPickerDialogFragment;
    private Switch fixCoverSwitch;
    private Switch hardwareAccelerationSwitch;

    private TextView hardwareAccelDetailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.facebook.R.color.bright_foreground_material_dark);

        // Restored state takes precedence over the Intent, so edits made before a configuration
        // change survive. Both paths fall back to HD, landscape, no fixed cover, 30 fps, black and
        // hardware acceleration on.
        if (savedInstanceState != null) {
            resolution = savedInstanceState.getInt(RESOLUTION_KEY, 1);
            landscape = savedInstanceState.getBoolean(LANDSCAPE_KEY, true);
            fixCoverImage = savedInstanceState.getBoolean(FIX_COVER_KEY, false);
            frameRate = savedInstanceState.getFloat(FRAME_RATE_KEY, 30);
            backgroundColor = savedInstanceState.getInt(BACKGROUND_COLOR_KEY, Color.BLACK);
            hardwareAcceleration = savedInstanceState.getBoolean(HARDWARE_ACCELERATION_KEY, true);
        }
        else {
            resolution = getIntent().getIntExtra(RESOLUTION_KEY, 1);
            landscape = getIntent().getBooleanExtra(LANDSCAPE_KEY, true);
            fixCoverImage = getIntent().getBooleanExtra(FIX_COVER_KEY, false);
            frameRate = getIntent().getFloatExtra(FRAME_RATE_KEY, 30);
            backgroundColor = getIntent().getIntExtra(BACKGROUND_COLOR_KEY, Color.BLACK);
            hardwareAcceleration = getIntent().getBooleanExtra(HARDWARE_ACCELERATION_KEY, true);
        }

        hdCheckmark = (ImageView) findViewById(R.id.hd_checkmark_imageview_id);
        sdCheckmark = (ImageView) findViewById(R.id.sd_checkmark_imageview_id);
        squareCheckmark = (ImageView) findViewById(R.id.square_checkmark_imageview_id);
        landscapeCheckmark = (ImageView) findViewById(R.id.landscape_checkmark_imageview_id);
        portraitCheckmark = (ImageView) findViewById(R.id.portrait_checkmark_imageview_id);

        colorButton = (Button)findViewById(R.id.background_color_button_id);
        colorButton.setOnClickListener(backgroundColorClickListener);

        LinearLayout hdLayout = (LinearLayout) findViewById(R.id.resolution_hd_layout_id);
        LinearLayout sdLayout = (LinearLayout) findViewById(R.id.resolution_sd_layout_id);
        LinearLayout squareLayout = (LinearLayout) findViewById(R.id.resolution_square_layout_id);
        TextView hdTextView = (TextView) findViewById(R.id.resolution_hd_textview_id);
        TextView sdTextView = (TextView) findViewById(R.id.resolution_sd_textview_id);

        // UI languages whose code starts with "ar" get right/bottom aligned resolution labels, and
        // only on API 17 and later.
        String lang = Util.getLanguageCode();
        if (lang.length() >= 2 && lang.indexOf("ar") == 0) {
            if (Build.VERSION.SDK_INT >= 17) {
                hdTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                sdTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            }
        }

        LinearLayout landscapeLayout = (LinearLayout) findViewById(R.id.orientation_landscape_layout_id);
        LinearLayout portraitLayout = (LinearLayout) findViewById(R.id.orientation_portrait_layout_id);

        LinearLayout backgroundColorLayout = (LinearLayout) findViewById(R.id.background_color_layout_id);
        LinearLayout framerateLayout = (LinearLayout) findViewById(R.id.frame_rate_layout_id);
        LinearLayout fixCoverLayout = (LinearLayout) findViewById(R.id.fixed_cover_layout_id);
        LinearLayout hardwareAccelerationLayout = (LinearLayout) findViewById(R.id.hw_acceleration_layout_id);

        rootLayout = (FrameLayout) findViewById(R.id.root_layout_id);

        fixCoverSwitch = (Switch) findViewById(R.id.fixed_cover_switch_id);
        // The initial state is set before the listener is attached, so restoring it does not pass
        // through the listener.
        fixCoverSwitch.setChecked(fixCoverImage);
        fixCoverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fixCoverImage = isChecked;
            }
        });

        framerateTextView = (TextView)findViewById(R.id.frame_rate_textview_id);
        framerateTextView.setText(Integer.toString((int)frameRate));

        hardwareAccelerationSwitch = (Switch) findViewById(R.id.hw_acceleration_switch_id);
        hardwareAccelerationSwitch.setChecked(hardwareAcceleration);
        // This listener uses hardwareAccelDetailTextView, which is only assigned below. That works
        // because setChecked runs before the listener is attached, so the listener fires only on
        // later toggles.
        hardwareAccelerationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                hardwareAcceleration = isChecked;

                // The detail text follows the new state, and requestLayout asks for a re-measure
                // because the two strings can differ in length.
                if(hardwareAcceleration){
                    hardwareAccelDetailTextView.setText(R.string.settings_row_body_hw_acceleration_enabled_detail_text);
                }else{
                    hardwareAccelDetailTextView.setText(R.string.settings_row_body_hw_acceleration_disabled_detail_text);
                }
                hardwareAccelDetailTextView.requestLayout();
            }
        });
        hardwareAccelDetailTextView = (TextView)findViewById(R.id.hw_acceleration_detail_textview_id);

        // The initial detail text is set here because the switch listener is not invoked for the
        // initial setChecked.
        if (hardwareAcceleration) {
            hardwareAccelDetailTextView.setText(R.string.settings_row_body_hw_acceleration_enabled_detail_text);
        }
        else {
            hardwareAccelDetailTextView.setText(R.string.settings_row_body_hw_acceleration_disabled_detail_text);
        }

        Button doneButton = (Button) findViewById(R.id.done_button_id);
        Util.setAutoSizeTextInButton(getString(R.string.project_done_button_text), doneButton);

        hdLayout.setOnClickListener(resolutionClickListener);
        sdLayout.setOnClickListener(resolutionClickListener);
        squareLayout.setOnClickListener(resolutionClickListener);

        landscapeLayout.setOnClickListener(orientationClickListener);
        portraitLayout.setOnClickListener(orientationClickListener);

        backgroundColorLayout.setOnClickListener(backgroundColorClickListener);
        framerateLayout.setOnClickListener(framerateClickListener);
        fixCoverLayout.setOnClickListener(fixCoverClickListener);
        hardwareAccelerationLayout.setOnClickListener(hardwareAccelerationClickListener);

        // Syncs the checkmarks and the colour button with the loaded values once all views are
        // found.
        _updateResolutionSelection();
        _updateOrientationSelection();
        _updateColorButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys and types that onCreate reads, so a restore gets back exactly these
        // values.
        outState.putInt(RESOLUTION_KEY, resolution);
        outState.putBoolean(LANDSCAPE_KEY, landscape);
        outState.putBoolean(FIX_COVER_KEY, fixCoverImage);
        outState.putFloat(FRAME_RATE_KEY, frameRate);
        outState.putInt(BACKGROUND_COLOR_KEY, backgroundColor);
        outState.putBoolean(HARDWARE_ACCELERATION_KEY, hardwareAcceleration);
    }

    @Override
    public void onBackPressed() {
        // Returns all current values with RESULT_OK. Leaving by Back therefore keeps the edits
        // too; this screen has no cancel path.
        Intent intent = new Intent();

        intent.putExtra(RESOLUTION_KEY, resolution);
        intent.putExtra(LANDSCAPE_KEY, landscape);
        intent.putExtra(FIX_COVER_KEY, fixCoverImage);
        intent.putExtra(FRAME_RATE_KEY, frameRate);
        intent.putExtra(BACKGROUND_COLOR_KEY, backgroundColor);
        intent.putExtra(HARDWARE_ACCELERATION_KEY, hardwareAcceleration);

        setResult(RESULT_OK, intent);
        finish();

        overridePendingTransition(com.facebook.R.dimen.abc_button_padding_horizontal_material, com.facebook.R.dimen.abc_alert_dialog_button_bar_height);
    }

    /**
     * Done behaves exactly like Back, so both return the same result.
     */
    public void onDoneClicked(View view) {
        onBackPressed();
    }

    private View.OnClickListener resolutionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each resolution row carries a string tag holding its numeric code. A non-numeric tag
            // would throw NumberFormatException here.
            resolution = Integer.parseInt((String)view.getTag());

            _updateResolutionSelection();
        }
    };

    private View.OnClickListener orientationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = Integer.parseInt((String)view.getTag());

            // Any positive tag means landscape, and zero or a negative tag means portrait.
            landscape = (tag > 0);
            _updateOrientationSelection();
        }
    };

    private View.OnClickListener backgroundColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup is anchored at the centre of rootLayout in its parent's coordinates; for
            // example, a 1080x1920 root at (0,0) gives (540, 960). Both the colour button and its
            // row use this listener.
            Util.Point pos = new Util.Point(rootLayout.getX() + rootLayout.getMeasuredWidth() / 2,
                    rootLayout.getY() + rootLayout.getMeasuredHeight() / 2);

            // The returned popup is kept so that onPause and the selection callbacks can dismiss
            // it.
            colorMatrixView = PopupColorMatrixView.popupColorMatrixViewInLayout(ConfigSettingsActivity.this, rootLayout, pos,
                    Util.isLandscape(ConfigSettingsActivity.this), ConfigSettingsActivity.this);
        }
    };

    private View.OnClickListener framerateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each dialog index maps to the value at the same position. Any other index leaves
            // frameRate unchanged, and the label is refreshed either way.
            final String[] items = {"60", "30", "25", "24"};

            AlertDialog.Builder builder = new AlertDialog.Builder(ConfigSettingsActivity.this);
            builder.setTitle(getString(R.string.settings_frame_rate_selection_dialog_title))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item

                            switch (which) {
                                case 0:
                                    frameRate = 60;
                                    break;

                                case 1:
                                    frameRate = 30;
                                    break;

                                case 2:
                                    frameRate = 25;
                                    break;

                                case 3:
                                    frameRate = 24;
                                    break;
                            }

                            framerateTextView.setText(Integer.toString((int)frameRate));
                        }
                    });
            builder.show();
        }
    };

    private View.OnClickListener fixCoverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setChecked below fires the switch listener, which writes the same value again, so
            // the field and the switch stay in step.
            fixCoverImage = !fixCoverImage;

            fixCoverSwitch.setChecked(fixCoverImage);
        }
    };

    private View.OnClickListener hardwareAccelerationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setChecked fires the switch's listener, which also refreshes the detail text.
            hardwareAcceleration = !hardwareAcceleration;

            hardwareAccelerationSwitch.setChecked(hardwareAcceleration);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Open colour UI is dismissed whenever the activity leaves the foreground.
        if (colorPickerDialogFragment != null) {
            colorPickerDialogFragment.dismiss();
        }
        if (colorMatrixView != null) {
            colorMatrixView.dismiss();
        }
    }

    @Override
    public void colorMatrixViewDidColorSelected(PopupColorMatrixView colorMatrixView, int color) {
        // After a pick from the matrix, the colour is stored and the popup is closed. The
        // reference is then dropped so onPause won't dismiss it again, and the button is redrawn.
        backgroundColor = color;
        colorMatrixView.dismiss();
        this.colorMatrixView = null;

        _updateColorButton();
    }

    @Override
    public void colorMatrixViewDidDismissed(PopupColorMatrixView colorMatrixView) {
        // The popup closed without a pick, so only the reference is cleared.
        this.colorMatrixView = null;
    }

    @Override
    public void colorMatrixViewMoreColorNeeded(PopupColorMatrixView colorMatrixView) {
        // Dialog id 0 is the id that onColorSelected and onDialogDismissed check for. The picker
        // opens preset to the current backgroundColor.
        ColorPickerDialogFragment picker = ColorPickerDialogFragment.newInstance(0, null, getString(R.string.ok_text), backgroundColor, false);
        picker.setListener(this);
        picker.setStyle(DialogFragment.STYLE_NORMAL, R.style.DarkPickerDialogTheme);
        picker.show(getFragmentManager(), "d");
        colorPickerDialogFragment = picker;
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Besides storing the picked colour, this adds it to the popup's recent colours and then
        // closes the popup that launched the picker. That relies on colorMatrixView still being
        // set.
        if (dialogId == 0) {
            backgroundColor = color;
            colorMatrixView.addRecentColor(color);
            colorMatrixView.dismiss();
            colorMatrixView = null;
            _updateColorButton();
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        if (dialogId == 0) {
            colorPickerDialogFragment = null;
        }
    }

    /**
     * Exactly one resolution checkmark is visible for codes 0 to 2, and any other value hides all
     * three.
     */
    void _updateResolutionSelection() {
        hdCheckmark.setVisibility(resolution == 1 ? View.VISIBLE : View.INVISIBLE);
        sdCheckmark.setVisibility(resolution == 0 ? View.VISIBLE : View.INVISIBLE);
        squareCheckmark.setVisibility(resolution == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    void _updateOrientationSelection() {
        landscapeCheckmark.setVisibility(landscape ? View.VISIBLE : View.INVISIBLE);
        portraitCheckmark.setVisibility(landscape ? View.INVISIBLE : View.VISIBLE);
    }

    void _updateColorButton() {
        // The button background is a pill: the radius is half the height, so a 120x48 px button
        // gets a 24 px radius and fully round ends. lp.width and lp.height must be fixed positive
        // sizes, because the MATCH_PARENT and WRAP_CONTENT constants are negative and
        // Bitmap.createBitmap rejects non-positive sizes.
        ViewGroup.LayoutParams lp = colorButton.getLayoutParams();
        colorButton.setBackground(new BitmapDrawable(getResources(),
            _getColoredRoundCornersImage(backgroundColor, lp.width, lp.height, lp.height / 2)));
    }

    private Bitmap _getColoredRoundCornersImage(int color, int width, int height, int radiusPixels) {
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels before the filled rounded rectangle is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radiusPixels, radiusPixels, paint);

        return output;
    }
}
