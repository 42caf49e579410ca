package com.brisavel.sollara;

/**
 * Told by SollaRaActivityAds.init once the activity's layout is set.
 */
public interface OnInitListener {
	void onInitSuccessful();
}
