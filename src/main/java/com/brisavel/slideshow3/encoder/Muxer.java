/*
 * Copies the first track of a video file, and of an audio file if one is given, into a new MPEG-4
 * file with MediaMuxer. mux() stores the three files in static fields. When audio is given, it
 * first checks that SoundFile can parse the audio, and returns false if it can't. The result is
 * true only if the whole copy finishes without an exception. Because the inputs live in static
 * fields, calls must not overlap.
 */
package com.brisavel.slideshow3.encoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.ringdroid.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Muxer {

	private static File audio;
	private static File video;
	private static File output;
	private static File mFile;
	private static SoundFile mSoundFile;

	public static boolean mux(final File audio, final File video, final File output) {
		Muxer.audio = audio;
		Muxer.video = video;
		Muxer.output = output;

		// With audio, the flow runs through loadFromFile and then mux(true); without it, straight
		// to mux(false).
		return (audio != null) ? loadFromFile(audio.getAbsolutePath()) : mux(false);
	}

	private static boolean loadFromFile(String filename) {
		boolean ok = false;
		mFile = new File(filename);

		try {
			// Parses the whole audio file only as a check. The parsed result is not used by the
			// muxing itself.
			mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null);

			if (mSoundFile == null) {
				return ok;
			}

		} catch (final Exception e) {
			return ok;
		}

		ok = Muxer.mux(true);

		return ok;
	}

	private static boolean mux(boolean bAudio) {
		boolean ok = false;

		try {
			Muxer.output.createNewFile();
			String outputFile = Muxer.output.getAbsolutePath();

			// Each sample is read 100 bytes into a 256 KiB buffer, so a single sample may be at
			// most 262044 bytes.
			int sampleSize = 256 * 1024;

			MediaExtractor videoExtractor = new MediaExtractor();

			String inputVideoPath = video.getAbsolutePath(); 
			videoExtractor.setDataSource(inputVideoPath);

			MediaMuxer muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			videoExtractor.selectTrack(0);
			MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
			int videoTrack = muxer.addTrack(videoFormat);

			ByteBuffer videoBuf = ByteBuffer.allocate(sampleSize);

			// Offset at which samples are read into the buffers
			int offset = 100;

			boolean sawEOS = false;
			videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();

			MediaExtractor audioExtractor = null;
			int audioTrack = -1;
			ByteBuffer audioBuf = null;
			MediaCodec.BufferInfo audioBufferInfo = null;

			if (bAudio) {
				audioExtractor = new MediaExtractor();

				String inputAudioPath = audio.getAbsolutePath();

				audioExtractor.setDataSource(inputAudioPath);
				audioExtractor.selectTrack(0);
				MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
				audioTrack = muxer.addTrack(audioFormat);

				audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

				audioBuf = ByteBuffer.allocate(sampleSize);
				audioBufferInfo = new MediaCodec.BufferInfo();
			}

			muxer.start();

			// All video samples are written before any audio samples. A video sample keeps the key
			// frame flag the extractor gives it; every audio sample is flagged as a key frame.
			while (!sawEOS) {
				// BufferInfo.offset tells the muxer to skip the 100-byte prefix the extractor left
				// empty.
				videoBufferInfo.offset = offset;
				videoBufferInfo.size = videoExtractor.readSampleData(videoBuf, offset);

				// readSampleData returns a negative size once no samples remain, which ends the
				// loop.
				if (videoBufferInfo.size < 0) {
					sawEOS = true;
					videoBufferInfo.size = 0;
				} else {
					videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();

					// BUFFER_FLAG_SYNC_FRAME was deprecated in API 21 in favour of
					// BUFFER_FLAG_KEY_FRAME. Both equal MediaExtractor.SAMPLE_FLAG_SYNC.
					if (Build.VERSION.SDK_INT >= 21) {
						// Masking keeps only the key-frame bit of the extractor's flags and drops
						// any others.
						videoBufferInfo.flags = videoExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME;
					} else {
						videoBufferInfo.flags = videoExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_SYNC_FRAME;
					}

					muxer.writeSampleData(videoTrack, videoBuf, videoBufferInfo);
					videoExtractor.advance();
				}
			}

			if (bAudio) {
				boolean sawEOS2 = false;

				while (!sawEOS2) {
					audioBufferInfo.offset = offset;
					audioBufferInfo.size = audioExtractor.readSampleData(audioBuf, offset);

					if (audioBufferInfo.size < 0) {
						sawEOS2 = true;
						audioBufferInfo.size = 0;
					} else {
						audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();

						if (Build.VERSION.SDK_INT >= 21) {
							audioBufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
						} else {
							audioBufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
						}

						muxer.writeSampleData(audioTrack, audioBuf, audioBufferInfo);
						audioExtractor.advance();
					}
				}
			}

			// The muxer is stopped before release, and the output is complete only after stop.
			muxer.stop();
			muxer.release();
			videoExtractor.release();
			if (audioExtractor != null)
				audioExtractor.release();
			ok = true;
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return ok;
	}
}
