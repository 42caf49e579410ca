/*
 * Decodes an audio file with SoundFile on a new background thread, passing the caller's listener
 * through to the decoder. On failure it shows a toast and calls listener.reportCompleted(null); a
 * null filename takes that path at once, without starting a thread. The decoded SoundFile is not
 * kept by this class. A static cancel flag is cleared at the start of every load and is otherwise
 * changed only through cancel().
 */
package com.brisavel.slideshow3.encoder;

import android.app.Activity;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.activity.MainActivity;
import com.ringdroid.soundfile.SoundFile;

import java.io.File;

public class AudioLoader {

	private static Thread mLoadSoundFileThread;
	private static boolean mCancel;

	public static void cancel(boolean cancel) {
		mCancel = cancel;
	}

	public static boolean isCancel() {
		return mCancel;
	}

	public static void loadFromFile(final Activity activity, String filename, final SoundFile.ProgressListener listener) {
		if (filename == null) {
			MainActivity.showToast(activity, activity.getResources().getText(R.string.audio_read_error).toString());
			if (listener != null)
				listener.reportCompleted(null);

			return;
		}

		final File file;
		file = new File(filename);

		if (file == null) {
			MainActivity.showToast(activity, activity.getResources().getText(R.string.audio_read_error).toString());
			if (listener != null)
				listener.reportCompleted(null);

			return;
		}

		// Cleared before the thread starts, so a cancel left over from an earlier load has no
		// effect on this one.
		mCancel = false;

		mLoadSoundFileThread = new Thread() {
			@Override
			public void run() {
				try {
					SoundFile soundFile = SoundFile.create(file.getAbsolutePath(), listener);

					if (soundFile == null) {
						// Builds the error message from the file extension: "Song.FLAC" splits
						// into ["song", "flac"] and gives the bad-extension text plus " flac",
						// while "song" gives the no-extension text.
						String[] components = file.getName().toLowerCase().split("\\.");
						String err;

						if (components.length < 2) {
							err = activity.getResources().getString(R.string.no_extension_error);
						} else {
							err = activity.getResources().getString(R.string.bad_extension_error) + " " + components[components.length - 1];
						}

						MainActivity.showToast(activity, err);

						if (listener != null)
							listener.reportCompleted(null);

						return;
					}
				} catch (final Exception e) {
					MainActivity.showToast(activity, activity.getResources().getText(R.string.audio_read_error).toString());

					if (listener != null)
						listener.reportCompleted(null);
				}
			}
		};

		mLoadSoundFileThread.start();
	}
}
