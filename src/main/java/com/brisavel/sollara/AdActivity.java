package com.brisavel.sollara;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * STAND-IN for the ad network's interstitial screen: no ad network is part of this app, so this
 * plain screen names the interstitial type it stands for and closes on a tap or on back.
 */
public class AdActivity extends Activity {

	public enum TypeInterstitial {
		SKIPPABLE_VIDEO
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("Ad: " + getIntent().getStringExtra("type"));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(view);
	}
}
