package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvavik.reddit_sync.dev.R;

import app.ui.ColorUtils;

import java.util.Locale;

public class ColorPickerDialog extends AppCompatDialogFragment {
    public static final String TAG = "b";

    /** Listener to notify the caller when a color is chosen. */
    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }

    /** The currently selected ARGB color value (0xAARRGGBB). */
    protected int selectedColor;

    /** UI references. */
    protected View preview;
    protected TextView colorLabel;
    protected EditText colorInput;
    protected SeekBar redBar;
    protected SeekBar greenBar;
    protected SeekBar blueBar;

    /** Callback for the selected color. */
    protected ColorSelectedListener listener;

    /**
     * Create a new picker instance seeded with the given color.
     *
     * @param currentColor the color (AARRGGBB int) to start with
     * @return a configured dialog fragment
     */
    public static ColorPickerDialog newInstance(int currentColor) {
        // The color goes in the arguments bundle so it survives the fragment being recreated.
        ColorPickerDialog fragment = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt("color", currentColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views and listeners are rebuilt each time the dialog is created; the starting color always
     * comes from the arguments, not from the last edit.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initialize the selected color from arguments
        selectedColor = getArguments().getInt("color");

        // Inflate the dialog layout
        View content = View.inflate(getActivity(), R.layout.dialog_fragment_color_manual, null);

        // Cache child views
        preview = content.findViewById(R.id.dialog_fragment_color_manual_preview);
        colorLabel = (TextView) content.findViewById(R.id.dialog_fragment_color_manual_color_input_label);
        colorInput = (EditText) content.findViewById(R.id.dialog_fragment_color_manual_color_input);
        redBar = (SeekBar) content.findViewById(R.id.dialog_fragment_color_manual_red);
        greenBar = (SeekBar) content.findViewById(R.id.dialog_fragment_color_manual_green);
        blueBar = (SeekBar) content.findViewById(R.id.dialog_fragment_color_manual_blue);

        // Initialize seek bars with the current color
        redBar.setProgress(Color.red(selectedColor));
        greenBar.setProgress(Color.green(selectedColor));
        blueBar.setProgress(Color.blue(selectedColor));

        // Update color when sliders move
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            boolean isTracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the color; programmatic setProgress calls from
                // parseColorInput would otherwise re-format the text box while the user is typing
                // and fight their input.
                if (isTracking) {
                    updateColorFromBars();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
            }
        };

        redBar.setOnSeekBarChangeListener(seekBarListener);
        greenBar.setOnSeekBarChangeListener(seekBarListener);
        blueBar.setOnSeekBarChangeListener(seekBarListener);

        // Update color when hex input changes
        colorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                parseColorInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No-op
            }
        });

        // Initial preview and text sync
        updateColorFromBars();

        // Build the dialog
        return new AlertDialog.Builder(getActivity())
                .setTitle("Refine color")
                .setView(content)
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (listener != null) {
                                listener.onColorSelected(selectedColor);
                            }
                            // Any exception from the listener or from dismiss is swallowed, so a
                            // failing listener leaves no trace.
                            ColorPickerDialog.this.dismiss();
                        } catch (Exception e) {
                            // Ignore failures
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .create();
    }

    /** Read sliders and update the color, text input, and preview. */
    void updateColorFromBars() {
        // Alpha is always forced to 255, so the picker only ever yields opaque colors even if the
        // seed color had transparency.
        selectedColor = Color.argb(255, redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());

        // Update the hex text box (uppercase, no leading '#')
        String hex = String.format("%06X", (0xFFFFFF & selectedColor));
        // setText fires onTextChanged, which re-parses the same value and writes it back to the
        // bars; this is harmless because the bars only call back while a drag is being tracked.
        colorInput.setText(hex);
        // Keeps the caret at the end after the text is replaced, so typing continues after the
        // last digit.
        colorInput.setSelection(colorInput.length());

        // Update preview and label colors
        refreshPreview();
    }

    /** Parse the hex text box and update sliders and preview. */
    void parseColorInput() {
        try {
            // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB"; any other length or non-hex text
            // throws IllegalArgumentException and is ignored below, so partial input leaves the
            // previous color in place.
            int color = Color.parseColor("#" + colorInput.getText().toString().toUpperCase(Locale.ENGLISH));
            // An eight-digit entry keeps its alpha here, unlike colors built from the sliders.
            selectedColor = color;

            redBar.setProgress(Color.red(selectedColor));
            greenBar.setProgress(Color.green(selectedColor));
            blueBar.setProgress(Color.blue(selectedColor));

            refreshPreview();
        } catch (IllegalArgumentException e) {
            // Ignore invalid input while typing
        }
    }

    /** Update the preview swatch and label color based on luminance. */
    void refreshPreview() {
        // setBackgroundDrawable is the older name for setting a background drawable.
        preview.setBackgroundDrawable(new ColorDrawable(selectedColor));

        // White text goes on dark colors and black on light ones so the hex box stays readable
        // over the preview.
        boolean isDark = ColorUtils.isDarkColor(selectedColor);
        int textColor = isDark ? Color.WHITE : Color.BLACK;

        colorInput.setTextColor(textColor);
        colorLabel.setTextColor(textColor);
    }

    /** Register a listener to receive the selected color. */
    public void setColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }
}
