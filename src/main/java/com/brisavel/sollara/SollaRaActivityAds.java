package com.brisavel.sollara;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity that sets the screen's layout and shows interstitials in AdActivity. The ad
 * network itself is not part of this app: its settings among init's arguments are taken and not
 * used.
 */
public class SollaRaActivityAds extends AppCompatActivity {

	private OnInitListener initListener;
	private int layoutResID = 0;

	public void setInitListener(OnInitListener initListener) {
		this.initListener = initListener;
	}

	/**
	 * Sets the layout (once; a later call with the same layout keeps the views, so fragments in it
	 * stay), then tells the init listener.
	 */
	public void init(boolean testing, String appKey, int layoutResID, int adViewResID, String placement, String appName,
			int bannerType, int interstitialEvery, boolean autoCache, int bannerDelay, int interstitialDelay,
			long firstShowDelay, int logLevel) {
		if (this.layoutResID != layoutResID) {
			setContentView(layoutResID);
			this.layoutResID = layoutResID;
		}
		if (initListener != null)
			initListener.onInitSuccessful();
	}

	public void showInterstitial(int requestCode, String placement, AdActivity.TypeInterstitial type) {
		Intent intent = new Intent(this, AdActivity.class);
		intent.putExtra("type", type.name());
		startActivity(intent);
	}
}
