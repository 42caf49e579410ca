/*
 * Seeds three photos, opens TextActivity on position 2 and edits its captions through the
 * fragments tagged "top", "center" and "bottom". It recreates the activity to show that edits
 * survive a configuration change. It then destroys the activity and reads the stored caption back
 * through Settings, checking that photo 0's caption is untouched.
 */
package com.brisavel.slideshow3.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.brisavel.slideshow3.Host;
import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.util.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Finds a caption fragment by its tag and returns its view, so widgets that share an id in the
	 * three captions are kept apart.
	 */
	private static View part(TextActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void editsTheThreeCaptionsOfOnePhotoAndStoresThemOnLeaving() throws Exception {
		Host.setUp();
		PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
		PhotosActivityTest.seed(photos, tmp.newFolder());

		Intent intent = new Intent(photos, TextActivity.class).putExtra("position", 2);
		ActivityController<TextActivity> controller = Robolectric.buildActivity(TextActivity.class, intent).setup().visible();
		TextActivity activity = controller.get();
		PhotosActivityTest.idle();
		// Position 2 is photo c, whose seeded top caption is "C".
		assertEquals("C", ((EditText) part(activity, "top").findViewById(R.id.title)).getText().toString());

		((EditText) part(activity, "top").findViewById(R.id.title)).setText("Hello");
		((EditText) part(activity, "bottom").findViewById(R.id.title)).setText("World");
		part(activity, "bottom").findViewById(R.id.checkboxCurved).performClick();
		// Each checkbox is clicked once; the assertions below expect the bottom caption's curve on
		// and the top caption's shadow off.
		part(activity, "top").findViewById(R.id.checkboxShadow).performClick();
		((Spinner) part(activity, "top").findViewById(R.id.spinnerFont)).setSelection(2);
		((Spinner) part(activity, "top").findViewById(R.id.spinnerSize)).setSelection(2);
		((Spinner) part(activity, "top").findViewById(R.id.spinnerAlign)).setSelection(1);
		// The center caption's colour button opens an AlertDialog picker, and the first SeekBar
		// found in it is the one moved.
		part(activity, "center").findViewById(R.id.buttonColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the white text colour; red down to 0 gives cyan.
		findSeekBar(picker.getWindow().getDecorView()).setProgress(0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PhotosActivityTest.idle();

		// A configuration change keeps the edits on screen.
		controller.recreate();
		activity = controller.get();
		PhotosActivityTest.idle();
		assertEquals("World", ((EditText) part(activity, "bottom").findViewById(R.id.title)).getText().toString());

		// Settings is read only after pause, stop and destroy, the leaving step that stores the
		// edits.
		controller.pause().stop().destroy();
		BitmapText text = Settings.getBitmapText(photos, 2);
		assertEquals("Hello", text.top.text);
		assertEquals("World", text.bottom.text);
		assertTrue(text.bottom.curved);
		assertFalse(text.top.curved);
		assertEquals(Color.CYAN, text.center.color);
		// The spinner positions map as follows: font 2 to "monospace", size 2 to 200 and align 1
		// to BitmapText.CENTER.
		assertEquals("monospace", text.top.font);
		assertEquals(200, text.top.size);
		assertEquals(BitmapText.CENTER, text.top.align);
		assertFalse(text.top.shadow);
		assertEquals("A", Settings.getBitmapText(photos, 0).top.text);
	}

	/**
	 * Depth-first search for the first SeekBar in the dialog's view tree, or null when there is
	 * none.
	 */
	private static SeekBar findSeekBar(View view) {
		if (view instanceof SeekBar)
			return (SeekBar) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				SeekBar bar = findSeekBar(((android.view.ViewGroup) view).getChildAt(i));
				if (bar != null)
					return bar;
			}
		return null;
	}
}
