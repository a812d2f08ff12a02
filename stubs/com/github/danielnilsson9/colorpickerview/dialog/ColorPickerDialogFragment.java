/*
 * Stand-in for the colorpickerview library's dialog (not served): a dialog fragment that picks a
 * colour from the one it is given with red, green and blue sliders (no alpha), and reports the
 * choice and its dismissal to its listener under the dialog id.
 */
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private ColorPickerDialogListener listener;
    private int color;

    /**
     * The showAlphaSlider argument is ignored here, while the library dialog can show an alpha
     * slider.
     */
    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                        int initialColor, boolean showAlphaSlider) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ColorPickerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Alpha is forced to 0xFF, so any chosen colour is opaque; an initial 0x80112233 starts as
        // 0xFF112233.
        color = getArguments().getInt("color") | 0xFF000000;

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(getActivity());
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        // Red, green and blue sliders from 0 to 255 stand in for the library's hue, saturation and
        // value picker.
        for (final int shift : new int[]{16, 8, 0}) {
            SeekBar seekBar = new SeekBar(getActivity());
            seekBar.setMax(255);
            seekBar.setProgress((color >>> shift) & 0xFF);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            layout.addView(seekBar);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        builder.setTitle(getArguments().getString("title"));
        builder.setView(layout);
        builder.setPositiveButton(getArguments().getString("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorSelected(getArguments().getInt("id"), color);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed(getArguments().getInt("id"));
        }
    }
}
