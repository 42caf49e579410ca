/*
 * Seeds three one-colour 640x360 PNG photos and the video settings, then taps the drawer to start
 * MakeVideoActivity. It polls that activity until it finishes and reads the file it leaves in
 * OutputActivity's folder. The checks treat that file as raw YUV frames followed by any PCM audio,
 * so its length and byte offsets follow from the frame size. The last test shows that a track
 * without an extension stops the run before any file is written.
 */
package com.brisavel.slideshow3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisavel.slideshow3.Host;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making a video from the drawer as a user does, with three one-colour photos at 640x360 and
 * 1000 ms per photo with a 500 ms fade: 2000 ms, 60 frames of 345600 YUV bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {

	/**
	 * One 4:2:0 frame: 640 * 360 = 230400 luma bytes plus half that again for chroma, 345600 in
	 * all.
	 */
	static final int FRAME = 640 * 360 * 3 / 2;
	/**
	 * 60 * 345600 = 20736000 bytes; three 1000 ms photos with 500 ms fades give 3 * (1000 - 500) +
	 * 500 = 2000 ms.
	 */
	static final int VIDEO = 60 * FRAME;

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.setUpMedia();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();

		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		BitmapAnimation[] photos = new BitmapAnimation[3];
		for (int i = 0; i < 3; i++) {
			Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			File file = new File(main.getCacheDir(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			photos[i] = new BitmapAnimation();
			photos[i].pathName = file.getPath();
			photos[i].inSampleSize = 1;
			photos[i].bitmapWidth = 640;
			photos[i].bitmapHeight = 360;
			// Equal from and to scales of 1 give no zoom over a photo's time, so each frame's
			// middle stays that photo's flat colour.
			photos[i].fromScale = photos[i].toScale = 1f;
		}
		Settings.setBitmapAnimations(main, photos);
		Settings.setVideoSize(main, "640 360");
		Settings.setDurationByFrame(main, 1000);
		Settings.setDurationFade(main, 500);
		Settings.setAudioEnabled(main, false);
	}

	/**
	 * Taps "Save video" in the drawer and runs the screen it starts until it finishes.
	 */
	Activity makeVideo() throws Exception {
		NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
		navigation.getMenu().performIdentifierAction(R.id.nav_save_layout, 0);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity activity = Robolectric.buildActivity(MakeVideoActivity.class, intent).setup().get();
		// Polls up to 1200 times at 50 ms, about 60 s, idling the main looper each round so
		// results posted by the video work get handled.
		for (int i = 0; i < 1200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		return activity;
	}

	File[] videos() {
		return OutputActivity.getFolder(main).listFiles();
	}

	@Test
	public void threePhotosMakeOneVideoThatTheListOpens() throws Exception {
		Activity activity = makeVideo();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, videos().length);
		byte[] video = Files.readAllBytes(videos()[0].toPath());
		assertEquals(VIDEO, video.length);
		// Luma in the middle of the first frame is red's (82), of the last blue's (41).
		int middle = 180 * 640 + 320;
		assertEquals(82, video[middle] & 0xff);
		// 59 * FRAME is where the 60th and last frame starts.
		assertEquals(41, video[59 * FRAME + middle] & 0xff);

		// Handing MakeVideoActivity's OK result back to main makes it open OutputActivity for
		// result, and its list must hold the one video.
		shadowOf(main).receiveResult(new Intent(main, MakeVideoActivity.class), Activity.RESULT_OK, null);
		Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(OutputActivity.class.getName(), list.getComponent().getClassName());
		OutputActivity output = Robolectric.buildActivity(OutputActivity.class, list).setup().get();
		ListView listView = (ListView) ((ViewGroup) output.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, listView.getAdapter().getCount());
		// Tapping the row must ask to view the file as video/mp4 through a content Uri that ends
		// with the file's name.
		shadowOf(listView).performItemClick(0);
		Intent view = shadowOf(output).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals("content", view.getData().getScheme());
		assertTrue(view.getData().getPath().endsWith(videos()[0].getName()));
	}

	@Test
	public void anMp3IsLoopedToTheVideoAndFadedOut() throws Exception {
		// Half a second of 16-bit stereo at 1000; the host's MP3 decoder hands its bytes on as PCM.
		ByteBuffer pcm = ByteBuffer.allocate(88200).order(ByteOrder.nativeOrder());
		while (pcm.hasRemaining())
			pcm.putShort((short) 1000);
		File mp3 = new File(main.getCacheDir(), "song.mp3");
		Files.write(mp3.toPath(), pcm.array());
		Settings.setMp3FilePath(main, Uri.fromFile(mp3).toString());
		Settings.setAudioEnabled(main, true);
		Settings.setLoop(main, true);
		Settings.setFadeOut(main, true);
		Settings.setTimeFadeOut(main, 1000);

		Activity activity = makeVideo();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		byte[] video = Files.readAllBytes(videos()[0].toPath());
		// Four loops fill the 2000 ms, the video's samples coming first.
		assertEquals(VIDEO + 4 * 88200, video.length);
		// Slicing from offset VIDEO leaves the audio alone, read in the native order it was
		// written in.
		ByteBuffer audio = ByteBuffer.wrap(video, VIDEO, 4 * 88200).slice().order(ByteOrder.nativeOrder());
		assertEquals(1000, audio.getShort(0));
		// 176400 bytes is the first second; its last stereo frame is still at the full 1000, since
		// the 1000 ms fade-out covers only the final second.
		assertEquals(1000, audio.getShort(176400 - 4));
		// 176400 + 88200 bytes is 1.5 s, halfway through the fade, so about 500; the last sample
		// at 2 s comes to about 0.
		assertEquals(500, audio.getShort(176400 + 88200), 1);
		assertEquals(0, audio.getShort(4 * 88200 - 2), 1);
	}

	@Test
	public void anAudioFileWithoutExtensionIsRefused() throws Exception {
		File song = new File(main.getCacheDir(), "song");
		Files.write(song.toPath(), new byte[1000]);
		Settings.setMp3FilePath(main, Uri.fromFile(song).toString());
		Settings.setAudioEnabled(main, true);

		Activity activity = makeVideo();
		// A track path with no extension fails the run: there is no OK result, the no-extension
		// toast shows, and no file is written.
		assertFalse(shadowOf(activity).getResultCode() == Activity.RESULT_OK);
		assertEquals(main.getString(R.string.no_extension_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, videos().length);
	}
}
