/*
 * Renders a slideshow preview onto a SurfaceView from its own thread, and keeps optional
 * background music from a MediaPlayer in step with it. Settings supplies the video size,
 * animations, texts and audio options once, at construction. On each frame, draw() asks
 * SlideshowAnimation to paint into an offscreen bitmap at video size. It then scales and centres
 * that bitmap on the surface, adjusts the music volume and reports progress. The host calls
 * resume() to start the drawing thread and pause() or destroy() to stop it, while play(), stop()
 * and rewind() only switch the playing flag and the music.
 */
package com.brisavel.slideshow3.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.util.Settings;

public class SlideshowSurfaceView extends SurfaceView implements Runnable {

	public static interface OnProgressListener {
		public void onProgressListener(int duration, int progress);
	}

	public static interface OnCompletionListener {
		public void onCompletionListener();
	}

	/**
	 * Created anew by each resume() and joined by pause(); it is null until the first resume().
	 */
	Thread previewThread = null;

	SurfaceHolder ourHolder;

	/**
	 * Written from the UI thread and read by the drawing thread, hence volatile. Clearing running
	 * ends the run() loop. playing is passed to SlideshowAnimation.draw on each frame and decides
	 * whether resume() restarts the music.
	 */
	volatile boolean running;
	volatile boolean playing;
	/**
	 * Frames per second of the last frame, by integer division: a 16 ms frame gives 1000 / 16 =
	 * 62. The value is left unchanged after a frame measured at 0 ms.
	 */
	long fps;
	private long timeThisFrame;

	/**
	 * Offscreen frame at the video's own resolution; bitmapCanvas draws into it, and draw() scales
	 * it onto the surface canvas.
	 */
	Bitmap bitmap;
	Canvas canvas, bitmapCanvas;
	Paint paint;

	BitmapAnimation[] bitmapAnimation = null;
	BitmapText[] bitmapText = null;
	SlideshowAnimation slideshowAnimation = null;
	SlideshowSequence slideshowSequence = null;
	MediaPlayer mediaPlayer;
	int videoWidth;
	int videoHeight;

	Activity activity;
	Matrix matrix;

	boolean fadeOut;
	float timeFadeOut;
	boolean loop;

	OnProgressListener mOnProgressListener;
	OnCompletionListener mOnCompletionListener;

	/**
	 * Colour used to clear the surface: black when built without attributes, otherwise the
	 * previewBackgroundColor attribute, or 0 (transparent) if that attribute is absent.
	 */
	int mBackgroundColor;

	public SlideshowSurfaceView(Context context) {
		super(context);

		if (!isInEditMode())
			init(context, null);
	}

	public SlideshowSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode())
			init(context, attrs);
	}

	public SlideshowSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode())
			init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs == null) {
			mBackgroundColor = Color.BLACK;
		} else {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideshowSurfaceView);
			mBackgroundColor = a.getColor(R.styleable.SlideshowSurfaceView_previewBackgroundColor, 0);
			a.recycle();
		}

		ourHolder = getHolder();
		paint = new Paint();

		// The view must be created with an Activity context; any other Context throws
		// ClassCastException here.
		activity = (Activity) context;

		videoWidth = Settings.getVideoWidth(activity);
		videoHeight = Settings.getVideoHeight(activity);

		bitmapAnimation = Settings.getBitmapAnimations(activity);
		bitmapText = Settings.getBitmapTexts(activity);

		// Video sequence
		slideshowSequence = new SlideshowSequence(Settings.getDurationByFrame(activity), Settings.getDurationFade(activity), bitmapAnimation, videoWidth, videoHeight);

		// Video animation
		slideshowAnimation = new SlideshowAnimation(slideshowSequence, videoWidth, videoHeight, bitmapAnimation, bitmapText);

		matrix = new Matrix();

		bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);

		initAudio();

		running = true;
		playing = false;
	}

	private boolean initAudio() {
		boolean ok = true;

		String audio = Settings.getMp3FilePath(activity);
		fadeOut = Settings.getFadeOut(activity);
		timeFadeOut = Settings.getTimeFadeOut(activity);
		loop = Settings.getLoop(activity);

		// Music loads only when audio is enabled and a non-empty path is set. Otherwise
		// mediaPlayer stays null, and every audio step elsewhere is skipped.
		if (Settings.getAudioEnabled(activity) && audio != null && !audio.equals("")) {
			if (loadMusic(audio)) {
				mediaPlayer.setLooping(loop);
			} else {
				ok = false;
			}
		}

		return ok;
	}

	@Override
	public void run() {
		while (running) {
			long startFrameTime = System.currentTimeMillis();

			update();
			draw();

			timeThisFrame = System.currentTimeMillis() - startFrameTime;
			if (timeThisFrame > 0) {
				fps = 1000 / timeThisFrame;
			}

			try {
				// The short sleep yields the CPU between frames. An interrupt is ignored, so only
				// clearing running ends the loop.
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
	}

	public void update() {

	}

	public void draw() {
		if (ourHolder.getSurface().isValid()) {
			canvas = ourHolder.lockCanvas();

			if (canvas != null) {
				canvas.drawColor(mBackgroundColor);

				// A true result marks the end of the slideshow. The view stops and goes back to
				// time 0 before the completion listener is told.
				if (slideshowAnimation.draw(bitmapCanvas, false, playing)) {
					rewind();

					if (mOnCompletionListener != null)
						mOnCompletionListener.onCompletionListener();
				}

				// Refere bitmap image to center canvas
				matrix.reset();

				// Fit-inside scaling centred on the longer side. For example, a 1080x1920 canvas
				// with 1280x720 video gives ratios 0.84375 and 2.67, so factor = 0.84375 and dy =
				// (1920 - 720 * 0.84375) / 2 = 656.25.
				float ratioWidth = (float) canvas.getWidth() / (float) videoWidth;
				float ratioHeight = (float) canvas.getHeight() / (float) videoHeight;
				float factor = Math.min(ratioWidth, ratioHeight);

				matrix.postScale(factor, factor);// Scale all
				float dx = 0;
				float dy = 0;

				if (ratioWidth > ratioHeight) {
					dx = (canvas.getWidth() - videoWidth * factor) / 2;
				} else {
					dy = (canvas.getHeight() - videoHeight * factor) / 2;
				}

				matrix.postTranslate(dx, dy);// Center translate

				canvas.drawBitmap(bitmap, matrix, paint);

				ourHolder.unlockCanvasAndPost(canvas);

				if (mediaPlayer != null) {
					float volume = 1f;

					// Linear fade over the last timeFadeOut units. For example, duration 60000 and
					// timeFadeOut 3000 at position 58500 gives volume 1500 / 3000 = 0.5.
					if (fadeOut && getPosition() >= getDuration() - timeFadeOut) {
						volume = getDuration() - getPosition();
						volume = volume / timeFadeOut;
					}

					if (mediaPlayer.isPlaying())
						mediaPlayer.setVolume(volume, volume);
				}

				if (mOnProgressListener != null)
					mOnProgressListener.onProgressListener(getDuration(), getPosition());
			}
		}
	}

	public void pause() {
		running = false;
		// Waits for the drawing thread to finish its frame, so a later resume() or destroy() never
		// runs beside it.
		try {
			if (previewThread != null)
				previewThread.join();
		} catch (InterruptedException e) {
		}

		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public void resume() {
		running = true;
		// Each resume starts a new thread; pause() has waited for the old one to exit.
		previewThread = new Thread(this);
		previewThread.setPriority(Thread.MAX_PRIORITY);
		previewThread.start();

		if (playing)
			play();
	}

	public void destroy() {
		stop();

		pause();

		paint = null;

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		canvas = null;
		matrix = null;

		clearCache();

		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
	}

	public void clearCache() {
		slideshowAnimation.clearBitmapCache();
	}

	public void play() {
		if (mediaPlayer != null) {
			// When looping, the slideshow time is wrapped to the track length: time 70000 on a
			// 60000 ms track seeks to 10000. seekTo takes milliseconds.
			if (loop && mediaPlayer.getDuration() > 0)
				mediaPlayer.seekTo(slideshowAnimation.getCurrentTime() % mediaPlayer.getDuration());
			else
				mediaPlayer.seekTo(slideshowAnimation.getCurrentTime());

			mediaPlayer.start();
		}

		playing = true;
	}

	public void stop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

		playing = false;
	}

	public void rewind() {
		stop();

		slideshowAnimation.setCurrentTime(0);

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}

	}

	public boolean isPlaying() {
		return playing;
	}

	public int getDuration() {
		return slideshowAnimation.getDuration();
	}

	public int getPosition() {
		return slideshowAnimation.getCurrentTime();
	}

	public void setPosition(int progress) {
		slideshowAnimation.setCurrentTime(progress);
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		mOnProgressListener = onProgressListener;
	}

	public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
		mOnCompletionListener = onCompletionListener;
	}

	/**
	 * MediaPlayer.create returns null when the source can't be prepared. Both that case and the
	 * caught exceptions give false.
	 */
	private boolean loadMusic(String strFile) {
		boolean ok = false;
		mediaPlayer = null;

		try {
			mediaPlayer = MediaPlayer.create(activity, Uri.parse(strFile));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return ok;
		} catch (SecurityException e) {
			e.printStackTrace();
			return ok;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return ok;
		}

		if (mediaPlayer != null) {
			ok = true;
		}

		return ok;
	}

	public SlideshowAnimation getSlideshowAnimation() {
		return slideshowAnimation;
	}

}
