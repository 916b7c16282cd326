/*
 * Robolectric tests for the two home-screen widget providers. They use the shadow widget manager
 * to place widgets, send update and delete broadcasts, and read back each widget's views. Each
 * widget keeps its face under pref_clock_type plus its id, so placing, picking and deleting are
 * all checked through that key and through the dial that is drawn. Broadcasts are delivered on the
 * main looper, so each send is followed by idling it.
 */
package org.garvivo.android.catsclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PesoWidgetProviderTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * The shadow manager keeps the remote views last applied to each widget and inflates them into
	 * real views that the tests can inspect.
	 */
	private final ShadowAppWidgetManager mManager = shadowOf(AppWidgetManager.getInstance(mContext));

	private int faceOf(int appWidgetId) {
		return MainActivityTest.dialOf(mManager.getViewFor(appWidgetId).findViewById(R.id.AnalogClock));
	}

	@Test
	public void placedWidgetsDrawSavedFaceAndOpenPickerForThemselves() {
		// Both widgets start from widget01, but only the small one gets a saved type and an
		// update. The big one is expected to show back01, face 0.
		int big = mManager.createWidget(PesoWidgetProvider.class, R.layout.widget01);
		int small = mManager.createWidget(PesoSmallWidgetProvider.class, R.layout.widget01);
		// Type 9 is the tenth face, so the small widget should draw back10.
		SharedPreference.write(mContext, "pref_clock_type" + small, 9);
		mContext.sendBroadcast(new Intent(mContext, PesoSmallWidgetProvider.class)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {small}));
		ShadowLooper.idleMainLooper();

		assertEquals(R.drawable.back01, faceOf(big));
		assertEquals(R.drawable.back10, faceOf(small));

		// The click fires the pending intent set on the clock view. The picker should receive this
		// widget's id appended to the content address, which parseId reads back.
		mManager.getViewFor(small).findViewById(R.id.AnalogClock).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(small, ContentUris.parseId(intent.getData()));
	}

	@Test
	public void faceChosenInPickerRedrawsThatWidget() {
		int id = mManager.createWidget(PesoSmallWidgetProvider.class, R.layout.widget01);
		// The picker learns which widget it serves from the id on the intent's data, built here
		// the way a widget's click builds it.
		Intent picker = new Intent(mContext, SettingActivity.class).setData(ContentUris.withAppendedId(Config.CONTENT_URI, id));
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, picker).setup().get();
		((android.view.ViewGroup) activity.findViewById(R.id.PageHScrollView)).findViewById(R.id.Layout04).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(3, SharedPreference.read(mContext, "pref_clock_type" + id, 0));
		// The main screen's key, for id 0, stays at its default, so the widget's choice does not
		// reach the app's own clock.
		assertEquals(0, SharedPreference.read(mContext, "pref_clock_type0", 0));
		assertEquals(R.drawable.back04, faceOf(id));
	}

	@Test
	public void deletingWidgetRemovesItsFace() {
		int id = mManager.createWidget(PesoWidgetProvider.class, R.layout.widget01);
		SharedPreference.write(mContext, "pref_clock_type" + id, 3);
		// A neighbouring id's key is written too, to show that the delete removes only the deleted
		// widget's entry.
		SharedPreference.write(mContext, "pref_clock_type" + (id + 1), 4);
		mContext.sendBroadcast(new Intent(mContext, PesoWidgetProvider.class)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		ShadowLooper.idleMainLooper();

		// The read returns the default -1 only once the key is gone.
		assertEquals(-1, SharedPreference.read(mContext, "pref_clock_type" + id, -1));
		assertEquals(4, SharedPreference.read(mContext, "pref_clock_type" + (id + 1), -1));
	}
}
