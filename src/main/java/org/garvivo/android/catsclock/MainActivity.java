/*
 * Runs the main screen, whose button artwork depends on Util.isJapan() and whose clock layout is
 * chosen by the stored "pref_clock_type0" index. onCreate builds the views once. onResume inflates
 * the clock again each time, so a change to that preference made while away shows on return. Every
 * click goes through the single onClick handler, which tells the views apart by id. Tapping the
 * clock opens SettingActivity and stores "first_tap", so the tap hint stays hidden on later
 * launches.
 */
package org.garvivo.android.catsclock;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MainActivity extends PesoBaseActivity implements OnClickListener {

	/**
	 * Container for the inflated clock. It is set in setupViews and then emptied and refilled by
	 * updateViews, so setupViews must run before the first onResume.
	 */
	private LinearLayout mLayoutClock = null;

	private LayoutInflater mInflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViews();

		AdManager adManager = new AdManager(this);
		adManager.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupViews() {
		setContentView(R.layout.main);

		// Kept in a field because updateViews and the dialogs in onClick reuse it.
		mInflater = LayoutInflater.from(this);

		ImageButton buttonSetLWP = (ImageButton) findViewById(R.id.ButtonSetLWP);
		ImageButton buttonSetAlarm = (ImageButton) findViewById(R.id.ButtonSetAlarm);
		ImageButton buttonSetWGT = (ImageButton) findViewById(R.id.ButtonSetWGT);
		ImageButton buttonClose = (ImageButton) findViewById(R.id.ButtonClose);

		// Japanese selectors are used when Util.isJapan() is true and the "_en" selectors
		// otherwise; the dialog buttons in onClick repeat the same split.
		if (Util.isJapan()) {
			buttonSetLWP.setBackgroundResource(R.drawable.btn_setlwp_selector);
			buttonSetAlarm.setBackgroundResource(R.drawable.btn_alarm_selector);
			buttonSetWGT.setBackgroundResource(R.drawable.btn_setwgt_selector);
			buttonClose.setBackgroundResource(R.drawable.btn_close_selector);
		} else {
			buttonSetLWP.setBackgroundResource(R.drawable.btn_setlwp_en_selector);
			buttonSetAlarm.setBackgroundResource(R.drawable.btn_alarm_en_selector);
			buttonSetWGT.setBackgroundResource(R.drawable.btn_setwgt_en_selector);
			buttonClose.setBackgroundResource(R.drawable.btn_close_en_selector);
		}

		// All four buttons and the clock area share this activity as their listener.
		buttonSetLWP.setOnClickListener(this);
		buttonSetAlarm.setOnClickListener(this);
		buttonSetWGT.setOnClickListener(this);
		buttonClose.setOnClickListener(this);

		mLayoutClock = (LinearLayout) findViewById(R.id.LayoutClock);
		mLayoutClock.setOnClickListener(this);

		// The default of false means a fresh install shows the hint until the clock has been
		// tapped once.
		boolean firstTap = SharedPreference.read(getApplicationContext(), "first_tap", false);

		if (!firstTap) {
			findViewById(R.id.TextInitTap).setVisibility(View.VISIBLE);
		}
	}

	private void updateViews() {

		// The stored value is used directly as an index into Config.sLayoutIds, so it must lie
		// within that array; the default 0 picks the first layout.
		int index = SharedPreference.read(getApplicationContext(), "pref_clock_type0", 0);

		// Clearing first keeps exactly one clock child; without it, each resume would stack
		// another copy.
		mLayoutClock.removeAllViews();

		mLayoutClock.addView(mInflater.inflate(Config.sLayoutIds[index], null));

	}

	@Override
	public void onClick(View v) {

		vibrate();

		int id = v.getId();

		if (id == R.id.ButtonSetLWP) {

			View view = mInflater.inflate(R.layout.lwp_dialog, null);

			// Declared final so the inner button listeners can cancel it.
			final GarvivoDialog dialog = new GarvivoDialog(this);
			dialog.setView(view);
			dialog.show();

			ImageButton buttonYes = (ImageButton) view.findViewById(R.id.ButtonYes);
			ImageButton buttonNo = (ImageButton) view.findViewById(R.id.ButtonNo);

			if (Util.isJapan()) {
				buttonYes.setBackgroundResource(R.drawable.btn_yes_selector);
				buttonNo.setBackgroundResource(R.drawable.btn_no_selector);
			} else {
				buttonYes.setBackgroundResource(R.drawable.btn_yes_en_selector);
				buttonNo.setBackgroundResource(R.drawable.btn_no_en_selector);
			}

			buttonYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any exception from starting the chooser is swallowed, so the device still
					// vibrates and the dialog still closes.
					try {
						Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}

					vibrate();

					dialog.cancel();
				}
			});

			buttonNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					vibrate();

					dialog.cancel();
				}
			});

		} else if (id == R.id.ButtonSetWGT) {

			// This dialog only has an OK button, which closes it; nothing else is started.
			View view = mInflater.inflate(R.layout.wgt_dialog, null);

			final GarvivoDialog dialog = new GarvivoDialog(this);
			dialog.setView(view);
			dialog.show();

			view.findViewById(R.id.ButtonOK).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					vibrate();

					dialog.cancel();
				}
			});

		} else if (id == R.id.ButtonSetAlarm) {
			// If no activity handles ACTION_SET_ALARM, startActivity throws and the catch shows
			// the alarm_limited_msg alert instead.
			try {
				Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
				startActivity(intent);
			} catch (Exception e) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setIcon(R.drawable.icon)
						.setMessage(R.string.alarm_limited_msg)
						.create();

				// The empty handler means the button only dismisses the alert.
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialog.show();
			}
		} else if (id == R.id.LayoutClock) {
			Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
			startActivity(intent);

			// Written after settings is launched; from then on setupViews leaves TextInitTap
			// hidden.
			SharedPreference.write(getApplicationContext(), "first_tap", true);

		} else if (id == R.id.ButtonClose) {

			suggestReviewAndBack();
		}
	}
}
