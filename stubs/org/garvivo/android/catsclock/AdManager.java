/*
 * Stand-in for the ad network's AdManager. The ad network is not rebuilt here: start() shows no ad.
 */
package org.garvivo.android.catsclock;

import android.app.Activity;

public class AdManager {

	public AdManager(Activity activity) {
	}

	public void start() {
	}
}
