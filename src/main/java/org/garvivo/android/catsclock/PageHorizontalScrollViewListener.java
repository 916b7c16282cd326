/*
 * Called with the new page index when a swipe or scrollPage changes pages.
 */
package org.garvivo.android.catsclock;

public interface PageHorizontalScrollViewListener {
	
	public void onPageChanged(int pageIndex);
}
