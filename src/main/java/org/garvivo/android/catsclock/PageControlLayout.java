/*
 * Keeps a centred row of page-indicator images. setResourceId supplies the selected and unselected
 * images, setPageCount grows or shrinks the row, and updatePage moves the selected image to a new
 * page. setResourceId must be called before setPageCount, because new dots get the unselected
 * image when they are created.
 */
package org.garvivo.android.catsclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlLayout extends LinearLayout {

	/**
	 * Index of the dot last drawn as selected; updatePage resets it before selecting another.
	 */
	private int mCurrentPage = 0;

	private int mSelectResourceId;
	private int mUnselectResourceId;

	public PageControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setResourceId(int selectedResourceId, int unSelectedResourceId) {
		mSelectResourceId = selectedResourceId;
		mUnselectResourceId = unSelectedResourceId;
	}

	/**
	 * New dots are appended at the end, while surplus dots are removed from the front, so going
	 * from 5 to 3 drops children 0 and 1.
	 */
	public void setPageCount(int count) {
		int currentCount = getChildCount();

		if (count > currentCount) {
			int addCount = count - currentCount;
			for (int i = 0; i < addCount; i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(mUnselectResourceId);
				addView(imageView);
			}
		} else if (count < currentCount) {
			int deleteCount = currentCount - count;
			removeViews(0, deleteCount);
		}
	}

	/**
	 * page must be an existing child index, from 0 to the count minus 1.
	 */
	public void updatePage(int page) {

		((ImageView) getChildAt(mCurrentPage)).setImageResource(mUnselectResourceId);
		((ImageView) getChildAt(page)).setImageResource(mSelectResourceId);

		mCurrentPage = page;

	}
}
