/*
 * Saves slideshow settings as key/value pairs through ConfigurationManager and reads them back.
 * Every method opens its own ConfigurationManager on the given Activity, so the only shared state
 * is what is in storage. Simple settings use one key each. Durations and the fade time are stored
 * as decimal strings and parsed back to int. Photo animations and text overlays are flattened into
 * per-slot keys made of a prefix plus the slot index. Both lists take their length from the single
 * list_photos_array_size entry, which only setBitmapAnimations writes, and init fills in defaults
 * for absent keys so the parsing getters find numeric text.
 */
package com.brisavel.slideshow3.util;

import android.app.Activity;
import android.graphics.Color;

import com.brisavel.sollara.ConfigurationManager;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.BitmapText;
import com.android.media.cts.EncodeAndMux;

import java.util.Vector;

public class Settings {

	/**
	 * Fade-out on/off flag, stored as a boolean. The fade length is kept separately under
	 * KEY_TIME_FADE_OUT as a string.
	 */
	private static final String KEY_FADE_OUT = "fadeOut";
	private static final String KEY_AUDIO_ENABLED = "audioEnabled";

	/**
	 * The string value, not the constant's name, is what sits in storage, so changing the value
	 * would leave previously saved paths unread.
	 */
	public static final String KEY_MP3_FILE_NAME = "mp3FilePath";
	/**
	 * setMp3FilePath writes these two keys with fixed numbers on every call, whatever path it is
	 * given.
	 */
	private static final String KEY_MP3_NUM_CHANNELS = "mp3NumChannels";
	private static final String KEY_MP3_SAMPLE_RATE = "mp3SampleRate";
	private static final String KEY_LOOP = "loop";

	/**
	 * These keys are public, unlike most others here. The three numeric ones are stored as decimal
	 * strings, so anything writing them must keep them numeric text for the int getters to parse.
	 */
	public static final String KEY_DURATION_BY_FRAME = "durationByFrame";
	public static final String KEY_DURATION_FADE = "durationFade";
	public static final String KEY_VIDEO_SIZE = "videoSize";
	public static final String KEY_TIME_FADE_OUT = "timeFadeOut";

	/**
	 * One count serves both lists. setBitmapAnimations writes it, and getNumPhotos,
	 * getBitmapAnimations, getPathNames, getBitmapTexts, setBitmapText and getBitmapText all read
	 * it. Text slots are therefore only reachable up to the length of the last saved animation
	 * list.
	 */
	private static final String KEY_LIST_PHOTOS_ARRAY_SIZE = "list_photos_array_size";
	/**
	 * Prefix keys are completed with the slot index, e.g. KEY_LIST_PHOTOS_ARRAY + 3 gives
	 * "list_photos_array_3", the path of the fourth photo. The suffix is always an int, so these
	 * keys never coincide with "list_photos_array_size" despite sharing its prefix.
	 */
	private static final String KEY_LIST_PHOTOS_ARRAY = "list_photos_array_";
	private static final String KEY_LIST_ANIMATION_BITMAP_IN_SAMPLE_SIZE = "list_animation_bitmap_in_sample_size_";
	private static final String KEY_LIST_ANIMATION_BITMAP_ORIENTATION = "list_animation_bitmap_orientation_";
	private static final String KEY_LIST_ANIMATION_BITMAP_WIDTH = "list_animation_bitmap_width_";
	private static final String KEY_LIST_ANIMATION_BITMAP_HEIGHT = "list_animation_bitmap_height_";
	private static final String KEY_LIST_ANIMATION_FROM_X = "list_animation_from_x_";
	private static final String KEY_LIST_ANIMATION_FROM_Y = "list_animation_from_y_";
	private static final String KEY_LIST_ANIMATION_TO_X = "list_animation_to_x_";
	private static final String KEY_LIST_ANIMATION_TO_Y = "list_animation_to_y_";
	private static final String KEY_LIST_ANIMATION_FROM_SCALE = "list_animation_from_scale_";
	private static final String KEY_LIST_ANIMATION_TO_SCALE = "list_animation_to_scale_";
	private static final String KEY_LIST_ANIMATION_FROM_ANGLE = "list_animation_from_angle_";
	private static final String KEY_LIST_ANIMATION_TO_ANGLE = "list_animation_to_angle_";
	private static final String KEY_LIST_ANIMATION_QUADRANT_X = "list_animation_quadrant_x_";
	private static final String KEY_LIST_ANIMATION_QUADRANT_Y = "list_animation_quadrant_y_";
	private static final String KEY_LIST_ANIMATION_ZOOM = "list_animation_zoom_";

	/**
	 * Holds one tutorial stage string. The TUTORIAL_* constants below are the stage values, and
	 * getTutorial returns TUTORIAL_WELCOME when nothing is stored.
	 */
	private static final String KEY_TUTORIAL = "tutorial";
	public static final String TUTORIAL_WELCOME = "WELCOME";
	public static final String TUTORIAL_PREVIEW = "PREVIEW";
	public static final String TUTORIAL_DONE = "DONE";
	public static final String TUTORIAL_PHOTOS = "PHOTOS";
	public static final String TUTORIAL_AUDIO = "AUDIO";
	public static final String TUTORIAL_EXPORT = "EXPORT";

	/**
	 * Each slide has three text blocks (top, center, bottom) with eight keys apiece, suffixed with
	 * the slide index like the animation keys. For example, slide 2's center colour sits under
	 * "list_text_center_color_2".
	 */
	private static final String KEY_LIST_TEXT_TOP = "list_text_top_";
	private static final String KEY_LIST_TEXT_TOP_FONT = "list_text_top_font_";
	private static final String KEY_LIST_TEXT_TOP_SIZE = "list_text_top_size_";
	private static final String KEY_LIST_TEXT_TOP_ALIGN = "list_text_top_align_";
	private static final String KEY_LIST_TEXT_TOP_COLOR = "list_text_top_color_";
	private static final String KEY_LIST_TEXT_TOP_OUTLINE_COLOR = "list_text_top_outline_color_";
	private static final String KEY_LIST_TEXT_TOP_CURVED = "list_text_top_curved_";
	private static final String KEY_LIST_TEXT_TOP_SHADOW = "list_text_top_shadow_";
	private static final String KEY_LIST_TEXT_CENTER = "list_text_center_";
	private static final String KEY_LIST_TEXT_CENTER_FONT = "list_text_center_font_";
	private static final String KEY_LIST_TEXT_CENTER_SIZE = "list_text_center_size_";
	private static final String KEY_LIST_TEXT_CENTER_ALIGN = "list_text_center_align_";
	private static final String KEY_LIST_TEXT_CENTER_COLOR = "list_text_center_color_";
	private static final String KEY_LIST_TEXT_CENTER_OUTLINE_COLOR = "list_text_center_outline_color_";
	private static final String KEY_LIST_TEXT_CENTER_CURVED = "list_text_center_curved_";
	private static final String KEY_LIST_TEXT_CENTER_SHADOW = "list_text_center_shadow_";
	private static final String KEY_LIST_TEXT_BOTTOM = "list_text_bottom_";
	private static final String KEY_LIST_TEXT_BOTTOM_FONT = "list_text_bottom_font_";
	private static final String KEY_LIST_TEXT_BOTTOM_SIZE = "list_text_bottom_size_";
	private static final String KEY_LIST_TEXT_BOTTOM_ALIGN = "list_text_bottom_align_";
	private static final String KEY_LIST_TEXT_BOTTOM_COLOR = "list_text_bottom_color_";
	private static final String KEY_LIST_TEXT_BOTTOM_OUTLINE_COLOR = "list_text_bottom_outline_color_";
	private static final String KEY_LIST_TEXT_BOTTOM_CURVED = "list_text_bottom_curved_";
	private static final String KEY_LIST_TEXT_BOTTOM_SHADOW = "list_text_bottom_shadow_";

	/**
	 * Writes a default only for keys that are absent, so values already chosen survive repeated
	 * calls. On a first run it stores fade-out on, fade time 2000, audio on, no mp3 path, loop on,
	 * 8000 per frame, 1000 for the fade duration, a video size, and empty lists.
	 */
	public static void init(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		if (cm.contains(KEY_FADE_OUT) == false)
			Settings.setFadeOut(activity, true);

		if (cm.contains(KEY_TIME_FADE_OUT) == false)
			Settings.setTimeFadeOut(activity, 2000);

		if (cm.contains(KEY_AUDIO_ENABLED) == false)
			Settings.setAudioEnabled(activity, true);

		// Passing null still goes through setMp3FilePath, so the fixed channel count and sample
		// rate are stored alongside it.
		if (cm.contains(KEY_MP3_FILE_NAME) == false)
			Settings.setMp3FilePath(activity, null);

		if (cm.contains(KEY_LOOP) == false)
			Settings.setLoop(activity, true);

		if (cm.contains(KEY_DURATION_BY_FRAME) == false)
			Settings.setDurationByFrame(activity, 8000);
		
		if (cm.contains(KEY_DURATION_FADE) == false)
			Settings.setDurationFade(activity, 1000);

		// Chooses a size from the encoder's supported list; setDefaultVideoSize decides which
		// entry wins.
		if (cm.contains(KEY_VIDEO_SIZE) == false)
			Settings.setDefaultVideoSize(activity);

		// The shared count key stands for both lists. The empty animation array makes
		// setBitmapAnimations store a count of 0, and the empty text array makes setBitmapTexts
		// write no slots.
		if (cm.contains(KEY_LIST_PHOTOS_ARRAY_SIZE) == false) {
			Settings.setBitmapAnimations(activity, new BitmapAnimation[0]);
			Settings.setBitmapTexts(activity, new BitmapText[0]);
		}
	}
	
	/**
	 * Reads the shared list count with an explicit default of 0 when nothing is stored. The list
	 * getters below use the one-argument getInt instead.
	 */
	public static int getNumPhotos(Activity activity){
		
		ConfigurationManager cm = new ConfigurationManager(activity);
		
		int numPhotos = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE, 0);
		
		return numPhotos;
	}

	public static void setFadeOut(Activity activity, boolean fadeOutValue) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putBoolean(KEY_FADE_OUT, fadeOutValue);
	}

	public static boolean getFadeOut(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		boolean fadeOutValue = cm.getBoolean(KEY_FADE_OUT);

		return fadeOutValue;
	}

	/**
	 * Stored as text, e.g. 2000 becomes "2000". getTimeFadeOut turns it back into an int with
	 * Integer.valueOf.
	 */
	public static void setTimeFadeOut(Activity activity, int timeFadeOutValue) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putString(KEY_TIME_FADE_OUT, String.valueOf(timeFadeOutValue));
	}

	public static int getTimeFadeOut(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		// Integer.valueOf throws NumberFormatException when the string it receives is null or not
		// a decimal integer, so this relies on init or setTimeFadeOut having written the key.
		int timeFadeOutValue = Integer.valueOf(cm.getString(KEY_TIME_FADE_OUT));

		return timeFadeOutValue;
	}

	/**
	 * Besides the path, every call stores 2 under the channel-count key and 44100 under the
	 * sample-rate key, independent of the file named.
	 */
	public static void setMp3FilePath(Activity activity, String mp3FilePath) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putString(KEY_MP3_FILE_NAME, mp3FilePath);
		cm.putInt(KEY_MP3_NUM_CHANNELS, 2);
		cm.putInt(KEY_MP3_SAMPLE_RATE, 44100);
	}

	public static String getMp3FilePath(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		String mp3FilePath = cm.getString(KEY_MP3_FILE_NAME);

		return mp3FilePath;
	}

	public static void setLoop(Activity activity, boolean loopValue) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putBoolean(KEY_LOOP, loopValue);
	}

	public static boolean getLoop(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		boolean loopValue = cm.getBoolean(KEY_LOOP);

		return loopValue;
	}

	/**
	 * Same string round trip as the fade time: 8000 is saved as "8000" and parsed in
	 * getDurationByFrame.
	 */
	public static void setDurationByFrame(Activity activity, int durationByFrame) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putString(KEY_DURATION_BY_FRAME, String.valueOf(durationByFrame));

	}

	/**
	 * Throws NumberFormatException if the stored text is null or not a decimal integer.
	 */
	public static int getDurationByFrame(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		String durationByFrameString = cm.getString(KEY_DURATION_BY_FRAME);

		int durationByFrame = Integer.valueOf(durationByFrameString);

		return durationByFrame;
	}

	/**
	 * Same decimal-string storage as setDurationByFrame, with 1000 as init's default.
	 */
	public static void setDurationFade(Activity activity, int durationFade) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putString(KEY_DURATION_FADE, String.valueOf(durationFade));

	}

	public static int getDurationFade(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		String durationFadeString = cm.getString(KEY_DURATION_FADE);

		int durationFade = Integer.valueOf(durationFadeString);

		return durationFade;
	}

	/**
	 * Scans the supported sizes in list order and returns the first entry whose text starts with
	 * "1280", e.g. "1280 720" from ["640 480", "1280 720", "1920 1080"]. When no entry matches,
	 * the last entry is chosen, saved via setVideoSize and returned, e.g. "640 480" from ["320
	 * 240", "640 480"].
	 */
	public static String setDefaultVideoSize(Activity activity) {

		Vector<String> sizesList = EncodeAndMux.getSupportedVideoSizes();

		// The fallback below indexes sizes.length - 1, so the code needs at least one supported
		// size; an empty list would give index -1.
		String[] sizes = sizesList.toArray(new String[sizesList.size()]);

		for (int i = 0; i < sizes.length; i++) {

			if (sizes[i].startsWith("1280")) {

				return sizes[i];
			}
		}
		// No 1280 wide size: fall back to the last supported size
		int sizeIndex = sizes.length - 1;

		String videoSize = sizes[sizeIndex];

		setVideoSize(activity, videoSize);

		return videoSize;
	}

	/**
	 * Saves the text as given. getVideoWidth and getVideoHeight expect "width height" separated by
	 * a space, so other formats break their parsing.
	 */
	public static void setVideoSize(Activity activity, String videoSize) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.putString(KEY_VIDEO_SIZE, videoSize);
	}

	/**
	 * An absent or empty stored value is replaced by setDefaultVideoSize's choice, so callers get
	 * a size even before one has been saved.
	 */
	public static String getVideoSize(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		String videoSize = cm.getString(KEY_VIDEO_SIZE);

		if(videoSize == null || videoSize.equals("")) videoSize = setDefaultVideoSize(activity);
		
		return videoSize;
	}
	
	/**
	 * Takes the text before the first space, e.g. "1280 720" gives "1280" and width 1280. With no
	 * space, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static int getVideoWidth(Activity activity){
		
		String videoSize = getVideoSize(activity);
		int separatorIndex = videoSize.indexOf(' ');
		String videoWidthString = videoSize.substring(0, separatorIndex);
		
		int videoWidth = Integer.parseInt(videoWidthString);
		
		return videoWidth;
	}
	
	/**
	 * Takes the text after the last space, e.g. "1280 720" gives 720. With no space, lastIndexOf
	 * is -1, so the whole string is parsed.
	 */
	public static int getVideoHeight(Activity activity){
		
		String videoSize = getVideoSize(activity);
		int separatorIndex = videoSize.lastIndexOf(' ');
		String videoHeightString = videoSize.substring(separatorIndex + 1);
		
		int videoHeight = Integer.parseInt(videoHeightString);
		
		return videoHeight;
	}
	

	/**
	 * Flattens each animation into sixteen index-suffixed keys and records the array length as the
	 * shared count. Slots beyond a new, shorter length stay in storage, but every reader stops at
	 * the count.
	 */
	public static void setBitmapAnimations(Activity activity,
			BitmapAnimation[] listBitmapAnimation) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		// Auto-commit is turned off and commit() is called once after the loop, so the count and
		// all slots are written in a single commit rather than one per put.
		cm.setAutoCommit(false);

		// This count is also what the text getters and setBitmapText check, so saving a shorter
		// animation list hides the text slots past it.
		cm.putInt(KEY_LIST_PHOTOS_ARRAY_SIZE, listBitmapAnimation.length);

		for (int i = 0; i < listBitmapAnimation.length; i++) {

			cm.putString(KEY_LIST_PHOTOS_ARRAY + i,
					listBitmapAnimation[i].pathName);

			cm.putInt(KEY_LIST_ANIMATION_BITMAP_IN_SAMPLE_SIZE + i,
					listBitmapAnimation[i].inSampleSize);

			cm.putInt(KEY_LIST_ANIMATION_BITMAP_ORIENTATION + i,
					listBitmapAnimation[i].orientation);

			cm.putInt(KEY_LIST_ANIMATION_BITMAP_WIDTH + i,
					listBitmapAnimation[i].bitmapWidth);

			cm.putInt(KEY_LIST_ANIMATION_BITMAP_HEIGHT + i,
					listBitmapAnimation[i].bitmapHeight);

			cm.putInt(KEY_LIST_ANIMATION_FROM_X + i,
					listBitmapAnimation[i].fromX);

			cm.putInt(KEY_LIST_ANIMATION_FROM_Y + i,
					listBitmapAnimation[i].fromY);

			cm.putInt(KEY_LIST_ANIMATION_TO_X + i, listBitmapAnimation[i].toX);

			cm.putInt(KEY_LIST_ANIMATION_TO_Y + i, listBitmapAnimation[i].toY);

			// Scales and zoom are stored as floats and every other field as an int. The readers
			// use getFloat for exactly these three keys, so changing a field's type means changing
			// both sides.
			cm.putFloat(KEY_LIST_ANIMATION_FROM_SCALE + i,
					listBitmapAnimation[i].fromScale);

			cm.putFloat(KEY_LIST_ANIMATION_TO_SCALE + i,
					listBitmapAnimation[i].toScale);

			cm.putInt(KEY_LIST_ANIMATION_FROM_ANGLE + i,
					listBitmapAnimation[i].fromAngle);

			cm.putInt(KEY_LIST_ANIMATION_TO_ANGLE + i,
					listBitmapAnimation[i].toAngle);

			cm.putInt(KEY_LIST_ANIMATION_QUADRANT_X + i,
					listBitmapAnimation[i].quadrantX);

			cm.putInt(KEY_LIST_ANIMATION_QUADRANT_Y + i,
					listBitmapAnimation[i].quadrantY);

			cm.putFloat(KEY_LIST_ANIMATION_ZOOM + i,
					listBitmapAnimation[i].zoom);
		}

		// Without this call nothing written since setAutoCommit(false) is committed.
		cm.commit();
	}

	/**
	 * Rebuilds the array from the stored count, creating a new BitmapAnimation per slot. When
	 * their keys are absent, scales default to 1, quadrants to 0 and zoom to 0.25. The other int
	 * fields use the one-argument getInt.
	 */
	public static BitmapAnimation[] getBitmapAnimations(Activity activity) {
		ConfigurationManager cm = new ConfigurationManager(activity);

		int numAnimations = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE);

		BitmapAnimation[] listBitmapAnimations = new BitmapAnimation[numAnimations];

		for (int i = 0; i < numAnimations; i++) {

			listBitmapAnimations[i] = new BitmapAnimation();

			listBitmapAnimations[i].pathName = cm.getString(KEY_LIST_PHOTOS_ARRAY
					+ i);

			listBitmapAnimations[i].inSampleSize = cm
					.getInt(KEY_LIST_ANIMATION_BITMAP_IN_SAMPLE_SIZE + i);

			listBitmapAnimations[i].orientation = cm
					.getInt(KEY_LIST_ANIMATION_BITMAP_ORIENTATION + i);

			listBitmapAnimations[i].bitmapWidth = cm
					.getInt(KEY_LIST_ANIMATION_BITMAP_WIDTH + i);

			listBitmapAnimations[i].bitmapHeight = cm
					.getInt(KEY_LIST_ANIMATION_BITMAP_HEIGHT + i);

			listBitmapAnimations[i].fromX = cm
					.getInt(KEY_LIST_ANIMATION_FROM_X + i);

			listBitmapAnimations[i].fromY = cm
					.getInt(KEY_LIST_ANIMATION_FROM_Y + i);

			listBitmapAnimations[i].toX = cm.getInt(KEY_LIST_ANIMATION_TO_X
					+ i);

			listBitmapAnimations[i].toY = cm.getInt(KEY_LIST_ANIMATION_TO_Y
					+ i);

			listBitmapAnimations[i].fromScale = cm.getFloat(
					KEY_LIST_ANIMATION_FROM_SCALE + i, 1f);

			listBitmapAnimations[i].toScale = cm.getFloat(
					KEY_LIST_ANIMATION_TO_SCALE + i, 1f);

			listBitmapAnimations[i].fromAngle = cm
					.getInt(KEY_LIST_ANIMATION_FROM_ANGLE + i);

			listBitmapAnimations[i].toAngle = cm
					.getInt(KEY_LIST_ANIMATION_TO_ANGLE + i);

			listBitmapAnimations[i].quadrantX = cm.getInt(
					KEY_LIST_ANIMATION_QUADRANT_X + i, 0);

			listBitmapAnimations[i].quadrantY = cm.getInt(
					KEY_LIST_ANIMATION_QUADRANT_Y + i, 0);

			listBitmapAnimations[i].zoom = cm.getFloat(
					KEY_LIST_ANIMATION_ZOOM + i, 0.25f);
		}

		return listBitmapAnimations;
	}

	/**
	 * Reads one slot with the same keys and defaults as getBitmapAnimations. It does not compare
	 * index with the stored count, unlike getBitmapText.
	 */
	public static BitmapAnimation getBitmapAnimation(Activity activity,
			int index) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		BitmapAnimation bitmapAnimation = new BitmapAnimation();

		bitmapAnimation.pathName = cm.getString(KEY_LIST_PHOTOS_ARRAY + index);

		bitmapAnimation.inSampleSize = cm
				.getInt(KEY_LIST_ANIMATION_BITMAP_IN_SAMPLE_SIZE + index);

		bitmapAnimation.orientation = cm.getInt(KEY_LIST_ANIMATION_BITMAP_ORIENTATION
				+ index);

		bitmapAnimation.bitmapWidth = cm.getInt(KEY_LIST_ANIMATION_BITMAP_WIDTH
				+ index);

		bitmapAnimation.bitmapHeight = cm.getInt(KEY_LIST_ANIMATION_BITMAP_HEIGHT
				+ index);

		bitmapAnimation.fromX = cm.getInt(KEY_LIST_ANIMATION_FROM_X + index);

		bitmapAnimation.fromY = cm.getInt(KEY_LIST_ANIMATION_FROM_Y + index);

		bitmapAnimation.toX = cm.getInt(KEY_LIST_ANIMATION_TO_X + index);

		bitmapAnimation.toY = cm.getInt(KEY_LIST_ANIMATION_TO_Y + index);

		bitmapAnimation.fromScale = cm.getFloat(KEY_LIST_ANIMATION_FROM_SCALE
				+ index, 1f);

		bitmapAnimation.toScale = cm.getFloat(KEY_LIST_ANIMATION_TO_SCALE
				+ index, 1f);

		bitmapAnimation.fromAngle = cm.getInt(KEY_LIST_ANIMATION_FROM_ANGLE
				+ index);

		bitmapAnimation.toAngle = cm.getInt(KEY_LIST_ANIMATION_TO_ANGLE + index);

		bitmapAnimation.quadrantX = cm.getInt(KEY_LIST_ANIMATION_QUADRANT_X
				+ index, 0);

		bitmapAnimation.quadrantY = cm.getInt(KEY_LIST_ANIMATION_QUADRANT_Y
				+ index, 0);

		bitmapAnimation.zoom = cm.getFloat(KEY_LIST_ANIMATION_ZOOM + index,
				0.25f);

		return bitmapAnimation;
	}

	/**
	 * Returns only the photo paths in slot order for the stored count. A count of 0 yields an
	 * empty array.
	 */
	public static String[] getPathNames(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		int arrayLength = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE);

		String[] arrayPhotos = new String[arrayLength];

		for (int i = 0; i < arrayLength; i++) {

			arrayPhotos[i] = cm.getString(KEY_LIST_PHOTOS_ARRAY + i);
		}

		return arrayPhotos;
	}

	public static String getTutorial(Activity activity) {
		ConfigurationManager cm = new ConfigurationManager(activity);
		// Default values
		return cm.getString(KEY_TUTORIAL, TUTORIAL_WELCOME);
	}

	/**
	 * Stores any string as given; getTutorial only substitutes TUTORIAL_WELCOME when the key is
	 * absent.
	 */
	public static void setTutorial(Activity activity, String value) {
		ConfigurationManager cm = new ConfigurationManager(activity);
		cm.putString(KEY_TUTORIAL, value);
	}

	/**
	 * Defaults to false when the key is absent, while init stores true on a first run, so the
	 * result before init differs from the one after.
	 */
	public static Boolean getAudioEnabled(Activity activity) {
		ConfigurationManager cm = new ConfigurationManager(activity);
		return cm.getBoolean(KEY_AUDIO_ENABLED, false);
	}

	public static void setAudioEnabled(Activity activity, Boolean value) {
		ConfigurationManager cm = new ConfigurationManager(activity);
		cm.putBoolean(KEY_AUDIO_ENABLED, value);
	}

	/**
	 * Writes the three blocks of each slide under index-suffixed keys but leaves the shared count
	 * alone. Pass an array as long as the saved animation list; slots past the count are written
	 * but the readers in this class do not reach them.
	 */
	public static void setBitmapTexts(Activity activity,
			BitmapText[] listBitmapText) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		// Same single-commit batching as setBitmapAnimations; the commit() after the loop writes
		// every block at once.
		cm.setAutoCommit(false);

		for (int i = 0; i < listBitmapText.length; i++) {

			cm.putString(KEY_LIST_TEXT_TOP + i, listBitmapText[i].top.text);
			cm.putString(KEY_LIST_TEXT_TOP_FONT + i, listBitmapText[i].top.font);
			cm.putInt(KEY_LIST_TEXT_TOP_SIZE + i, listBitmapText[i].top.size);
			cm.putInt(KEY_LIST_TEXT_TOP_ALIGN + i, listBitmapText[i].top.align);
			cm.putInt(KEY_LIST_TEXT_TOP_COLOR + i, listBitmapText[i].top.color);
			cm.putInt(KEY_LIST_TEXT_TOP_OUTLINE_COLOR + i,
					listBitmapText[i].top.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_TOP_CURVED + i,
					listBitmapText[i].top.curved);
			cm.putBoolean(KEY_LIST_TEXT_TOP_SHADOW + i,
					listBitmapText[i].top.shadow);

			cm.putString(KEY_LIST_TEXT_CENTER + i, listBitmapText[i].center.text);
			cm.putString(KEY_LIST_TEXT_CENTER_FONT + i,
					listBitmapText[i].center.font);
			cm.putInt(KEY_LIST_TEXT_CENTER_SIZE + i,
					listBitmapText[i].center.size);
			cm.putInt(KEY_LIST_TEXT_CENTER_ALIGN + i,
					listBitmapText[i].center.align);
			cm.putInt(KEY_LIST_TEXT_CENTER_COLOR + i,
					listBitmapText[i].center.color);
			cm.putInt(KEY_LIST_TEXT_CENTER_OUTLINE_COLOR + i,
					listBitmapText[i].center.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_CENTER_CURVED + i,
					listBitmapText[i].center.curved);
			cm.putBoolean(KEY_LIST_TEXT_CENTER_SHADOW + i,
					listBitmapText[i].center.shadow);
			
			cm.putString(KEY_LIST_TEXT_BOTTOM + i, listBitmapText[i].bottom.text);
			cm.putString(KEY_LIST_TEXT_BOTTOM_FONT + i, listBitmapText[i].bottom.font);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_SIZE + i, listBitmapText[i].bottom.size);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_ALIGN + i, listBitmapText[i].bottom.align);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_COLOR + i, listBitmapText[i].bottom.color);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_OUTLINE_COLOR + i,
					listBitmapText[i].bottom.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_BOTTOM_CURVED + i,
					listBitmapText[i].bottom.curved);
			cm.putBoolean(KEY_LIST_TEXT_BOTTOM_SHADOW + i,
					listBitmapText[i].bottom.shadow);
		}

		cm.commit();
	}

	/**
	 * Sizes the array from the photo count, since no separate text count is stored. Missing keys
	 * get defaults: empty text, "serif", size 100, align 0, white fill, black outline, not curved,
	 * shadow on.
	 */
	public static BitmapText[] getBitmapTexts(Activity activity) {

		ConfigurationManager cm = new ConfigurationManager(activity);

		int numBitmapText = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE);

		BitmapText[] listBitmapText = new BitmapText[numBitmapText];

		for (int i = 0; i < listBitmapText.length; i++) {

			// New Text objects per slide, so the three blocks of one slide share no objects with
			// another slide.
			BitmapText.Text top = new BitmapText.Text();
			BitmapText.Text center = new BitmapText.Text();
			BitmapText.Text bottom = new BitmapText.Text();

			listBitmapText[i] = new BitmapText(top, center, bottom);

			listBitmapText[i].top.text = cm
					.getString(KEY_LIST_TEXT_TOP + i, "");
			listBitmapText[i].top.font = cm.getString(KEY_LIST_TEXT_TOP_FONT
					+ i, "serif");
			listBitmapText[i].top.size = cm.getInt(KEY_LIST_TEXT_TOP_SIZE
					+ i, 100);
			listBitmapText[i].top.align = cm.getInt(KEY_LIST_TEXT_TOP_ALIGN
					+ i, 0);
			listBitmapText[i].top.color = cm.getInt(KEY_LIST_TEXT_TOP_COLOR
					+ i, Color.WHITE);
			listBitmapText[i].top.outline_color = cm.getInt(
					KEY_LIST_TEXT_TOP_OUTLINE_COLOR + i, Color.BLACK);
			listBitmapText[i].top.curved = cm.getBoolean(
					KEY_LIST_TEXT_TOP_CURVED + i, false);
			listBitmapText[i].top.shadow = cm.getBoolean(
					KEY_LIST_TEXT_TOP_SHADOW + i, true);

			listBitmapText[i].center.text = cm.getString(KEY_LIST_TEXT_CENTER
					+ i, "");
			listBitmapText[i].center.font = cm.getString(
					KEY_LIST_TEXT_CENTER_FONT + i, "serif");
			listBitmapText[i].center.size = cm.getInt(KEY_LIST_TEXT_CENTER_SIZE
					+ i, 100);
			listBitmapText[i].center.align = cm.getInt(KEY_LIST_TEXT_CENTER_ALIGN
					+ i, 0);
			listBitmapText[i].center.color = cm.getInt(KEY_LIST_TEXT_CENTER_COLOR
					+ i, Color.WHITE);
			listBitmapText[i].center.outline_color = cm.getInt(
					KEY_LIST_TEXT_CENTER_OUTLINE_COLOR + i, Color.BLACK);
			listBitmapText[i].center.curved = cm.getBoolean(
					KEY_LIST_TEXT_CENTER_CURVED + i, false);
			listBitmapText[i].center.shadow = cm.getBoolean(
					KEY_LIST_TEXT_CENTER_SHADOW + i, true);

			listBitmapText[i].bottom.text = cm.getString(KEY_LIST_TEXT_BOTTOM
					+ i, "");
			listBitmapText[i].bottom.font = cm.getString(
					KEY_LIST_TEXT_BOTTOM_FONT + i, "serif");
			listBitmapText[i].bottom.size = cm.getInt(KEY_LIST_TEXT_BOTTOM_SIZE
					+ i, 100);
			listBitmapText[i].bottom.align = cm.getInt(KEY_LIST_TEXT_BOTTOM_ALIGN
					+ i, 0);
			listBitmapText[i].bottom.color = cm.getInt(KEY_LIST_TEXT_BOTTOM_COLOR
					+ i, Color.WHITE);
			listBitmapText[i].bottom.outline_color = cm.getInt(
					KEY_LIST_TEXT_BOTTOM_OUTLINE_COLOR + i, Color.BLACK);
			listBitmapText[i].bottom.curved = cm.getBoolean(
					KEY_LIST_TEXT_BOTTOM_CURVED + i, false);
			listBitmapText[i].bottom.shadow = cm.getBoolean(
					KEY_LIST_TEXT_BOTTOM_SHADOW + i, true);
		}

		return listBitmapText;
	}

	/**
	 * Overwrites one slide's three blocks only when index is below the stored photo count,
	 * committing and returning true. For a larger index nothing is written or committed and false
	 * comes back; e.g. with 5 photos, index 5 returns false.
	 */
	public static boolean setBitmapText(Activity activity,
			BitmapText bitmapText, int index) {

		boolean result = false;

		ConfigurationManager cm = new ConfigurationManager(activity);

		cm.setAutoCommit(false);

		// The count is read through the same ConfigurationManager whose auto-commit was just
		// turned off; only the write branch reaches commit().
		int map_size = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE);

		if (index < map_size) {

			cm.putString(KEY_LIST_TEXT_TOP + index, bitmapText.top.text);
			cm.putString(KEY_LIST_TEXT_TOP_FONT + index, bitmapText.top.font);
			cm.putInt(KEY_LIST_TEXT_TOP_SIZE + index, bitmapText.top.size);
			cm.putInt(KEY_LIST_TEXT_TOP_ALIGN + index, bitmapText.top.align);
			cm.putInt(KEY_LIST_TEXT_TOP_COLOR + index, bitmapText.top.color);
			cm.putInt(KEY_LIST_TEXT_TOP_OUTLINE_COLOR + index,
					bitmapText.top.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_TOP_CURVED + index, bitmapText.top.curved);
			cm.putBoolean(KEY_LIST_TEXT_TOP_SHADOW + index, bitmapText.top.shadow);

			cm.putString(KEY_LIST_TEXT_CENTER + index, bitmapText.center.text);
			cm.putString(KEY_LIST_TEXT_CENTER_FONT + index,
					bitmapText.center.font);
			cm.putInt(KEY_LIST_TEXT_CENTER_SIZE + index, bitmapText.center.size);
			cm.putInt(KEY_LIST_TEXT_CENTER_ALIGN + index,
					bitmapText.center.align);
			cm.putInt(KEY_LIST_TEXT_CENTER_COLOR + index,
					bitmapText.center.color);
			cm.putInt(KEY_LIST_TEXT_CENTER_OUTLINE_COLOR + index,
					bitmapText.center.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_CENTER_CURVED + index, bitmapText.center.curved);
			cm.putBoolean(KEY_LIST_TEXT_CENTER_SHADOW + index, bitmapText.center.shadow);
			
			cm.putString(KEY_LIST_TEXT_BOTTOM + index, bitmapText.bottom.text);
			cm.putString(KEY_LIST_TEXT_BOTTOM_FONT + index,
					bitmapText.bottom.font);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_SIZE + index, bitmapText.bottom.size);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_ALIGN + index,
					bitmapText.bottom.align);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_COLOR + index,
					bitmapText.bottom.color);
			cm.putInt(KEY_LIST_TEXT_BOTTOM_OUTLINE_COLOR + index,
					bitmapText.bottom.outline_color);
			cm.putBoolean(KEY_LIST_TEXT_BOTTOM_CURVED + index, bitmapText.bottom.curved);
			cm.putBoolean(KEY_LIST_TEXT_BOTTOM_SHADOW + index, bitmapText.bottom.shadow);

			cm.commit();

			result = true;
		}

		return result;
	}

	/**
	 * Returns null when index is not below the stored photo count. Otherwise it builds a
	 * BitmapText with the same keys and defaults as getBitmapTexts, so callers must handle the
	 * null.
	 */
	public static BitmapText getBitmapText(Activity activity, int index) {

		BitmapText bitmapText = null;

		ConfigurationManager cm = new ConfigurationManager(activity);

		int map_size = cm.getInt(KEY_LIST_PHOTOS_ARRAY_SIZE);

		if (index < map_size) {

			BitmapText.Text top = new BitmapText.Text();
			BitmapText.Text center = new BitmapText.Text();
			BitmapText.Text bottom = new BitmapText.Text();

			bitmapText = new BitmapText(top, center, bottom);

			bitmapText.top.text = cm.getString(KEY_LIST_TEXT_TOP + index, "");
			bitmapText.top.font = cm.getString(KEY_LIST_TEXT_TOP_FONT + index,
					"serif");
			bitmapText.top.size = cm.getInt(KEY_LIST_TEXT_TOP_SIZE + index, 100);
			bitmapText.top.align = cm.getInt(KEY_LIST_TEXT_TOP_ALIGN + index, 0);
			bitmapText.top.color = cm.getInt(KEY_LIST_TEXT_TOP_COLOR + index,
					Color.WHITE);
			bitmapText.top.outline_color = cm.getInt(
					KEY_LIST_TEXT_TOP_OUTLINE_COLOR + index, Color.BLACK);

			bitmapText.top.curved = cm.getBoolean(
					KEY_LIST_TEXT_TOP_CURVED + index, false);
			bitmapText.top.shadow = cm.getBoolean(
					KEY_LIST_TEXT_TOP_SHADOW + index, true);
			
			bitmapText.center.text = cm
					.getString(KEY_LIST_TEXT_CENTER + index, "");
			bitmapText.center.font = cm.getString(KEY_LIST_TEXT_CENTER_FONT
					+ index, "serif");
			bitmapText.center.size = cm.getInt(KEY_LIST_TEXT_CENTER_SIZE
					+ index, 100);
			bitmapText.center.align = cm.getInt(KEY_LIST_TEXT_CENTER_ALIGN
					+ index, 0);
			bitmapText.center.color = cm.getInt(KEY_LIST_TEXT_CENTER_COLOR
					+ index, Color.WHITE);
			bitmapText.center.outline_color = cm.getInt(
					KEY_LIST_TEXT_CENTER_OUTLINE_COLOR + index, Color.BLACK);

			bitmapText.center.curved = cm.getBoolean(
					KEY_LIST_TEXT_CENTER_CURVED + index, false);
			bitmapText.center.shadow = cm.getBoolean(
					KEY_LIST_TEXT_CENTER_SHADOW + index, true);
			
			bitmapText.bottom.text = cm
					.getString(KEY_LIST_TEXT_BOTTOM + index, "");
			bitmapText.bottom.font = cm.getString(KEY_LIST_TEXT_BOTTOM_FONT
					+ index, "serif");
			bitmapText.bottom.size = cm.getInt(KEY_LIST_TEXT_BOTTOM_SIZE
					+ index, 100);
			bitmapText.bottom.align = cm.getInt(KEY_LIST_TEXT_BOTTOM_ALIGN
					+ index, 0);
			bitmapText.bottom.color = cm.getInt(KEY_LIST_TEXT_BOTTOM_COLOR
					+ index, Color.WHITE);
			bitmapText.bottom.outline_color = cm.getInt(
					KEY_LIST_TEXT_BOTTOM_OUTLINE_COLOR + index, Color.BLACK);

			bitmapText.bottom.curved = cm.getBoolean(
					KEY_LIST_TEXT_BOTTOM_CURVED + index, false);
			bitmapText.bottom.shadow = cm.getBoolean(
					KEY_LIST_TEXT_BOTTOM_SHADOW + index, true);

		}
		return bitmapText;
	}

}
