package com.brisavel.slideshow3.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.media.cts.EncodeAndMux;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.RegenerateBitmapAnimation;
import com.brisavel.slideshow3.util.Settings;

import java.util.Vector;

/**
 * Video size, seconds per photo and fade length. A new size recomputes every stored path for it.
 */
public class VideoSettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * The draw code divides by (duration - fade), so the shortest duration offered is longer than
	 * the longest fade: any pair the user can choose keeps that positive.
	 */
	static final int[] DURATIONS = { 3000, 4000, 5000, 6000, 8000, 10000, 12000, 15000 };
	static final int[] FADES = { 500, 1000, 1500, 2000 };

	Vector<String> sizes;
	Spinner spinnerSize;
	Spinner spinnerDuration;
	Spinner spinnerFade;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings_layout);

		sizes = EncodeAndMux.getSupportedVideoSizes();
		String[] sizeLabels = new String[sizes.size()];
		for (int i = 0; i < sizeLabels.length; i++)
			sizeLabels[i] = sizes.get(i).replace(" ", " x ");

		spinnerSize = setUpSpinner(R.id.spinnerSize, sizeLabels, sizes.indexOf(Settings.getVideoSize(this)));
		spinnerDuration = setUpSpinner(R.id.spinnerDuration, secondsLabels(R.string.seconds_per_photo, DURATIONS), indexOf(DURATIONS, Settings.getDurationByFrame(this)));
		spinnerFade = setUpSpinner(R.id.spinnerFade, secondsLabels(R.string.seconds_fade, FADES), indexOf(FADES, Settings.getDurationFade(this)));
	}

	private Spinner setUpSpinner(int id, String[] labels, int selection) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if (selection >= 0)
			spinner.setSelection(selection);
		spinner.setOnItemSelectedListener(this);
		return spinner;
	}

	private String[] secondsLabels(int format, int[] millis) {
		String[] labels = new String[millis.length];
		for (int i = 0; i < millis.length; i++)
			labels[i] = getString(format, millis[i] / 1000f);
		return labels;
	}

	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++)
			if (values[i] == value)
				return i;
		return -1;
	}

	/**
	 * Also called once per spinner for the selection shown on opening: only a value that differs
	 * from the stored one is stored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spinnerSize) {
			if (!sizes.get(position).equals(Settings.getVideoSize(this))) {
				Settings.setVideoSize(this, sizes.get(position));
				regenerate();
			}
		} else if (parent == spinnerDuration) {
			Settings.setDurationByFrame(this, DURATIONS[position]);
		} else {
			Settings.setDurationFade(this, FADES[position]);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Recomputes the stored paths for the stored size on a worker thread. The dialog can't be
	 * cancelled, so the screen stays until the new paths are stored.
	 */
	private void regenerate() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.video_regenerating));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new RegenerateBitmapAnimation(this, Settings.getVideoWidth(this), Settings.getVideoHeight(this),
				new RegenerateBitmapAnimation.OnCompletionListener() {
					@Override
					public void onCompletionListener(BitmapAnimation[] bitmapAnimations) {
						Settings.setBitmapAnimations(VideoSettingsActivity.this, bitmapAnimations);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}, new RegenerateBitmapAnimation.OnProgressListener() {
					@Override
					public void onProgressListener(final int total, final int count) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.setMax(total);
								progressDialog.setProgress(count);
							}
						});
					}
				})).start();
	}
}
