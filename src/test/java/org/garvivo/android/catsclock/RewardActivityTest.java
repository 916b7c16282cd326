/*
 * Checks the reward screen's three buttons in one run: Get opens the offer wall, Buy opens the
 * full version's market listing, and Back finishes the activity.
 */
package org.garvivo.android.catsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	@Test
	public void getOpensOfferWallBuyOpensFullVersionBackFinishes() {
		RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();

		activity.findViewById(R.id.ButtonGet).performClick();
		// Only the host is compared, because the wall's query carries the user and scenario from
		// the stub's last startReward.
		assertEquals("offerwall.example", shadowOf(activity).getNextStartedActivity().getData().getHost());

		activity.findViewById(R.id.ButtonBuy).performClick();
		assertEquals("http://market-redirect.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.catsclockfull",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.ButtonBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
