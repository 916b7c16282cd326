/*
 * Builds a plain-text send intent that carries the app's name and its market address, then shows
 * it through a system chooser titled with the share menu label.
 */
package org.garvivo.android.catsclock;

import android.app.Activity;
import android.content.Intent;

public class Share {

	/**
	 * The app's market address, which the review dialog opens too.
	 */
	private static final String MARKET_URL =
			"http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.catsclock";

	/**
	 * Lets the user pick an app to send the app's name and market address with.
	 */
	public static void openDialog(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + MARKET_URL);
		// The chooser makes the system list every app that takes the send intent, and the test
		// reads the inner send intent back from the chooser's EXTRA_INTENT.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
	}
}
