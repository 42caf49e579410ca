package com.brisavel.sollara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.sollara.R;

/**
 * Offers the maker's other apps in the store.
 */
public class AppMore {

	public static void more(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.moreTitle)
				.setMessage(R.string.moreMessage)
				.setPositiveButton(R.string.gotoGooglePlayOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The maker's apps share the package prefix before the app's own name.
						String packageName = activity.getPackageName();
						AppRate.openMarket(activity, Uri.parse("market://search?q=" + packageName.substring(0, packageName.lastIndexOf('.'))));
					}
				})
				.setNegativeButton(R.string.gotoGooglePlayCancel, null)
				.show();
	}
}
