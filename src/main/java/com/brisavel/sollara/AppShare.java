/*
 * Builds a plain-text ACTION_SEND intent, with the app name as subject and shareMessage filled
 * with that name and this package's store link as text, and starts it through a chooser.
 */
package com.brisavel.sollara;

import android.app.Activity;
import android.content.Intent;

import com.sollara.R;

/**
 * Shares the app's store link through any app that sends text.
 */
public class AppShare {

	public static void share(Activity activity, String appName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareMessage, appName,
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shareThisAppTitle)));
	}
}
