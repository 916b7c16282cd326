/*
 * Static helpers that read and write int, boolean and string values in one private preferences
 * file, fetching that file from the given context on every call. Writes use commit, so each value
 * is stored before the method returns. Tests use keys such as pref_clock_type plus a widget id,
 * and pref_back_count.
 */
package org.garvivo.android.catsclock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's settings, kept in one preferences file.
 */
public class SharedPreference {

	private static final String PREF_NAME = "catsclock";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * If the key holds a value of another type, getInt throws ClassCastException rather than
	 * returning the default.
	 */
	public static int read(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static boolean read(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static String read(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void write(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void write(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * Removing a key that is not there is harmless, and later reads then give the caller's
	 * default, as the widget delete test checks with -1.
	 */
	public static void remove(Context context, String key) {
		get(context).edit().remove(key).commit();
	}
}
