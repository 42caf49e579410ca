package com.brisavel.slideshow3.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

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
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// After a configuration change this reads the edits too: onPause stored them.
		bitmapText = Settings.getBitmapText(this, position);
		setContentView(R.layout.activity_text);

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
		Settings.setBitmapText(this, bitmapText, position);
	}
}
