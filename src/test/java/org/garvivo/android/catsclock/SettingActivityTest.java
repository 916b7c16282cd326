/*
 * Robolectric tests for the face picker. It has eight horizontally paged screens of four cells, a
 * row of page dots, a point counter, and buttons for the offer wall, the alarm and back. Faces 0
 * to 7 start unlocked and the rest need points from offers. The tests queue offer results through
 * the stub's recordOfferResult, and these are delivered when the activity is paused and resumed.
 * The helpers map a face index to its page and cell and read which key, highlight and dot images
 * show, and swipe replays touches and then draws frames so the snap animation runs.
 */
package org.garvivo.android.catsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import net.metaps.sdk.MetapsFactory;
import net.metaps.sdk.TapHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Kept so that a test can pause and resume the same activity, which is when queued offer
	 * results reach it.
	 */
	private ActivityController<SettingActivity> mController;

	private SettingActivity start() {
		mController = Robolectric.buildActivity(SettingActivity.class).setup();
		// Idling lets messages posted during setup run before the views are checked.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return mController.get();
	}

	private static PageHorizontalScrollView pages(Activity activity) {
		return (PageHorizontalScrollView) activity.findViewById(R.id.PageHScrollView);
	}

	/**
	 * Cells, key images and highlight images share the same position within a page, so index % 4
	 * picks the matching slot in all three arrays.
	 */
	private static final int[] SLOTS = {R.id.Layout01, R.id.Layout02, R.id.Layout03, R.id.Layout04};
	private static final int[] KEYS = {R.id.ImageKey01, R.id.ImageKey02, R.id.ImageKey03, R.id.ImageKey04};
	private static final int[] FOCUS = {R.id.ImageFocus01, R.id.ImageFocus02, R.id.ImageFocus03, R.id.ImageFocus04};

	/** The face cell of index, 0 to 27. */
	private static View face(Activity activity, int index) {
		// For example, index 13 is on page 13 / 4 = 3, in slot 13 % 4 = 1, which is Layout02.
		return pages(activity).getPageViewAt(index / 4).findViewById(SLOTS[index % 4]);
	}

	private static boolean shows(Activity activity, int index, int[] ids) {
		return face(activity, index).findViewById(ids[index % 4]).getVisibility() == View.VISIBLE;
	}

	private static boolean locked(Activity activity, int index) {
		return shows(activity, index, KEYS);
	}

	private static int resOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static int selectedDot(Activity activity) {
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.PageControl);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Fails if more than one dot shows the on image, and returns -1 when none does.
			if (resOf((ImageView) dots.getChildAt(i)) == R.drawable.kabegami_pager_on) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	/**
	 * Sends four evenly spaced moves from fromX to toX over millis, then the lift at twice millis,
	 * so a short millis reads as a fling and a long one as a slow drag.
	 */
	private static void swipe(View view, float fromX, float toX, long millis) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * 2, MotionEvent.ACTION_UP, toX, 100, 0));
		// Robolectric draws no frames by itself, so the snap is drawn here frame by frame.
		View root = view.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Forty 20 ms frames give the snap 800 ms of animation time to settle on a page.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	private static void record(int point, String pkg, int status, int errorCode) {
		// Queues a result that the stub passes to the receiver at its next confirmOfferResultAll.
		// Error code 0 goes to retrieve, and any other code goes to finalizeOnError.
		MetapsFactory.recordOfferResult(point, new TapHistory("Game", pkg, status, errorCode));
	}

	@Test
	public void opensWithFacesPagesPointsKeysAndSavedFace() {
		// Saved type 13 is on page 3, so that page should be current, scrolled by three widths,
		// with its dot lit.
		SharedPreference.write(mContext, "pref_clock_type0", 13);
		SettingActivity activity = start();
		PageHorizontalScrollView pages = pages(activity);

		// Eight pages means seven pages of faces plus the promotions page at index 7, with one dot
		// for each page.
		assertEquals(8, pages.getPageCount());
		assertEquals(8, ((ViewGroup) activity.findViewById(R.id.PageControl)).getChildCount());
		// Thumbnails are numbered from 1, so face 13 shows thumb14.
		assertEquals(R.drawable.thumb14, resOf((ImageView) face(activity, 13).findViewById(R.id.ImageWidget02)));
		assertEquals(R.drawable.pr_01_en, resOf((ImageView) pages.getPageViewAt(7).findViewById(R.id.ImageWidget01)));
		for (int i = 0; i < 28; i++) {
			// Only the first eight faces start unlocked, and only the saved face is highlighted.
			assertEquals(i >= 8, locked(activity, i));
			assertEquals(i == 13, shows(activity, i, FOCUS));
		}
		NumberLayout number = (NumberLayout) activity.findViewById(R.id.LayoutNumber);
		// A fresh counter shows the single digit 0, with the higher digits hidden.
		assertEquals(R.drawable.peso_ma_0, resOf((ImageView) number.findViewById(R.id.Image01)));
		assertEquals(View.GONE, number.findViewById(R.id.Image02).getVisibility());
		// Image01 is the ones digit, since 10 points light 1 in Image02 below. With 123456789,
		// both Image01 and Image07 are expected to show 9 rather than the low digits, where
		// Image07 would be 3.
		number.set(123456789L);
		assertEquals(R.drawable.peso_ma_9, resOf((ImageView) number.findViewById(R.id.Image07)));
		assertEquals(R.drawable.peso_ma_9, resOf((ImageView) number.findViewById(R.id.Image01)));
		assertEquals(3, pages.getCurrentPage());
		assertTrue(pages.getWidth() > 0);
		assertEquals(3 * pages.getWidth(), pages.getScrollX());
		assertEquals(3, selectedDot(activity));
	}

	@Test
	public void swipeAndFlingSnapToNextOrPreviousPage() {
		SettingActivity activity = start();
		PageHorizontalScrollView pages = pages(activity);
		int width = pages.getWidth();

		// Moving 100 px in 40 ms is a leftward fling, so the view snaps exactly one width forward
		// and the second dot lights.
		swipe(pages, 300, 200, 40);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(width, pages.getScrollX());
		assertEquals(1, selectedDot(activity));

		swipe(pages, 200, 300, 40);
		assertEquals(0, pages.getCurrentPage());
		assertEquals(0, pages.getScrollX());
		assertEquals(0, selectedDot(activity));
	}

	@Test
	public void slowDragFlipsOnlyPastHalfAPage() {
		SettingActivity activity = start();
		PageHorizontalScrollView pages = pages(activity);
		int width = pages.getWidth();

		// A slow drag of a third of a width falls back to page 0.
		swipe(pages, 300, 300 - width / 3, 4000);
		assertEquals(0, pages.getCurrentPage());
		assertEquals(0, pages.getScrollX());

		// This slow 300 px drag is expected to pass half the view's width, so it flips to page 1.
		swipe(pages, 310, 10, 4000);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(width, pages.getScrollX());
		assertEquals(1, selectedDot(activity));
	}

	@Test
	public void tappingUnlockedFaceMovesHighlightAndSavesIt() {
		SettingActivity activity = start();
		// Face 2 is unlocked, so the tap moves the highlight and saves type 2 under the main
		// screen's key.
		face(activity, 2).performClick();

		assertTrue(shows(activity, 2, FOCUS));
		assertFalse(shows(activity, 0, FOCUS));
		assertEquals(2, SharedPreference.read(mContext, "pref_clock_type0", 0));
		// This picker was opened with no widget id on its intent, and no update broadcast is
		// expected.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new main screen then draws the saved face, back03.
		assertEquals(R.drawable.back03, MainActivityTest.dialOf(main.findViewById(R.id.AnalogClock)));
	}

	@Test
	public void tappingLockedFaceOpensRewardScreen() {
		SettingActivity activity = start();
		// Face 8 is the first locked face, so the tap opens the reward screen and leaves both the
		// saved type and the highlight at 0.
		face(activity, 8).performClick();

		assertEquals(RewardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, SharedPreference.read(mContext, "pref_clock_type0", 0));
		assertTrue(shows(activity, 0, FOCUS));
	}

	@Test
	public void freeButtonPointAreaAndPromotionsOpenTheirAddresses() {
		SettingActivity activity = start();
		// The free button and the point area both open the offer wall, whose scenario parameter
		// comes from the stub's last startReward.
		for (int id : new int[] {R.id.ButtonFree, R.id.LayoutPoint}) {
			activity.findViewById(id).performClick();
			Uri wall = shadowOf(activity).getNextStartedActivity().getData();
			assertEquals("offerwall.example", wall.getHost());
			assertEquals("scenario_catsclock", wall.getQueryParameter("scenario"));
		}
		View promotions = pages(activity).getPageViewAt(7);
		// Each of the four promotion images on the last page opens a market listing, and the
		// listings are told apart by how the address ends.
		String[] ends = {"val=org.example.android.catsclock", "catsclockfull", "pesomawashi", "type=pub&val=example.pub"};
		int[] ids = {R.id.ImageWidget01, R.id.ImageWidget02, R.id.ImageWidget03, R.id.ImageWidget04};
		for (int i = 0; i < 4; i++) {
			promotions.findViewById(ids[i]).performClick();
			String address = shadowOf(activity).getNextStartedActivity().getDataString();
			assertTrue(address, address.startsWith("http://market.example/") && address.endsWith(ends[i]));
		}
	}

	@Test
	public void confirmedOffersAreCreditedOncePerPackageAndUnlockFaces() {
		SettingActivity activity = start();
		record(10, "com.example.a", 0, 0);
		// Results are confirmed only when the activity resumes, so the test pauses and resumes it,
		// as returning from the offer wall does.
		mController.pause().resume();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		assertEquals("You got 10 points!", ShadowToast.getTextOfLatestToast());
		// At 10 points, faces up to 11 are open and 12 stays locked. At 16 points, below, face 13
		// opens and 14 stays locked.
		assertFalse(locked(activity, 11));
		assertTrue(locked(activity, 12));
		assertEquals(R.drawable.peso_ma_1, resOf((ImageView) activity.findViewById(R.id.LayoutNumber).findViewById(R.id.Image02)));

		// Package a was already credited, so only b's 6 points are toasted and the total becomes
		// 16.
		record(10, "com.example.a", 0, 0);
		record(6, "com.example.b", 0, 0);
		mController.pause().resume();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("You got 6 points!", ShadowToast.getTextOfLatestToast());
		assertFalse(locked(activity, 13));
		assertTrue(locked(activity, 14));

		face(activity, 13).performClick();
		assertEquals(13, SharedPreference.read(mContext, "pref_clock_type0", 0));

		ActivityController<SettingActivity> first = mController;
		SettingActivity again = start();
		record(10, "com.example.b", 0, 0);
		mController.pause().resume();
		// A new picker reads the same stored total of 16, and b, which was already credited, adds
		// nothing.
		assertEquals(16, new MetapsHelper(again, null).getPoint());
		assertFalse(locked(again, 13));

		// With two pickers open, a package that the second credits stays credited for the first.
		record(5, "com.example.c", 0, 0);
		// The second picker credits c's 5 points. The first picker then resumes with c recorded
		// again and must not add it, so the total is 21, not 26.
		mController.pause().resume();
		record(5, "com.example.c", 0, 0);
		first.pause().resume();
		assertEquals(21, new MetapsHelper(again, null).getPoint());
	}

	@Test
	public void nothingIsCreditedOutOfTheBoxNorWithoutPackage() {
		SettingActivity activity = start();
		// With nothing recorded, a resume credits nothing.
		mController.pause().resume();
		// A null or empty package earns no points and shows no toast.
		record(10, null, 0, 0);
		record(10, "", 0, 0);
		mController.pause().resume();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, new MetapsHelper(activity, null).getPoint());
	}

	@Test
	public void offerErrorsShowTheirToast() {
		SettingActivity activity = start();
		// Status 201 with error code 3 gives the already-given toast, status 500 gives the generic
		// message with status and code, and neither adds points.
		record(10, "com.example.a", 201, 3);
		mController.pause().resume();
		assertEquals("Game : The points were already given.", ShadowToast.getTextOfLatestToast());

		record(10, "com.example.a", 500, 3);
		mController.pause().resume();
		assertEquals("Game : The points could not be given, status 500 : 3", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new MetapsHelper(activity, null).getPoint());
	}

	@Test
	public void openMetapsAsksBeforeOpeningOfferWall() {
		SettingActivity activity = start();
		MetapsHelper helper = new MetapsHelper(activity, null);
		// A confirm dialog should show the point count 16. No closes it with nothing started, and
		// Yes closes it and opens the wall.
		helper.openMetaps(activity, 16);
		Dialog dialog = ShadowDialog.getLatestDialog();

		assertEquals(activity.getString(R.string.metaps_desc, 16),
				((android.widget.TextView) dialog.findViewById(R.id.TextMetapsDesc)).getText().toString());
		dialog.findViewById(R.id.ButtonNo).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		helper.openMetaps(activity, 16);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ButtonYes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("offerwall.example", shadowOf(activity).getNextStartedActivity().getData().getHost());
	}

	@Test
	public void alarmAndBackButtons() {
		SettingActivity activity = start();
		activity.findViewById(R.id.ButtonAlarm).performClick();
		// This is the same alarm action as on the main screen, and with activity checks on, the
		// shared helper checks the fallback dialog.
		assertEquals("android.intent.action.SET_ALARM", shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.ButtonAlarm).performClick();
		MainActivityTest.assertAlarmLimited();

		activity.findViewById(R.id.ButtonBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
