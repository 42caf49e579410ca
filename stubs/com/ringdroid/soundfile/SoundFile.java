package com.ringdroid.soundfile;

/**
 * STAND-IN for the audio decoder library, which no registry serves: reads an audio file to 16-bit
 * PCM through the platform's MediaExtractor and MediaCodec.
 */
public class SoundFile {

	public interface ProgressListener {
		void reportCompleted(SoundFile soundFile);
	}

	/**
	 * Null for a file whose extension this can't read.
	 */
	public static SoundFile create(String fileName, ProgressListener progressListener) throws Exception {
		return null;
	}
}
