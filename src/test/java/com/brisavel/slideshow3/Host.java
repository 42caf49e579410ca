package com.brisavel.slideshow3;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part that Robolectric lacks, shared by the tests and the start: the device's codecs,
 * the user's "Allow" for storage, and a SurfaceView whose surface can be drawn on.
 */
public class Host {

	/**
	 * Registers an H.264 encoder (up to 1920x1080), an AAC encoder and an MP3 decoder, then grants
	 * the storage permission.
	 */
	public static void setUp() {
		CodecProfileLevel high41 = new CodecProfileLevel();
		high41.profile = CodecProfileLevel.AVCProfileHigh;
		high41.level = CodecProfileLevel.AVCLevel41;
		addCodec("host.avc.encoder", true, MediaFormat.createVideoFormat("video/avc", 1920, 1080), new CodecProfileLevel[] { high41 },
				new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar });
		addCodec("host.aac.encoder", true, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new CodecProfileLevel[0], new int[0]);
		addCodec("host.mp3.decoder", false, MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), new CodecProfileLevel[0], new int[0]);
		grantStorage();
	}

	public static void grantStorage() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
	}

	private static void addCodec(String name, boolean encoder, MediaFormat format, CodecProfileLevel[] profileLevels, int[] colorFormats) {
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
						.setIsEncoder(encoder).setProfileLevels(profileLevels).setColorFormats(colorFormats).build())
				.build());
	}

	/**
	 * A SurfaceView whose holder hands out a valid surface and a canvas over a bitmap of the view's
	 * size, as a phone's compositor does.
	 */
	@Implements(SurfaceView.class)
	public static class ScreenSurfaceView extends ShadowSurfaceView {

		private final ScreenHolder holder = new ScreenHolder();

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		private static class ScreenHolder extends FakeSurfaceHolder {

			private final Application application = RuntimeEnvironment.getApplication();
			// In NATIVE graphics mode a Surface over a SurfaceTexture gets no native object, so
			// isValid() would always be false. It is valid while its app runs: Robolectric starts
			// a new app for each test and never ends the old one's drawing threads.
			private final Surface surface = new Surface(new SurfaceTexture(false)) {
				@Override
				public boolean isValid() {
					return RuntimeEnvironment.getApplication() == application;
				}
			};
			private Bitmap screen;

			@Override
			public Surface getSurface() {
				return surface;
			}

			@Override
			public synchronized Canvas lockCanvas() {
				// A phone hands out the next buffer once a frame, at 60 Hz.
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
				}
				if (screen == null)
					screen = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		}
	}

	/**
	 * For making videos: an AAC decoder, and an H.264 encoder whose buffers hold a 1920x1080 YUV420
	 * frame. Its output is its input, so the written samples are the frames as drawn. Public folders
	 * such as Movies lie in the external storage root, as on a phone.
	 */
	public static void setUpMedia() {
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		addCodec("host.aac.decoder", false, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new CodecProfileLevel[0], new int[0]);
		int frame = 1920 * 1080 * 3 / 2;
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put(in);
			}
		}));
	}

	/**
	 * The phone's file parser: a file is one track of the type its extension names in any case (.mp3 MP3,
	 * .m4a AAC, else H.264), read in samples as large as the buffer takes, each put at the offset
	 * asked for. Only the first sample is a key frame.
	 */
	@Implements(MediaExtractor.class)
	public static class FileExtractor {

		private byte[] data;
		private MediaFormat format;
		private int position;
		private int last;

		@Implementation
		protected void setDataSource(String path) throws IOException {
			data = Files.readAllBytes(new File(path).toPath());
			String name = path.toLowerCase();
			if (name.endsWith(".mp3"))
				format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
			else if (name.endsWith(".m4a"))
				format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
			else
				format = MediaFormat.createVideoFormat("video/avc", 640, 360);
		}

		@Implementation
		protected MediaFormat getTrackFormat(int index) {
			return format;
		}

		@Implementation
		protected void selectTrack(int index) {
		}

		@Implementation
		protected int readSampleData(ByteBuffer buffer, int offset) {
			if (position >= data.length)
				return -1;
			last = Math.min(buffer.capacity() - offset, data.length - position);
			buffer.clear();
			buffer.position(offset);
			buffer.put(data, position, last);
			buffer.limit(offset + last);
			buffer.position(offset);
			return last;
		}

		@Implementation
		protected boolean advance() {
			position += last;
			return position < data.length;
		}

		@Implementation
		protected int getSampleFlags() {
			return position == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
		}
	}

	/**
	 * Robolectric's muxer, which also keeps the flags of every sample written.
	 */
	@Implements(MediaMuxer.class)
	public static class FlagMuxer extends ShadowMediaMuxer {

		public static final List<Integer> flags = new ArrayList<>();

		@Implementation
		protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset, int size, long time, int flags) {
			FlagMuxer.flags.add(flags);
			ShadowMediaMuxer.nativeWriteSampleData(muxer, track, buffer, offset, size, time, flags);
		}
	}
}
