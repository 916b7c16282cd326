/*
 * Renders home-screen clock widgets, each with a layout picked by a clock type stored under a key
 * that ends in the widget id. updateView builds the views from that type and makes a click open
 * SettingActivity for that widget. It runs for every id on a widget update, and for one id when
 * the app's preference-changed broadcast arrives. Deleting a widget removes its stored type.
 */
package org.garvivo.android.catsclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

public class PesoWidgetProvider extends AppWidgetProvider {

	public PesoWidgetProvider(){
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		for (int id : appWidgetIds) {

            updateView(context, id);
        }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String action = intent.getAction();
		
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            delete(context, appWidgetId);
            
        }else if ("org.garvivo.android.catsclock.ACTION_PREF_CHANGED".equals(action)) {
        	
        	Bundle bundle = intent.getExtras();
        	int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        	updateView(context, appWidgetId);
        }
	}

	/**
     * ウィジットを削除する
     * SharedPreferenceも削除する。
     *
     * @param appWidgetId 削除するウィジットのID
     */
	public static void delete(Context context, int appWidgetId) {
		
		// The invalid-id fallback from onReceive is skipped, so no preference key is removed for
		// it.
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			SharedPreference.remove(context, "pref_clock_type" + appWidgetId);
		}
	}

	/**
     * ウィジットのビューを更新する
     *
     * @param appWidgetId 更新するウィジットのID
     */
	public static void updateView(Context context, int appWidgetId) {
		
		// An unset type falls back to 0, the first entry of Config.sLayoutIds.
		int clockType = SharedPreference.read(context, "pref_clock_type" + appWidgetId, 0);
		// Appending the widget id makes each widget's intent data distinct, so
		// PendingIntent.getActivity with request code 0 does not return another widget's intent.
		Uri uri = ContentUris.withAppendedId(Config.CONTENT_URI, appWidgetId);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), Config.sLayoutIds[clockType]);
		Intent configIntent = new Intent(context, SettingActivity.class);
        configIntent.setData(uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
        views.setOnClickPendingIntent(R.id.AnalogClock, pendingIntent);
       	
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
