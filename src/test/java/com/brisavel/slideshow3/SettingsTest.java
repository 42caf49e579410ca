/*
 * Exercises the Settings store through a MainActivity built fresh in setUp. The first test checks
 * the defaults that init writes. The second checks that the photo animation list and the caption
 * list stay the same length. The third checks that ConfigurationManager holds writes until commit,
 * in one store shared across activities but separate from a named store.
 */
package com.brisavel.slideshow3;

import android.app.Activity;

import com.brisavel.slideshow3.activity.MainActivity;
import com.brisavel.slideshow3.core.BitmapAnimation;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.util.Settings;
import com.brisavel.sollara.ConfigurationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Activity activity;

	@Before
	public void setUp() {
		Host.setUp();
		activity = Robolectric.buildActivity(MainActivity.class).get();
	}

	/**
	 * Sets quadrantX and zoom away from a fresh animation's values, so a read-back shows these
	 * fields survive storage, not just the path.
	 */
	private static BitmapAnimation animation(String path) {
		BitmapAnimation animation = new BitmapAnimation();
		animation.pathName = path;
		animation.quadrantX = 1;
		animation.zoom = -0.5f;
		return animation;
	}

	/**
	 * Only the top caption gets text; the other two keep BitmapText.Text's defaults, which the
	 * second test reads back as the center size.
	 */
	private static BitmapText text(String top) {
		BitmapText text = new BitmapText(new BitmapText.Text(), new BitmapText.Text(), new BitmapText.Text());
		text.top.text = top;
		return text;
	}

	@Test
	public void initStoresDefaultsOnlyForMissingKeys() {
		// This value is set before init and must survive it; the second init call shows that a
		// repeat call overwrites nothing.
		Settings.setDurationByFrame(activity, 5000);
		Settings.init(activity);
		Settings.init(activity);
		assertEquals(5000, Settings.getDurationByFrame(activity));
		assertEquals(1000, Settings.getDurationFade(activity));
		assertEquals(2000, Settings.getTimeFadeOut(activity));
		assertTrue(Settings.getFadeOut(activity) && Settings.getLoop(activity) && Settings.getAudioEnabled(activity));
		assertNull(Settings.getMp3FilePath(activity));
		assertEquals(0, Settings.getNumPhotos(activity));
		assertEquals(1280, Settings.getVideoWidth(activity));
		assertEquals(720, Settings.getVideoHeight(activity));
		assertEquals(Settings.TUTORIAL_WELCOME, Settings.getTutorial(activity));
	}

	@Test
	public void listsShareTheAnimationCount() {
		Settings.setBitmapAnimations(activity, new BitmapAnimation[] { animation("a"), animation("b"), animation("c") });
		Settings.setBitmapTexts(activity, new BitmapText[] { text("A"), text("B"), text("C") });
		BitmapAnimation stored = Settings.getBitmapAnimations(activity)[1];
		assertEquals("b", stored.pathName);
		assertEquals(1, stored.quadrantX);
		assertEquals(-0.5f, stored.zoom, 0);

		// Storing two animations after three texts trims the captions to two: "A" and "B" stay and
		// "C" goes, so index 2 is out of range for both get and set.
		Settings.setBitmapAnimations(activity, new BitmapAnimation[] { animation("a"), animation("c") });
		assertArrayEquals(new String[] { "a", "c" }, Settings.getPathNames(activity));
		assertEquals(2, Settings.getBitmapTexts(activity).length);
		assertEquals("B", Settings.getBitmapTexts(activity)[1].top.text);
		assertNull(Settings.getBitmapText(activity, 2));
		assertFalse(Settings.setBitmapText(activity, text("X"), 2));
		assertTrue(Settings.setBitmapText(activity, text("Y"), 1));
		assertEquals("Y", Settings.getBitmapText(activity, 1).top.text);
		assertEquals(BitmapText.DEFAULT_SIZE, Settings.getBitmapText(activity, 1).center.size);
	}

	@Test
	public void batchWritesWaitForCommitInOneAppWideStore() {
		ConfigurationManager batch = new ConfigurationManager(activity);
		batch.setAutoCommit(false);
		// With auto-commit off these puts stay out of the store until commit, so a second manager
		// on another activity sees no "count" yet.
		batch.putInt("count", 3);
		batch.putString("name", "x");
		ConfigurationManager other = new ConfigurationManager(Robolectric.buildActivity(Activity.class).get());
		assertFalse(other.contains("count"));
		batch.commit();
		assertEquals(3, other.getInt("count"));
		assertEquals("x", other.getString("name"));
		// A manager opened with the name "Notification" reads a separate store, so it lacks the
		// committed key.
		assertFalse(new ConfigurationManager(activity, "Notification").contains("count"));

		// A removal through one manager is seen at once through the other, since both read the
		// same store.
		other.remove("name");
		assertNull(batch.getString("name"));
	}
}
