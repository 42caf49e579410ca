package com.android.media.cts;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.Vector;

/**
 * H.264 video encoding for the slideshow export.
 */
public class EncodeAndMux {

	private static final String MIME_TYPE = "video/avc";

	/**
	 * Sizes offered to the user, smallest first.
	 */
	private static final int[][] VIDEO_SIZES = { { 640, 360 }, { 854, 480 }, { 1280, 720 }, { 1920, 1080 } };

	/**
	 * The sizes, as "width height", that one of the device's H.264 encoders supports.
	 */
	public static Vector<String> getSupportedVideoSizes() {
		Vector<String> sizes = new Vector<>();
		MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
		for (int[] size : VIDEO_SIZES) {
			for (MediaCodecInfo codec : codecs) {
				if (codec.isEncoder() && supportsSize(codec, size[0], size[1])) {
					sizes.add(size[0] + " " + size[1]);
					break;
				}
			}
		}
		return sizes;
	}

	private static boolean supportsSize(MediaCodecInfo codec, int width, int height) {
		for (String type : codec.getSupportedTypes()) {
			if (type.equalsIgnoreCase(MIME_TYPE))
				return codec.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(width, height);
		}
		return false;
	}
}
