/*
 * A dialog of three 0–255 sliders for red, green and blue over a swatch that every slider change
 * repaints; OK hands the listener the colour and its #RRGGBB form, and Cancel only closes the
 * dialog.
 */
package com.azeesoft.lib.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * STAND-IN for the colour picker library, which no registry serves: a dialog built in code with
 * one slider each for red, green and blue over a swatch of the colour. OK hands the colour to the
 * listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorPickedListener {
		void onColorPicked(int color, String hexVal);
	}

	private final View swatch;
	private final SeekBar[] channels = new SeekBar[3];
	private OnColorPickedListener onColorPickedListener;

	private ColorPickerDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onColorPickedListener != null)
					onColorPickedListener.onColorPicked(getColor(), String.format("#%06X", getColor() & 0xFFFFFF));
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	public static ColorPickerDialog createColorPickerDialog(Context context) {
		return new ColorPickerDialog(context);
	}

	public void setInitialColor(int color) {
		channels[0].setProgress(Color.red(color));
		channels[1].setProgress(Color.green(color));
		channels[2].setProgress(Color.blue(color));
		swatch.setBackgroundColor(getColor());
	}

	public void setOnColorPickedListener(OnColorPickedListener onColorPickedListener) {
		this.onColorPickedListener = onColorPickedListener;
	}

	private int getColor() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		swatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
