/*
 * Shows a number of up to seven digits as kabegami_kai images. The constructor inflates
 * number_layout, sets the point image and gathers the seven digit views in NUMBER_ID order. set()
 * caps the value at 9999999, pads it on the left with '-' to seven characters, hides every padded
 * slot and shows the image for each remaining digit.
 */
package org.garvivo.android.catsclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumberLayout2 extends LinearLayout {

	/**
	 * Slot 0 is the leftmost padded character and maps to Image07; the last digit goes to Image01.
	 */
	private ImageView[] mImageViews = null;

	private static final int SIZE  = 7;

	/**
	 * Index d holds the image for digit d.
	 */
	public static int[] NUMBER = {
		R.drawable.kabegami_kai_0,
		R.drawable.kabegami_kai_1,
		R.drawable.kabegami_kai_2,
		R.drawable.kabegami_kai_3,
		R.drawable.kabegami_kai_4,
		R.drawable.kabegami_kai_5,
		R.drawable.kabegami_kai_6,
		R.drawable.kabegami_kai_7,
		R.drawable.kabegami_kai_8,
		R.drawable.kabegami_kai_9};

	public static int[] NUMBER_ID = {
		R.id.Image07,
		R.id.Image06,
		R.id.Image05,
		R.id.Image04,
		R.id.Image03,
		R.id.Image02,
		R.id.Image01};

	public NumberLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.number_layout, null);

		this.addView(layout);

		((ImageView)layout.findViewById(R.id.ImagePoint)).setImageResource(R.drawable.kabegami_kai_pt);

		mImageViews = new ImageView[SIZE];
		for (int i = 0; i < SIZE; i++) {
			mImageViews[i] = (ImageView) layout.findViewById(NUMBER_ID[i]);
		}
	}

	public void set(long number) {

		// The cap keeps a non-negative value at seven characters or fewer.
		if (number > 9999999L) {
			number =9999999L;
		}

		// For example, 305 pads to "----305", so four views are hidden and the last three show 3,
		// 0 and 5.
		String zeropadNum = zeropadEx(String.valueOf(number), SIZE);

		char[] nums = zeropadNum.toCharArray();

		for (int i = 0; i < SIZE; i++) {
			String n = String.valueOf(nums[i]);

			if ("-".equals(n)) {
				mImageViews[i].setVisibility(View.GONE);
			} else {
				mImageViews[i].setVisibility(View.VISIBLE);
				mImageViews[i].setImageResource(NUMBER[Integer.parseInt(n)]);
			}
		}
	}

	/**
	 * Prepends one '-' per recursive call until the length reaches the limit; longer strings are
	 * returned as they are.
	 */
	public static String zeropadEx(String num, int limit) {
		return (num.length() < limit) ? zeropadEx("-" + num, limit) : num;
	}
}
