package com.brisavel.slideshow3.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brisavel.slideshow3.core.SlideshowSurfaceView;

/**
 * Plays the slideshow from the start over the whole screen and closes when it ends; back closes
 * it too.
 */
public class PreviewFullscreenActivity extends AppCompatActivity implements SlideshowSurfaceView.OnCompletionListener {

	SlideshowSurfaceView slideshowSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideshowSurfaceView = new SlideshowSurfaceView(this);
		setContentView(slideshowSurfaceView);
		slideshowSurfaceView.setOnCompletionListener(this);
		// Marked as playing here; resume() then starts the drawing thread and the music.
		slideshowSurfaceView.play();
	}

	@Override
	protected void onResume() {
		super.onResume();
		slideshowSurfaceView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		slideshowSurfaceView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		slideshowSurfaceView.destroy();
	}

	/**
	 * Called from the drawing thread.
	 */
	@Override
	public void onCompletionListener() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
