/*
 * Shows a number of up to seven digits as peso_ma images. The constructor inflates number_layout,
 * sets the point image and collects the seven digit views. set() caps the value at 9999999 and
 * left-pads its text with '-' to seven characters. Each '-' slot is hidden and each other slot is
 * drawn from NUMBER.
 */
package org.garvivo.android.catsclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumberLayout extends LinearLayout {

	/**
	 * Slot 0 is the leftmost padded character and maps to Image07 through NUMBER_ID; the last
	 * digit goes to Image01.
	 */
	private ImageView[] mImageViews = null;

	private static final int SIZE  = 7;

	/**
	 * Index d holds the image for digit d.
	 */
	public static int[] NUMBER = {
		R.drawable.peso_ma_0,
		R.drawable.peso_ma_1,
		R.drawable.peso_ma_2,
		R.drawable.peso_ma_3,
		R.drawable.peso_ma_4,
		R.drawable.peso_ma_5,
		R.drawable.peso_ma_6,
		R.drawable.peso_ma_7,
		R.drawable.peso_ma_8,
		R.drawable.peso_ma_9};

	public static int[] NUMBER_ID = {
		R.id.Image07,
		R.id.Image06,
		R.id.Image05,
		R.id.Image04,
		R.id.Image03,
		R.id.Image02,
		R.id.Image01};

	public NumberLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.number_layout, null);

		this.addView(layout);

		((ImageView)layout.findViewById(R.id.ImagePoint)).setImageResource(R.drawable.peso_ma_pt);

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

		// For example, 42 pads to "-----42", so the first five views are hidden and the last two
		// show 4 and 2.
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
	 * Adds one '-' per recursive call until the length reaches the limit; a string already that
	 * long comes back unchanged.
	 */
	public static String zeropadEx(String num, int limit) {
		return (num.length() < limit) ? zeropadEx("-" + num, limit) : num;
	}
}
