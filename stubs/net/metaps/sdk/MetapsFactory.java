/*
 * Stand-in for the reward-offer service's SDK, which is not rebuilt here. The offer wall is a
 * placeholder address. Offer results are recorded only by a test's own call to recordOfferResult,
 * never by this class itself: out of the box nothing is credited.
 */
package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MetapsFactory {

	private static Receiver sReceiver = null;
	private static String sUserId = null;
	private static String sScenario = null;

	private static final List<Integer> sPoints = new ArrayList<Integer>();
	private static final List<TapHistory> sHistories = new ArrayList<TapHistory>();

	public static void startReward(Activity activity, Receiver receiver, String userId, String scenario) {
		sReceiver = receiver;
		sUserId = userId;
		sScenario = scenario;
	}

	/** The offer wall for the user and scenario of the last startReward. */
	public static Intent getIntent(Activity activity) {
		Uri uri = new Uri.Builder().scheme("http").authority("offerwall.example")
				.appendQueryParameter("user", sUserId).appendQueryParameter("scenario", sScenario).build();
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/** Records an offer result for the next confirmOfferResultAll; only tests call this. */
	public static void recordOfferResult(int point, TapHistory history) {
		sPoints.add(Integer.valueOf(point));
		sHistories.add(history);
	}

	/** Hands each offer result recorded since the last call to the receiver, then forgets it. */
	public static void confirmOfferResultAll() {
		for (int i = 0; i < sHistories.size(); i++) {
			TapHistory history = sHistories.get(i);
			if (history.getErrorCode() == 0) {
				sReceiver.retrieve(sPoints.get(i).intValue(), history);
			} else {
				sReceiver.finalizeOnError(history);
			}
		}
		sPoints.clear();
		sHistories.clear();
	}
}
