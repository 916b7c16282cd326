/*
 * Keeps the constants that widgets and the face picker share: the content address that a widget id
 * is appended to, and the ordered table of 28 clock-face layouts that a saved clock type indexes.
 */
package org.garvivo.android.catsclock;

import android.net.Uri;

/**
 * A clock type maps to the array slot of the same number, so type 5 gives widget06, whose dial the
 * main screen test expects to be back06.
 */
public class Config {

	/**
	 * A widget's id is appended to this address, and SettingActivity reads it back.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://org.garvivo.android.catsclock/widget");

	/**
	 * The clock faces; a saved clock type is an index into this array.
	 */
	public static final int[] sLayoutIds = {
		R.layout.widget01, R.layout.widget02, R.layout.widget03, R.layout.widget04,
		R.layout.widget05, R.layout.widget06, R.layout.widget07, R.layout.widget08,
		R.layout.widget09, R.layout.widget10, R.layout.widget11, R.layout.widget12,
		R.layout.widget13, R.layout.widget14, R.layout.widget15, R.layout.widget16,
		R.layout.widget17, R.layout.widget18, R.layout.widget19, R.layout.widget20,
		R.layout.widget21, R.layout.widget22, R.layout.widget23, R.layout.widget24,
		R.layout.widget25, R.layout.widget26, R.layout.widget27, R.layout.widget28};
}
