package com.brisavel.slideshow3.util;

import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * The largest power of two that, as a decode's sample size, keeps both sides of the image at
	 * least as large as the requested size. The options must hold the image's bounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
			inSampleSize *= 2;
		return inSampleSize;
	}
}
