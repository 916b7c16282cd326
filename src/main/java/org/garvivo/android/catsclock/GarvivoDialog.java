/*
 * A dialog with the app's own style and fixed layout. Callers build their content and hand it to
 * setView, which places it under the layout's root group.
 */
package org.garvivo.android.catsclock;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Untitled dialog that shows the view given to setView.
 */
public class GarvivoDialog extends Dialog {

	public GarvivoDialog(Context context) {
		super(context, R.style.Garvivo_Dialog);
		setContentView(R.layout.garvivo_dialog);
	}

	/**
	 * Each call adds one more child and nothing is removed, so calling this twice shows both views
	 * stacked in the same dialog.
	 */
	public void setView(View view) {
		((ViewGroup) findViewById(R.id.LayoutRoot)).addView(view);
	}
}
