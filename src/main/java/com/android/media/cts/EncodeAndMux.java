package com.android.media.cts;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * H.264 video encoding for the slideshow export.
 */
public class EncodeAndMux {

	private static final String MIME_TYPE = "video/avc";

	public static final int FRAME_RATE = 30;

	private static final long TIMEOUT_US = 10000;

	/**
	 * Sizes offered to the user, smallest first.
	 */
	private static final int[][] VIDEO_SIZES = { { 640, 360 }, { 854, 480 }, { 1280, 720 }, { 1920, 1080 } };

	private MediaCodec encoder;
	private MediaMuxer muxer;
	private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	private int track = -1;
	/**
	 * Presentation times follow the bytes queued, so raw video and PCM audio share one clock.
	 */
	private long bytesPerSecond;
	private long bytesQueued;

	private int width;
	private int height;
	private int colorFormat;
	private int[] argb;
	private byte[] yuv;

	/**
	 * The sizes, as "width height", that one of the device's H.264 encoders supports.
	 */
	public static Vector<String> getSupportedVideoSizes() {
		Vector<String> sizes = new Vector<>();
		for (int[] size : VIDEO_SIZES) {
			if (findEncoder(size[0], size[1]) != null)
				sizes.add(size[0] + " " + size[1]);
		}
		return sizes;
	}

	/**
	 * The device's first H.264 encoder for width x height, or null.
	 */
	private static MediaCodecInfo findEncoder(int width, int height) {
		for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (codec.isEncoder() && supportsSize(codec, width, height))
				return codec;
		}
		return null;
	}

	private static boolean supportsSize(MediaCodecInfo codec, int width, int height) {
		for (String type : codec.getSupportedTypes()) {
			if (type.equalsIgnoreCase(MIME_TYPE))
				return codec.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(width, height);
		}
		return false;
	}

	/**
	 * An H.264 encoder for frames of width x height at FRAME_RATE, written as a video-only MP4.
	 * Frames go in as YUV420 byte buffers: an input surface is not offered by every encoder.
	 */
	public EncodeAndMux(int width, int height, String outputPath) throws IOException {
		MediaCodecInfo codec = findEncoder(width, height);
		if (codec == null)
			throw new IOException("No H.264 encoder for " + width + "x" + height);

		// Semi-planar (NV12) is the layout most encoders take; planar (I420) is the other one.
		colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		for (int format : codec.getCapabilitiesForType(MIME_TYPE).colorFormats) {
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
				colorFormat = format;
		}

		this.width = width;
		this.height = height;
		argb = new int[width * height];
		yuv = new byte[width * height * 3 / 2];

		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		// 4 bits a pixel per second: about 3.7 Mbit/s at 1280x720.
		format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		start(MediaCodec.createByCodecName(codec.getName()), format, outputPath, (long) yuv.length * FRAME_RATE);
	}

	/**
	 * An encoder of 16-bit PCM to the given audio format (e.g. AAC), written as an audio-only file.
	 */
	public EncodeAndMux(MediaFormat format, String outputPath) throws IOException {
		start(MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME)), format, outputPath,
				format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2);
	}

	private void start(MediaCodec encoder, MediaFormat format, String outputPath, long bytesPerSecond) throws IOException {
		this.encoder = encoder;
		this.bytesPerSecond = bytesPerSecond;
		encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		encoder.start();
		muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	/**
	 * Encodes one frame of the video size.
	 */
	public void encodeFrame(Bitmap frame) {
		frame.getPixels(argb, 0, width, 0, 0, width, height);

		// BT.601 limited range; U and V are taken from the top-left pixel of each 2x2 block.
		int chroma = width * height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = argb[y * width + x];
				int r = (pixel >> 16) & 0xff;
				int g = (pixel >> 8) & 0xff;
				int b = pixel & 0xff;
				yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);

				if ((x & 1) == 0 && (y & 1) == 0) {
					byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					int block = (y / 2) * (width / 2) + x / 2;
					if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						yuv[chroma + block * 2] = u;
						yuv[chroma + block * 2 + 1] = v;
					} else {
						yuv[chroma + block] = u;
						yuv[chroma + chroma / 4 + block] = v;
					}
				}
			}
		}

		write(yuv, yuv.length);
	}

	/**
	 * Queues length bytes of raw input, over as many input buffers as they need.
	 */
	public void write(byte[] data, int length) {
		int done = 0;
		while (done < length) {
			int index = encoder.dequeueInputBuffer(TIMEOUT_US);
			if (index >= 0) {
				ByteBuffer buffer = encoder.getInputBuffer(index);
				buffer.clear();
				int size = Math.min(length - done, buffer.remaining());
				buffer.put(data, done, size);
				encoder.queueInputBuffer(index, 0, size, bytesQueued * 1000000 / bytesPerSecond, 0);
				done += size;
				bytesQueued += size;
			}
			drain(false);
		}
	}

	/**
	 * Ends the stream, writes what the encoder still holds and closes the file.
	 */
	public void finish() {
		int index;
		while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0)
			drain(false);
		encoder.queueInputBuffer(index, 0, 0, bytesQueued * 1000000 / bytesPerSecond, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		drain(true);

		encoder.stop();
		encoder.release();
		muxer.stop();
		muxer.release();
	}

	/**
	 * Writes the encoded output to the muxer; until the end of stream when end is set, else until
	 * the encoder has nothing more ready.
	 */
	private void drain(boolean end) {
		while (true) {
			int index = encoder.dequeueOutputBuffer(info, end ? TIMEOUT_US : 0);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// The output format carries the codec's configuration data, which the muxer needs
				// before the first sample.
				track = muxer.addTrack(encoder.getOutputFormat());
				muxer.start();
			} else if (index >= 0) {
				// Configuration data is already in the track's format.
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					info.size = 0;
				if (info.size > 0) {
					ByteBuffer buffer = encoder.getOutputBuffer(index);
					buffer.position(info.offset);
					buffer.limit(info.offset + info.size);
					muxer.writeSampleData(track, buffer, info);
				}
				encoder.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					return;
			} else if (!end) {
				return;
			}
		}
	}
}
