/*
 * Runs a listener callback on the main thread after a delay, through a single main-looper Handler
 * that all callers share.
 */
package org.garvivo.android.catsclock;

import android.os.Handler;
import android.os.Looper;

public class PesoWorker {

	public interface OnTimerListener {
		void onTime();
	}

	private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

	public static void postDelayed(final OnTimerListener listener, long delay) {
		sUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onTime();
			}
		}, delay);
	}
}
