/*
 * Copies a raw 16-bit PCM file to a new file and fades its last timeFadeOut milliseconds linearly
 * to silence. The fade length in bytes is derived from the sample rate and channel count.
 * Everything before that tail is copied in blocks of the audio system's minimum buffer size. The
 * tail is read whole, scaled in place by fadeOut(), and written last. I/O errors are printed, and
 * the constructor returns normally.
 */
package com.brisavel.slideshow3.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class PCMFadeInOut {

	int numChannelCount;

	public PCMFadeInOut(String fileInputPath, String fileOutputPath, int numSampleRate, int numChannelCount, int timeFadeOut) {
		this.numChannelCount = numChannelCount;

		try {
			FileInputStream fileInputStream = new FileInputStream(fileInputPath);
			FileOutputStream fileOutputStream = new FileOutputStream(fileOutputPath);

			int minBufferSize = AudioRecord.getMinBufferSize(numSampleRate, numChannelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

			// getMinBufferSize returns a negative error code for an unsupported rate; the retry
			// asks again with twice the rate.
			if (minBufferSize < 0)
				minBufferSize = AudioRecord.getMinBufferSize(numSampleRate * 2, numChannelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

			// Fade length in bytes, at 2 bytes per sample per channel. For example, 44100 Hz
			// stereo with a 1000 ms fade gives 44100 * 2 * 2 = 176400 bytes.
			int numBytesFadeOut = numSampleRate * numChannelCount * 2 * timeFadeOut / 1000;
			byte[] buffer = new byte[minBufferSize];
			int len = 0;

			// Blocks are copied until exactly the fade length remains, the last one cut short so as
			// not to reach into it; that tail is then read in one call.
			while (fileInputStream.available() > numBytesFadeOut) {
				len = fileInputStream.read(buffer, 0, Math.min(buffer.length, fileInputStream.available() - numBytesFadeOut));

				if (len > -1)
					fileOutputStream.write(buffer, 0, len);
			}

			byte[] buffer2 = new byte[numBytesFadeOut];
			// A single read is used for the tail, so len may be -1 at end of file. In that case
			// sampleLength in fadeOut is 0 and nothing is scaled.
			len = fileInputStream.read(buffer2);
			fadeOut(buffer2, len);

			if (len > -1)
				fileOutputStream.write(buffer2, 0, len);

			fileOutputStream.close();
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();			
		}
	}

	private void fadeOut(byte[] buffer, int len) {

		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

		int bytesPerSample = numChannelCount * 2;
		int sampleLength = len / bytesPerSample;

		for (int i = 0; i < sampleLength; i++)
			for (int c = 0; c < numChannelCount; c++) {
				shortBuffer.mark();
				short shortVal = shortBuffer.get();
				// Each frame is scaled by 1 - i / frames, with all channels of a frame getting the
				// same factor. With 44100 frames, frame 22050 is halved and frame 0 is unchanged.
				// mark() and reset() write each scaled value back over the sample just read.
				shortVal = (short) (shortVal * (1 - (float) i / sampleLength));
				shortBuffer.reset();
				shortBuffer.put(shortVal);

			}
	}

}
