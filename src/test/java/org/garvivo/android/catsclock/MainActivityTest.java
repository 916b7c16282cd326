/*
 * Robolectric tests that drive the main screen through its buttons, dialogs and options menu, then
 * check what it starts, shows and stores. Each test builds a fresh activity with start(), and any
 * preference written beforehand, such as the clock type or the back count, sets the state it opens
 * in. The widget and picker tests also use the static helpers dialOf and assertAlarmLimited, so
 * those helpers must keep working for all three. Started activities come off the shadow's queue
 * one at a time, so each check uses up the intent it reads.
 */
package org.garvivo.android.catsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every market address the tests expect starts with this prefix. Appending catsclock gives the
	 * app's own listing, and the menu links are checked only for this prefix.
	 */
	static final String MARKET = "http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.";

	private final Context mContext = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		// setup runs the activity from create through resume and makes it visible, so views have
		// sizes and their listeners are attached.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The dial resource of a clock face view. */
	static int dialOf(View clock) {
		// Reads the clock view's private mDial field by reflection and asks the drawable's shadow
		// which resource built it, so renaming that field breaks every caller of this helper.
		return shadowOf((android.graphics.drawable.Drawable) ReflectionHelpers.getField(clock, "mDial")).getCreatedFromResId();
	}

	@Test
	public void startShowsSavedFaceAndTapHint() {
		// Type 5 is the sixth face, so the dial is expected to be back06. The trailing 0 in the
		// key is the id that the main screen uses.
		SharedPreference.write(mContext, "pref_clock_type0", 5);
		MainActivity activity = start();

		assertEquals(R.drawable.back06, dialOf(activity.findViewById(R.id.AnalogClock)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.TextInitTap).getVisibility());
	}

	@Test
	public void tappingClockOpensPickerAndHidesHintNextTime() {
		MainActivity activity = start();
		// One tap starts the picker and also records that the hint was seen, which the second,
		// fresh activity shows by hiding the hint.
		activity.findViewById(R.id.LayoutClock).performClick();

		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, start().findViewById(R.id.TextInitTap).getVisibility());
	}

	@Test
	public void liveWallpaperDialogYesOpensChooserNoCloses() {
		MainActivity activity = start();
		activity.findViewById(R.id.ButtonSetLWP).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ButtonYes).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.ButtonSetLWP).performClick();
		// getLatestDialog returns the most recently shown dialog, so after the second click this
		// is a new instance, not the dismissed one.
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.ButtonNo).performClick();

		assertFalse(dialog.isShowing());
		// The chooser intent from Yes was already taken off the queue above, so null proves that
		// No started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void widgetHintClosesOnOk() {
		MainActivity activity = start();
		activity.findViewById(R.id.ButtonSetWGT).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.ButtonOK).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alarmButtonOpensAlarmAppOrExplains() {
		MainActivity activity = start();
		activity.findViewById(R.id.ButtonSetAlarm).performClick();
		assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
		// The alarm app takes SET_ALARM only from apps that hold this permission.
		assertEquals(PackageManager.PERMISSION_GRANTED,
				activity.getPackageManager().checkPermission("com.android.alarm.permission.SET_ALARM", activity.getPackageName()));

		// With activity checks on, startActivity fails when no installed activity matches, which
		// sends the second tap down the fallback path that shows the limit dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.ButtonSetAlarm).performClick();
		assertAlarmLimited();
	}

	/** The dialog shown where no app takes SET_ALARM; its OK closes it. */
	static void assertAlarmLimited() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alarm_limited_msg),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The AlertDialog button dismisses the dialog through a posted message, so the looper must
		// run before isShowing turns false.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closeFinishesAndEleventhOffersReview() {
		// Each of the first ten closes finishes at once. The eleventh shows the review dialog
		// instead, and the close after that finishes again.
		for (int i = 0; i < 10; i++) {
			MainActivity activity = start();
			activity.findViewById(R.id.ButtonClose).performClick();
			assertTrue(activity.isFinishing());
		}
		MainActivity activity = start();
		activity.findViewById(R.id.ButtonClose).performClick();
		// This close does not finish, because the review dialog must be answered first.
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYes).performClick();
		assertEquals(MARKET + "catsclock", shadowOf(activity).getNextStartedActivity().getDataString());

		activity = start();
		activity.findViewById(R.id.ButtonClose).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reviewDialogNoFinishes() {
		// A stored count of ten puts the next close on the review path without looping, as with
		// the eleventh close in the test above.
		SharedPreference.write(mContext, "pref_back_count", 10);
		MainActivity activity = start();
		activity.findViewById(R.id.ButtonClose).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonNo).performClick();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuSharesOpensLinksAndTogglesVibration() {
		MainActivity activity = start();
		// RoboMenu holds the items that onCreateOptionsMenu inflates so they can be picked by
		// index: 0 is share, 1 to 3 are links, and 4 is vibration.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		activity.onOptionsItemSelected(menu.getItem(0));
		// The intent that was started is the chooser, and the send intent travels inside it as
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Clock " + MARKET + "catsclock", share.getStringExtra(Intent.EXTRA_TEXT));

		java.util.Set<String> links = new java.util.HashSet<String>();
		for (int i = 1; i <= 3; i++) {
			activity.onOptionsItemSelected(menu.getItem(i));
			Intent link = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertTrue(link.getDataString().startsWith(MARKET));
			links.add(link.getDataString());
		}
		// Three distinct addresses show that each link item opens a different page.
		assertEquals(3, links.size());

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// onMenuOpened refreshes the vibration title, so it is called again after the toggle. The
		// title names the action, so it reads off while vibration is on, and the default is on.
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(activity.getString(R.string.vibration_off), menu.getItem(4).getTitle());
		activity.onOptionsItemSelected(menu.getItem(4));
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(activity.getString(R.string.vibration_on), menu.getItem(4).getTitle());
		assertFalse(SharedPreference.read(mContext, "pref_vibration", true));

		activity.findViewById(R.id.ButtonSetWGT).performClick();
		// With vibration off, a button click leaves the vibrator idle, and after toggling back on
		// the same click vibrates.
		assertFalse(shadowOf(vibrator).isVibrating());
		activity.onOptionsItemSelected(menu.getItem(4));
		activity.findViewById(R.id.ButtonSetWGT).performClick();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseLocaleTakesJapaneseArtOnEveryScreen() {
		MainActivity main = start();
		assertEquals(R.drawable.btn_setlwp_selector, backgroundOf(main.findViewById(R.id.ButtonSetLWP)));
		main.findViewById(R.id.ButtonSetLWP).performClick();
		assertEquals(R.drawable.btn_yes_selector, backgroundOf(ShadowDialog.getLatestDialog().findViewById(R.id.ButtonYes)));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.btn_back_selector, backgroundOf(setting.findViewById(R.id.ButtonBack)));

		RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
		assertEquals(R.drawable.btn_get_selector, backgroundOf(reward.findViewById(R.id.ButtonGet)));
		assertEquals(R.drawable.shop_title, backgroundOf(reward.findViewById(R.id.ImageShop)));
	}

	private static int backgroundOf(View view) {
		// This works only for backgrounds that were created from a resource, since it compares
		// resource ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
