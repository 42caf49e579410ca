/*
 * Checks three encoder rules under Robolectric: PCMFadeInOut's linear fade of an audio tail,
 * SlideshowAnimation's frame count and drawing, and Muxer's output for video alone, video then
 * audio, or unreadable audio. Before each test, setUp prepares Host and makes a fresh temporary
 * directory, and each test works only with files it writes there. The fade test goes through the
 * fade helper, which writes a constant signal, fades it and reads the samples back. The Muxer test
 * runs under the Host.FlagMuxer shadow and reads the flags it records.
 */
package com.brisavel.slideshow3.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brisavel.slideshow3.Host;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.core.SlideshowAnimation;
import com.brisavel.slideshow3.core.SlideshowSequence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules making a video rests on: the fade of the audio's tail, the number of frames drawn, and
 * Muxer's two paths.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderRulesTest {

	/**
	 * Per-test temporary directory that holds every input and output file; setUp creates it and
	 * nothing here deletes it.
	 */
	File dir;

	/**
	 * Host.setUp and Host.setUpMedia run before the directory is made, so every test starts with
	 * Host prepared.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.setUpMedia();
		dir = Files.createTempDirectory("encoder").toFile();
	}

	/**
	 * Runs PCMFadeInOut over half a second of constant stereo and returns the output's 16-bit
	 * samples, interleaved left then right; timeFadeOut is in milliseconds.
	 */
	short[] fade(int timeFadeOut) throws Exception {
		// Half a second of 44100 Hz stereo at 1000: four of PCMFadeInOut's 22050-byte blocks.
		ByteBuffer pcm = ByteBuffer.allocate(88200).order(ByteOrder.nativeOrder());
		while (pcm.hasRemaining())
			pcm.putShort((short) 1000);
		File in = new File(dir, "in.pcm");
		File out = new File(dir, "out.pcm");
		Files.write(in.toPath(), pcm.array());
		new PCMFadeInOut(in.getPath(), out.getPath(), 44100, 2, timeFadeOut);
		// The samples are read back in native order, the order they were written in, so a level of
		// 1000 comes back as 1000.
		ShortBuffer faded = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.nativeOrder()).asShortBuffer();
		short[] samples = new short[faded.remaining()];
		faded.get(samples);
		return samples;
	}

	@Test
	public void fadeOutFallsLinearlyToSilenceOverTheTail() throws Exception {
		// 250 ms: frames 11025 on fall from 1 towards 0, both channels alike; earlier ones stay.
		short[] samples = fade(250);
		// 88200 bytes are 44100 samples, or 22050 stereo frames, and the fade keeps that length;
		// 250 ms at 44100 Hz is 11025 frames, so the tail starts at frame 22050 - 11025 = 11025
		// and frame 11025 + 5512 lies halfway down, at 1000 * 0.5 = 500.
		assertEquals(44100, samples.length);
		assertEquals(1000, samples[2 * 11024 + 1]);
		assertEquals(1000, samples[2 * 11025]);
		assertEquals(500, samples[2 * (11025 + 5512)]);
		assertEquals(500, samples[2 * (11025 + 5512) + 1]);
		assertEquals(0, samples[44099]);

		// A fade longer than the sound fades all of it.
		samples = fade(2000);
		// With the fade spread over all 22050 frames, sample 0 is still at full level and frame
		// 11025 is the midpoint, hence 500 there.
		assertEquals(44100, samples.length);
		assertEquals(1000, samples[0]);
		assertEquals(500, samples[2 * 11025]);
		assertEquals(0, samples[44099]);
	}

	@Test
	public void frameCountIsThirtyPerSecondOfTheShowAndAllAreDrawnBeforeItsEnd() {
		BitmapAnimation[] photos = new BitmapAnimation[3];
		for (int i = 0; i < 3; i++) {
			photos[i] = new BitmapAnimation();
			photos[i].pathName = new File(dir, "missing.png").getPath();
			photos[i].bitmapWidth = 640;
			photos[i].bitmapHeight = 360;
			photos[i].fromScale = photos[i].toScale = 1f;
		}
		// Slides 5000 ms long overlapping by 1000: 3 * 4000 + 1000 ms.
		SlideshowSequence sequence = new SlideshowSequence(5000, 1000, photos, 640, 360);
		SlideshowAnimation animation = new SlideshowAnimation(sequence, 640, 360, photos, new BitmapText[3]);
		// 13000 ms at 30 frames per second gives 13000 * 30 / 1000 = 390 frames.
		assertEquals(13000, animation.getDuration());
		assertEquals(390, animation.getFrameCount());

		Canvas canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
		// Each of the 390 draws must return false, which the test takes to mean the show has not
		// ended before its last frame.
		for (int i = 0; i < animation.getFrameCount(); i++)
			assertFalse(animation.draw(canvas, true, false));
		assertEquals(2, animation.getActualFrame());
	}

	@Test
	@Config(shadows = Host.FlagMuxer.class)
	public void muxerCopiesVideoAloneOrVideoThenAudio() throws Exception {
		byte[] videoBytes = new byte[300000];
		Arrays.fill(videoBytes, (byte) 7);
		byte[] audioBytes = new byte[5000];
		Arrays.fill(audioBytes, (byte) 9);
		File video = new File(dir, "video.mp4");
		File audio = new File(dir, "audio.m4a");
		Files.write(video.toPath(), videoBytes);
		Files.write(audio.toPath(), audioBytes);

		File out = new File(dir, "alone.mp4");
		// flags is static state shared across calls, so it is cleared here to count only the flags
		// from the calls below.
		Host.FlagMuxer.flags.clear();
		// With null audio the video is copied alone, so the output must match the input byte for
		// byte.
		assertTrue(Muxer.mux(null, video, out));
		assertArrayEquals(videoBytes, Files.readAllBytes(out.toPath()));
		// Only the video's key frame is marked as one
		assertEquals(Arrays.asList(1, 0), Host.FlagMuxer.flags);

		out = new File(dir, "both.mp4");
		// With audio the output must be the video's 300000 bytes followed by the audio's 5000,
		// which the two slices at offset 300000 check.
		assertTrue(Muxer.mux(audio, video, out));
		byte[] both = Files.readAllBytes(out.toPath());
		assertArrayEquals(videoBytes, Arrays.copyOf(both, 300000));
		assertArrayEquals(audioBytes, Arrays.copyOfRange(both, 300000, both.length));

		// Audio that does not open as a SoundFile stops it before any output is written.
		File text = new File(dir, "audio.txt");
		Files.write(text.toPath(), audioBytes);
		out = new File(dir, "none.mp4");
		// SoundFile.create gives null for a .txt name, so mux must return false and must not
		// create the output file.
		assertFalse(Muxer.mux(text, video, out));
		assertFalse(out.exists());
	}
}
