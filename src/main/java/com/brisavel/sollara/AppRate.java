package com.brisavel.sollara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sollara.R;

/**
 * Asks the user to rate or update the app, and opens its page in the store.
 */
public class AppRate {

	/**
	 * Rate now opens the store; later and no only close the dialog.
	 */
	public static void rate(final Activity activity, String appName) {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.rateTitle, appName))
				.setMessage(activity.getString(R.string.rateMessage, appName))
				.setPositiveButton(R.string.rateYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoMarketWithoutAsk(activity);
					}
				})
				.setNeutralButton(R.string.rateLater, null)
				.setNegativeButton(R.string.rateNo, null)
				.show();
	}

	/**
	 * Asks with the given title and message before it opens the store.
	 */
	public static void market(final Activity activity, String title, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.updateAppButtonOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoMarketWithoutAsk(activity);
					}
				})
				.setNegativeButton(R.string.updateAppButtonCancel, null)
				.show();
	}

	public static void gotoMarketWithoutAsk(Activity activity) {
		openMarket(activity, Uri.parse("market://details?id=" + activity.getPackageName()));
	}

	/**
	 * Without a store app on the device the user is told so.
	 */
	static void openMarket(Activity activity, Uri uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.marketTitle)
					.setMessage(R.string.marketMessage)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}
}
