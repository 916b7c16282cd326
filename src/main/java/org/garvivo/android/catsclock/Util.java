/*
 * Two small helpers for activities: a check for Japanese as the default locale's language, and
 * opening an address with a view intent.
 */
package org.garvivo.android.catsclock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class Util {

	/**
	 * True where the default locale's language is Japanese.
	 */
	public static boolean isJapan() {
		// Only the language codes are compared, so Japanese counts under any region, for example
		// ja_JP.
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	/**
	 * Opens the address in whatever app views it.
	 */
	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
