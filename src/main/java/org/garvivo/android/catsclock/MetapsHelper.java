/*
 * Connects the Metaps reward SDK to preferences. init loads the credited package names into a
 * static list and starts the reward session. The SDK then calls retrieve, which credits a
 * package's points only the first time that package is seen. The credited packages are stored as
 * one comma-joined string and the running total as an int, and both are rewritten on each new
 * credit. init should run before retrieve so the list matches what is stored. onResume restarts
 * the session and calls confirmOfferResultAll. The dialog and market methods only open the SDK's
 * offer screen.
 */
package org.garvivo.android.catsclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.metaps.sdk.MetapsFactory;
import net.metaps.sdk.Receiver;
import net.metaps.sdk.TapHistory;

public class MetapsHelper implements Receiver {

	private static final String PREF_KEY_METAPS_APPS = "pref_key_metaps_apps";
	private static final String PREF_KEY_METAPS_POINT = "pref_key_metaps_point";

	/**
	 * Scenario name passed with every startReward call.
	 */
	private static final String SCENARIO = "scenario_catsclock"; 

	// Shared by all instances, so pickers open at the same time keep one list.
	private static List<String> sMetapsAppList = new ArrayList<String>();

	private Activity mActivity = null;

	/**
	 * May be null; retrieve checks it before notifying.
	 */
	private OnMetapsGetPoint mListener = null;

	public MetapsHelper(Activity activity, OnMetapsGetPoint listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void init() {
		// Stored as a comma-separated package list. An empty string means nothing has been
		// credited yet. The shared list is read again from it, not added to.
		sMetapsAppList.clear();
		String metapsAppStr = SharedPreference.read(mActivity, PREF_KEY_METAPS_APPS, "");

		if (!"".equals(metapsAppStr)) {
			String[] apps = metapsAppStr.split(",");
			int size = apps.length;
			for (int i = 0; i < size; i++) {
				sMetapsAppList.add(apps[i]);
			}
		}

		// SDK failures are printed and swallowed, so the caller carries on without rewards.
		try {
			MetapsFactory.startReward(mActivity, this, getDeviceId(mActivity), SCENARIO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		try {
			MetapsFactory.startReward(mActivity, this, getDeviceId(mActivity), SCENARIO);
			// On each resume the session is restarted before pending offer results are confirmed.
			MetapsFactory.confirmOfferResultAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored total, which is 0 until the first credit.
	 */
	public int getPoint() {

		return SharedPreference.read(mActivity, PREF_KEY_METAPS_POINT, 0);

	}

	public void startRewardMarket() {
		try {
			Intent intent = MetapsFactory.getIntent(mActivity);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static form for callers without a helper instance; it does the same as startRewardMarket.
	 */
	public static void openMetaps(Activity activity) {

		try {
			Intent intent = MetapsFactory.getIntent(activity);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The point value is substituted into the metaps_desc format string. Yes opens the offer
	 * screen and closes the dialog; No only closes it.
	 */
	public void openMetaps(Activity activity, int point) {

		String message = String.format(mActivity.getString(R.string.metaps_desc), point);

		View view = LayoutInflater.from(activity).inflate(R.layout.metaps_dialog, null);

		final GarvivoDialog dialog = new GarvivoDialog(activity);
		dialog.setView(view);
		dialog.show();

		((TextView) view.findViewById(R.id.TextMetapsDesc)).setText(message);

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

				startRewardMarket();

				dialog.cancel();
			}
		});

		buttonNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	public interface OnMetapsGetPoint {

		public void onGetPoint(int point);

	}

	@Override
	public boolean finalizeOnError(TapHistory tapHistory) {
		StringBuffer buf = new StringBuffer();
		buf.append(tapHistory.getAppName()).append(" : ");
		// Status 201 gets its own message; any other status shows the status and the error code.
		if (201 == tapHistory.getStatus()) {
			buf.append(mActivity.getString(R.string.metaps_error1));
		} else {
			buf.append(mActivity.getString(R.string.metaps_error2)).append(tapHistory.getStatus()).append(" : ")
					.append(tapHistory.getErrorCode());
		}
		Toast toast = Toast.makeText(mActivity, buf.toString(), Toast.LENGTH_LONG);
		toast.show();

		return true;
	}

	@Override
	public boolean retrieve(int point, TapHistory history) {

		String pkg = history.getPackageName();

		// A missing or empty package name cannot be tracked, so it earns nothing.
		if (pkg == null || "".equals(pkg)) {
			return false;
		}

		boolean isGetPoint = true;

		// A linear scan; a package already in the list blocks a second credit.
		int size = sMetapsAppList.size();
		for (int i = 0; i < size; i++) {
			String appPkg = sMetapsAppList.get(i);
			if (pkg.equals(appPkg)) {
				isGetPoint = false;
				break;
			}
		}

		if (isGetPoint) {
			sMetapsAppList.add(pkg);

			int size2 = sMetapsAppList.size();
			// The list cannot be empty here because pkg was just added. It is rejoined from index
			// 0, so ["a.b"] plus "c.d" stores "a.b,c.d".
			StringBuilder builder = new StringBuilder(sMetapsAppList.get(0));
			for (int i = 1; i < size2; i++) {
				builder.append(",").append(sMetapsAppList.get(i));
			}

			SharedPreference.write(mActivity, PREF_KEY_METAPS_APPS, builder.toString());

			// Read, add, write: a stored 30 plus a point of 10 stores 40.
			int p = SharedPreference.read(mActivity, PREF_KEY_METAPS_POINT, 0);
			SharedPreference.write(mActivity, PREF_KEY_METAPS_POINT, p + point);

			if (null != mListener) {
				mListener.onGetPoint(point);
			}

			// Both the newly credited path and the already-credited path return false.
			return false;
		}

		return false;

	}

	/**
	 * Returns the TelephonyManager device id, falling back to Settings.Secure.ANDROID_ID when that
	 * is null; the result is passed to startReward.
	 */
	public static final String getDeviceId(Context context) {
		String s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		if (s == null) {
			s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return s;
	}

}
