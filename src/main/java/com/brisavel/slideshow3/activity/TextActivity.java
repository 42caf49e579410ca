package com.brisavel.slideshow3.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapText;
import com.brisavel.slideshow3.fragment.TextFragment;
import com.brisavel.slideshow3.util.Settings;

/**
 * Edits the captions of the photo at the list position given as extra "position": one TextFragment
 * each for the top, center and bottom line. The fragments change the BitmapText in place; it is
 * stored with Settings.setBitmapText whenever the screen is left.
 */
public class TextActivity extends AppCompatActivity {

	public static final String EXTRA_POSITION = "position";
	private static final String[] TAGS = { "top", "center", "bottom" };
	private static final int[] CONTAINERS = { R.id.text_top, R.id.text_center, R.id.text_bottom };

	private int position;
	private BitmapText bitmapText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getIntExtra(EXTRA_POSITION, -1);
		bitmapText = position < 0 ? null : Settings.getBitmapText(this, position);
		if (bitmapText == null) {
			// No photo at that position.
			finish();
			return;
		}
		// Edits not yet stored survive a configuration change through the saved state.
		if (savedInstanceState != null && savedInstanceState.containsKey(TAGS[0] + ".text")) {
			bitmapText.top = readText(savedInstanceState, TAGS[0]);
			bitmapText.center = readText(savedInstanceState, TAGS[1]);
			bitmapText.bottom = readText(savedInstanceState, TAGS[2]);
		}
		setContentView(R.layout.activity_text);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		BitmapText.Text[] texts = { bitmapText.top, bitmapText.center, bitmapText.bottom };
		FragmentManager fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			// Restored fragments come back without their text: it must be set before their views
			// are made, which happens after onCreate.
			TextFragment fragment = (TextFragment) fragmentManager.findFragmentByTag(TAGS[i]);
			boolean add = fragment == null;
			if (add)
				fragment = new TextFragment();
			fragment.setPosition(i);
			fragment.setText(texts[i]);
			if (add)
				fragmentManager.beginTransaction().add(CONTAINERS[i], fragment, TAGS[i]).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bitmapText != null)
			Settings.setBitmapText(this, bitmapText, position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (bitmapText != null) {
			writeText(outState, TAGS[0], bitmapText.top);
			writeText(outState, TAGS[1], bitmapText.center);
			writeText(outState, TAGS[2], bitmapText.bottom);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static void writeText(Bundle bundle, String key, BitmapText.Text text) {
		bundle.putString(key + ".text", text.text);
		bundle.putInt(key + ".align", text.align);
		bundle.putString(key + ".font", text.font);
		bundle.putInt(key + ".size", text.size);
		bundle.putInt(key + ".color", text.color);
		bundle.putInt(key + ".outline_color", text.outline_color);
		bundle.putBoolean(key + ".curved", text.curved);
		bundle.putBoolean(key + ".shadow", text.shadow);
	}

	private static BitmapText.Text readText(Bundle bundle, String key) {
		return new BitmapText.Text(bundle.getString(key + ".text"), bundle.getInt(key + ".align"),
				bundle.getString(key + ".font"), bundle.getInt(key + ".size"), bundle.getInt(key + ".color"),
				bundle.getInt(key + ".outline_color"), bundle.getBoolean(key + ".curved"),
				bundle.getBoolean(key + ".shadow"));
	}
}
