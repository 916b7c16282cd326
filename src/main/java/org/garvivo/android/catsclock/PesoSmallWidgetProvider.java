/*
 * Reuses PesoWidgetProvider's update and delete handling unchanged, under a separate class.
 */
package org.garvivo.android.catsclock;

public class PesoSmallWidgetProvider extends PesoWidgetProvider {

	public PesoSmallWidgetProvider(){
		super();
	}
}
