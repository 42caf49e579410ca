/*
 * Tests PhotosActivity in Robolectric in two ways. One adds photos through the gallery picker and
 * the progress dialog that reads them. The other reorders, removes and edits seeded photos in the
 * drag-sort list. Helpers write real JPEGs into a temporary folder, store animations and captions
 * through Settings, and find popup menu items by walking the view tree. seed and idle are public
 * or package-wide because the caption and preview tests reuse them.
 */
package com.brisavel.slideshow3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavel.slideshow3.Host;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.util.Settings;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a blue JPEG of the given size and, unless the orientation is normal, then sets the
	 * EXIF orientation tag, so the pixels stay unrotated while the tag says how to turn them.
	 */
	static String jpeg(File dir, String name, int width, int height, int exifOrientation) throws Exception {
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
			exif.saveAttributes();
		}
		return file.getPath();
	}

	/** Stores photos a, b, c (64x36) with top captions "A", "", "C". */
	public static String[] seed(Activity activity, File dir) throws Exception {
		String[] paths = new String[3];
		BitmapAnimation[] animations = new BitmapAnimation[3];
		BitmapText[] texts = new BitmapText[3];
		for (int i = 0; i < 3; i++) {
			// The files are named a.jpg, b.jpg and c.jpg from the letters of "abc".
			paths[i] = jpeg(dir, "abc".charAt(i) + ".jpg", 64, 36, ExifInterface.ORIENTATION_NORMAL);
			animations[i] = new BitmapAnimation();
			animations[i].pathName = paths[i];
			animations[i].bitmapWidth = 64;
			animations[i].bitmapHeight = 36;
			animations[i].zoom = 0.25f;
			// calculate is given 1280 by 720; a 64x36 photo needs scale 1280 / 64 = 20 to cover
			// that, the base the zoom edit below works from.
			animations[i].calculate(1280, 720);
			texts[i] = new BitmapText(new BitmapText.Text(), new BitmapText.Text(), new BitmapText.Text());
		}
		texts[0].top.text = "A";
		texts[2].top.text = "C";
		Settings.setBitmapAnimations(activity, animations);
		Settings.setBitmapTexts(activity, texts);
		return paths;
	}

	static void idle() {
		// Advances the main looper's clock by one second, so delayed tasks run as well as due
		// ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Checks that the activity asked for several images through GET_CONTENT and answers with a
	 * ClipData of file Uris. It then waits up to 30 s for the progress dialog to close while
	 * idling the looper, and requires the stored photo count to have grown.
	 */
	private static void pick(PhotosActivity activity, String... paths) throws Exception {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(new File(paths[0])));
		for (int i = 1; i < paths.length; i++)
			clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
		Intent result = new Intent();
		result.setClipData(clip);
		int before = Settings.getNumPhotos(activity);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		long end = System.currentTimeMillis() + 30000;
		while (progress.isShowing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertFalse("photos still being read", progress.isShowing());
		assertTrue(Settings.getNumPhotos(activity) > before);
		idle();
	}

	private static View row(ListView list, int position) {
		// A ListView holds child views only for its visible rows, so the position is made relative
		// to the first visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String[] captions(Activity activity) {
		BitmapText[] texts = Settings.getBitmapTexts(activity);
		String[] tops = new String[texts.length];
		for (int i = 0; i < texts.length; i++)
			tops[i] = texts[i].top.text;
		return tops;
	}

	@Test
	public void addsPhotosFromTheGalleryAndAdvancesTheTutorialAtThree() throws Exception {
		Host.setUp();
		File dir = tmp.newFolder();
		String wide = jpeg(dir, "wide.jpg", 640, 360, ExifInterface.ORIENTATION_NORMAL);
		String turned = jpeg(dir, "turned.jpg", 400, 600, ExifInterface.ORIENTATION_ROTATE_90);
		String big = jpeg(dir, "big.jpg", 2560, 1440, ExifInterface.ORIENTATION_NORMAL);

		PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class).setup().visible().get();
		// The tutorial is set to the photos step after setup, so the picks below decide when it
		// moves on.
		Settings.setTutorial(activity, Settings.TUTORIAL_PHOTOS);
		shadowOf(activity).clickMenuItem(R.id.menu_add_photos);
		pick(activity, wide);
		// One photo leaves the tutorial at the photos step; the next pick brings the count to
		// three and moves it on to the audio step.
		assertEquals(1, Settings.getNumPhotos(activity));
		assertEquals(Settings.TUTORIAL_PHOTOS, Settings.getTutorial(activity));

		shadowOf(activity).clickMenuItem(R.id.menu_add_photos);
		pick(activity, turned, big);
		assertEquals(Settings.TUTORIAL_AUDIO, Settings.getTutorial(activity));

		assertArrayEquals(new String[] { wide, turned, big }, Settings.getPathNames(activity));
		BitmapAnimation[] animations = Settings.getBitmapAnimations(activity);
		// The 400x600 file tagged ROTATE_90 is stored with orientation 90 and its width and height
		// swapped to 600x400.
		assertEquals(90, animations[1].orientation);
		assertEquals(600, animations[1].bitmapWidth);
		assertEquals(400, animations[1].bitmapHeight);
		// The 2560x1440 photo is read at sample size 2, giving width 1280, while the 640x360 photo
		// keeps sample size 1.
		assertEquals(2, animations[2].inSampleSize);
		assertEquals(1280, animations[2].bitmapWidth);
		assertEquals(1, animations[0].inSampleSize);
		// Newly added photos get one empty top caption each.
		assertArrayEquals(new String[] { "", "", "" }, captions(activity));

		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		assertEquals(turned, ((TextView) row(list, 1).findViewById(R.id.filename)).getText().toString());
	}

	@Test
	public void reordersAndRemovesWithCaptionsAndEditsPanZoomAndCaption() throws Exception {
		Host.setUp();
		org.robolectric.android.controller.ActivityController<PhotosActivity> controller = Robolectric
				.buildActivity(PhotosActivity.class).setup().visible();
		PhotosActivity activity = controller.get();
		String[] p = seed(activity, tmp.newFolder());
		// The list is read only after this pause and resume, and it then shows the three photos
		// seeded after setup.
		controller.pause().resume();
		idle();
		DragSortListView list = (DragSortListView) activity.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		ImageView caption0 = (ImageView) row(list, 0).findViewById(R.id.imageViewText);
		// Row 0's photo has caption "A", and its caption icon carries a green SRC_ATOP filter.
		assertEquals(new PorterDuffColorFilter(Color.rgb(0, 150, 0), PorterDuff.Mode.SRC_ATOP), caption0.getColorFilter());

		// Moving a to the end turns a, b, c into b, c, a, and the captions move with their photos
		// to "", "C", "A".
		list.moveItem(0, 2);
		idle();
		assertArrayEquals(new String[] { p[1], p[2], p[0] }, Settings.getPathNames(activity));
		assertArrayEquals(new String[] { "", "C", "A" }, captions(activity));
		// Removing position 1, which is photo c, leaves b and a with captions "" and "A".
		list.removeItem(1);
		idle();
		assertArrayEquals(new String[] { p[1], p[0] }, Settings.getPathNames(activity));
		assertArrayEquals(new String[] { "", "A" }, captions(activity));
		assertEquals(2, list.getCount());
		assertEquals(p[0], ((TextView) row(list, 1).findViewById(R.id.filename)).getText().toString());

		row(list, 0).findViewById(R.id.linearLayoutQuadrant).performClick();
		choose(R.id.menu_90);
		BitmapAnimation first = Settings.getBitmapAnimation(activity, 0);
		assertEquals(0, first.quadrantX);
		assertEquals(-1, first.quadrantY);
		assertEquals(0, first.toY);
		assertEquals(90f, row(list, 0).findViewById(R.id.quadrant).getRotation(), 0f);

		row(list, 1).findViewById(R.id.linearLayoutZoom).performClick();
		// This menu item sets zoom to -0.75, a zoom-out, so the scale runs from 20 + 0.75 = 20.75
		// down to the covering scale of 20.
		choose(R.id.menu_min_0);
		BitmapAnimation second = Settings.getBitmapAnimation(activity, 1);
		assertEquals(-0.75f, second.zoom, 0f);
		assertEquals(20f + 0.75f, second.fromScale, 0.001f);
		assertEquals(20f, second.toScale, 0.001f);

		row(list, 1).findViewById(R.id.imageViewText).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), edit.getComponent().getClassName());
		// The caption icon opens TextActivity with the row's position as the "position" extra.
		assertEquals(1, edit.getIntExtra("position", -1));
	}

	/** Clicks the item with this id in the popup menu on screen. */
	private static void choose(int itemId) {
		// The popup's content view is searched for its ListView, whose adapter items are the menu
		// items.
		ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
				menu.performItemClick(null, i, 0);
				idle();
				return;
			}
		// Reached only when no item has the id, and it fails the test.
		fail("no menu item " + itemId);
	}

	private static ListView findList(View view) {
		// Depth-first search that returns the first ListView in child order, or null when the tree
		// has none.
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}
}
