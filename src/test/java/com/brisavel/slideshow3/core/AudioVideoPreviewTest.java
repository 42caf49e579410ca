/*
 * Starts MainActivity at a chosen tutorial step and drives the audio settings, video settings and
 * full-screen preview screens. Each test checks that the choices land in Settings and reach
 * SlideshowSurfaceView. A small content provider under the "media" authority answers type queries
 * for two tracks, and ShadowMediaPlayer is given media info so the preview's player can open one.
 * The shared controller is paused after each test, so every test has to start through main.
 */
package com.brisavel.slideshow3.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisavel.slideshow3.Host;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.activity.AudioSettingsActivity;
import com.brisavel.slideshow3.activity.MainActivity;
import com.brisavel.slideshow3.activity.PhotosActivityTest;
import com.brisavel.slideshow3.activity.PreviewFullscreenActivity;
import com.brisavel.slideshow3.activity.VideoSettingsActivity;
import com.brisavel.slideshow3.util.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio and video settings screens and the full-screen preview, started as Android starts
 * them from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVideoPreviewTest {

	static final String MP3 = "content://media/external/audio/media/1";
	static final String WAV = "content://media/external/audio/media/2";

	/** MediaStore's part on a phone: the type of each picked track. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Any Uri other than MP3 gets audio/x-wav, so WAV is a format the app has to refuse.
		 */
		public String getType(Uri uri) { return uri.toString().equals(MP3) ? "audio/mpeg" : "audio/x-wav"; }
		/**
		 * The other calls return null or 0; the tests only need getType.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		Host.setUp();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	ActivityController<MainActivity> controller;

	/** Stops the inline preview's drawing thread. */
	@After
	public void tearDown() {
		// Each test must have called main first; otherwise controller is still null here.
		controller.pause();
	}

	/** MainActivity as the launcher starts it, with the tutorial at the given step. */
	MainActivity main(String tutorial) {
		// The tutorial step is written after create and before start and resume, so the later
		// lifecycle steps see the chosen step.
		controller = Robolectric.buildActivity(MainActivity.class).create();
		Settings.setTutorial(controller.get(), tutorial);
		MainActivity main = controller.start().postCreate(null).resume().visible().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(int id) {
		// The string resources hold HTML, and converting them gives the plain text the dialog
		// shows, for comparison.
		return Html.fromHtml(RuntimeEnvironment.getApplication().getString(id)).toString();
	}

	/** The surface view of a full-screen preview as Android creates it. */
	static SlideshowSurfaceView preview() {
		PreviewFullscreenActivity activity = Robolectric.buildActivity(PreviewFullscreenActivity.class).create().get();
		// Only create runs; the view is read straight from the content view's first child.
		return (SlideshowSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The user picks the given track in the picker the activity started. */
	static void pick(Activity activity, String uri) {
		idle();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker must be ACTION_PICK on external audio; the reply hands back the chosen Uri as
		// the result data.
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		idle();
	}

	@Test
	public void pickingMusic() {
		MainActivity main = main(Settings.TUTORIAL_AUDIO);
		// At the audio step, the tutorial dialog's positive button opens the track picker.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pick(main, MP3);
		assertEquals(MP3, Settings.getMp3FilePath(main));
		// Picking a track moves the tutorial on to the preview step.
		assertEquals(Settings.TUTORIAL_PREVIEW, Settings.getTutorial(main));

		AudioSettingsActivity audio = Robolectric.setupActivity(AudioSettingsActivity.class);
		audio.findViewById(R.id.buttonPick).performClick();
		pick(audio, WAV);
		// The WAV pick is refused with the format-error dialog, and the stored path stays the MP3.
		assertEquals(message(R.string.audio_format_error), shadowOf(dialog()).getMessage().toString());
		assertEquals(MP3, Settings.getMp3FilePath(main));
	}

	@Test
	public void audioSettingsReachThePreview() {
		MainActivity main = main(Settings.TUTORIAL_DONE);
		Settings.setMp3FilePath(main, MP3);
		// Media info with a 60000 ms duration lets the shadow player open the MP3 Uri.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(MP3)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SlideshowSurfaceView view = preview();
		// With no audio choices made yet, the player loops and fade-out is on.
		assertTrue(view.mediaPlayer.isLooping());
		assertTrue(view.fadeOut);
		// Closing the preview frees the player
		MediaPlayer player = view.mediaPlayer;
		view.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		AudioSettingsActivity audio = Robolectric.setupActivity(AudioSettingsActivity.class);
		// Each click turns one checkbox off (audio, fade-out and loop), so a new preview has no
		// player and neither flag set.
		audio.findViewById(R.id.checkBoxAudio).performClick();
		audio.findViewById(R.id.checkBoxFadeOut).performClick();
		audio.findViewById(R.id.checkBoxLoop).performClick();
		view = preview();
		assertNull(view.mediaPlayer);
		assertFalse(view.fadeOut);
		assertFalse(view.loop);

		// A fresh screen turns audio back on while loop stays off, so the new player does not
		// loop.
		audio = Robolectric.setupActivity(AudioSettingsActivity.class);
		audio.findViewById(R.id.checkBoxAudio).performClick();
		assertFalse(preview().mediaPlayer.isLooping());
	}

	@Test
	public void videoSettingsReachThePaths() throws Exception {
		MainActivity main = main(Settings.TUTORIAL_DONE);
		PhotosActivityTest.seed(main, main.getCacheDir());
		VideoSettingsActivity video = Robolectric.setupActivity(VideoSettingsActivity.class);
		((Spinner) video.findViewById(R.id.spinnerSize)).setSelection(0);
		idle();
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("640 360", Settings.getVideoSize(main));
		// 64x36 photos cover 640x360 from scale 10, zoomed in by 0.25
		for (BitmapAnimation animation : Settings.getBitmapAnimations(main)) {
			assertEquals(10f, animation.fromScale, 0);
			assertEquals(10.25f, animation.toScale, 0);
		}
		((Spinner) video.findViewById(R.id.spinnerDuration)).setSelection(1);
		((Spinner) video.findViewById(R.id.spinnerFade)).setSelection(2);
		idle();
		// 4 s a photo, 1.5 s fades: 3 * 2.5 s + 1.5 s
		assertEquals(9000, preview().getDuration());
	}

	@Test
	public void fullscreenPreviewInTheTutorial() throws Exception {
		MainActivity main = main(Settings.TUTORIAL_PREVIEW);
		PhotosActivityTest.seed(main, main.getCacheDir());
		// 300 ms photos with 100 ms fades give 3 * (300 - 100) + 100 = 700 ms, which keeps the run
		// short.
		Settings.setDurationByFrame(main, 300);
		Settings.setDurationFade(main, 100);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The tutorial button starts the preview for result, and the same intent is used below to
		// reply.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		long start = System.currentTimeMillis();
		ActivityController<PreviewFullscreenActivity> preview = Robolectric.buildActivity(PreviewFullscreenActivity.class, intent).setup();
		// Polls up to 1000 times at 10 ms for the preview to finish by itself when the slideshow
		// ends.
		for (int i = 0; i < 1000 && !preview.get().isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(preview.get().isFinishing());
		// 3 * 200 ms + 100 ms
		assertTrue(System.currentTimeMillis() - start >= 700);
		preview.pause().stop().destroy();
		// Even a cancelled return from the preview moves the tutorial on to the export message.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(message(R.string.tutorial_export), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void musicFormatsAndTheAudioScreensPick() {
		MainActivity main = main(Settings.TUTORIAL_DONE);
		// A file Uri has no provider to ask: its extension decides, in any case
		assertTrue(AudioSettingsActivity.isCorrectFormatAudio(main, "file:///sdcard/Music/Song.MP3"));
		assertFalse(AudioSettingsActivity.isCorrectFormatAudio(main, "file:///sdcard/Music/song.ogg"));
		assertFalse(AudioSettingsActivity.isCorrectFormatAudio(main, "file:///sdcard/Music/song"));

		// The add-audio button opens AudioSettingsActivity for result; the track picked there is
		// shown on that screen and stored.
		main.findViewById(R.id.buttonAddAudio).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		AudioSettingsActivity audio = Robolectric.buildActivity(AudioSettingsActivity.class, intent).setup().get();
		audio.findViewById(R.id.buttonPick).performClick();
		pick(audio, MP3);
		assertEquals(MP3, ((TextView) audio.findViewById(R.id.textViewFile)).getText().toString());
		assertEquals(MP3, Settings.getMp3FilePath(main));
		// Back on the main screen a finished tutorial stays finished
		shadowOf(main).receiveResult(intent, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
		assertEquals(Settings.TUTORIAL_DONE, Settings.getTutorial(main));
	}

	@Test
	public void timingChoicesAndLeavingThePreview() throws Exception {
		MainActivity main = main(Settings.TUTORIAL_DONE);
		PhotosActivityTest.seed(main, main.getCacheDir());
		VideoSettingsActivity video = Robolectric.setupActivity(VideoSettingsActivity.class);
		idle();
		// Opening the screen on the stored size recomputes nothing
		assertNull(ShadowDialog.getLatestDialog());
		Spinner duration = (Spinner) video.findViewById(R.id.spinnerDuration);
		Spinner fade = (Spinner) video.findViewById(R.id.spinnerFade);
		// Every pair of duration and fade choices is tried, and after each pair the stored photo
		// duration must stay above the stored fade.
		for (int i = 0; i < duration.getCount(); i++) {
			for (int j = 0; j < fade.getCount(); j++) {
				duration.setSelection(i);
				fade.setSelection(j);
				idle();
				assertTrue(Settings.getDurationByFrame(main) > Settings.getDurationFade(main));
			}
		}

		main.findViewById(R.id.buttonFullscreen).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PreviewFullscreenActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PreviewFullscreenActivity> preview = Robolectric.buildActivity(PreviewFullscreenActivity.class, intent).setup();
		idle();
		assertFalse(preview.get().isFinishing());
		// Back finishes the preview at once while it is still running.
		preview.get().onBackPressed();
		assertTrue(preview.get().isFinishing());
		// Leaving waits for the drawing thread, so a quick return never runs two
		preview.pause();
		assertFalse(((SlideshowSurfaceView) ((ViewGroup) preview.get().findViewById(android.R.id.content)).getChildAt(0)).previewThread.isAlive());
		preview.stop().destroy();
	}
}
