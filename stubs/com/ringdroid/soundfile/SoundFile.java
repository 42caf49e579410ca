/*
 * Decodes the first track of an audio file into one in-memory PCM byte array and returns null for
 * an extension outside the list; create finishes reading before it calls the listener once with
 * the result.
 */
package com.ringdroid.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the audio decoder library, which no registry serves: reads an audio file to 16-bit
 * PCM through the platform's MediaExtractor and MediaCodec.
 */
public class SoundFile {

	public interface ProgressListener {
		void reportCompleted(SoundFile soundFile);
	}

	private static final List<String> EXTENSIONS = Arrays.asList("mp3", "wav", "m4a", "aac", "mp4", "3gp", "3gpp", "amr", "ogg", "flac");

	private static final long TIMEOUT_US = 10000;

	private int mSampleRate;
	private int mChannels;
	private byte[] mSamples;

	/**
	 * Null for a file whose extension this can't read.
	 */
	public static SoundFile create(String fileName, ProgressListener progressListener) throws Exception {
		String[] components = new File(fileName).getName().toLowerCase().split("\\.");
		if (components.length < 2 || !EXTENSIONS.contains(components[components.length - 1]))
			return null;

		SoundFile soundFile = new SoundFile();
		soundFile.read(fileName);
		if (progressListener != null)
			progressListener.reportCompleted(soundFile);
		return soundFile;
	}

	private void read(String fileName) throws Exception {
		MediaExtractor extractor = new MediaExtractor();
		extractor.setDataSource(fileName);
		MediaFormat format = extractor.getTrackFormat(0);
		mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		extractor.selectTrack(0);

		MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
		decoder.configure(format, null, null, 0);
		decoder.start();

		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean inputDone = false;
		while (true) {
			if (!inputDone) {
				int index = decoder.dequeueInputBuffer(TIMEOUT_US);
				if (index >= 0) {
					int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
					inputDone = size < 0;
					decoder.queueInputBuffer(index, 0, inputDone ? 0 : size, inputDone ? 0 : extractor.getSampleTime(), inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
					extractor.advance();
				}
			}

			int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
			if (index >= 0) {
				ByteBuffer buffer = decoder.getOutputBuffer(index);
				byte[] chunk = new byte[info.size];
				buffer.position(info.offset);
				buffer.get(chunk);
				pcm.write(chunk, 0, chunk.length);
				decoder.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					break;
			}
		}

		decoder.stop();
		decoder.release();
		extractor.release();
		mSamples = pcm.toByteArray();
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getChannels() {
		return mChannels;
	}

	/**
	 * The decoded sound as 16-bit PCM in the platform's byte order, channels interleaved.
	 */
	public byte[] getSamples() {
		return mSamples;
	}
}
