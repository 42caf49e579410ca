package com.brisavel.sollara;

import android.media.ExifInterface;

import java.io.IOException;

public class AlbumUtils {

	/**
	 * The EXIF rotation of a photo file in degrees: 0, 90, 180 or 270. A file without EXIF data, or
	 * one that can't be read, gives 0.
	 */
	public static int getOrientation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
