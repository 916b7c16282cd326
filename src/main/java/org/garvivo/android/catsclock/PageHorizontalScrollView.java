/*
 * Turns a horizontal scroll view into a pager: pages sit side by side in one horizontal
 * LinearLayout, and each page is one view-width wide. init must run before the addPageView, remove
 * and getPage methods, because they all work through that layout. When the finger lifts,
 * onTouchEvent measures horizontal velocity and scrollPageByFling picks the page to settle on.
 * snapTo then starts a Scroller animation, which computeScroll steps through frame by frame while
 * mIsDuringSnap is set. mPageIndex holds the current page: scrollPage animates to a page, setPage
 * jumps without animation, and only swipes and scrollPage notify the listener.
 */
package org.garvivo.android.catsclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class PageHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Direction codes for scrollPageByFling: FLING_LEFT is used for positive X velocity and can
	 * only move back a page, FLING_RIGHT can only move forward.
	 */
	private final static int FLING_NO = 0;
	private final static int FLING_RIGHT = 1;
	private final static int FLING_LEFT = 2;

	private Scroller mScroller = null;

	private int mTouchSlop;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;

	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; each later move is measured from
	 * this point, not from the previous move.
	 */
	private float mLastMotionY;

	protected LinearLayout mPageHorizontalLayout = null;
	protected PageHorizontalScrollViewListener mListener = null;

	private int mPageIndex = 0;
	private int mScrollToX = -1;

	/**
	 * True from snapTo until the Scroller finishes; while it is set, computeScroll takes positions
	 * from mScroller instead of the superclass.
	 */
	private boolean mIsDuringSnap = false;

	private VelocityTracker mVelocityTracker;
	private MotionEvent mDownStart;

	public PageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		
		// The decelerating interpolator makes each snap start fast and slow down as it reaches the
		// page edge.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();
		
		setSmoothScrollingEnabled(true);
		setHorizontalFadingEdgeEnabled(false);

		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * Reuses the first child as the page container if one was already added, otherwise creates a
	 * horizontal LinearLayout filling this view; an existing first child is cast, so it must be a
	 * LinearLayout.
	 */
	public void init(){
		
		View view = this.getChildAt(0);
		if(view != null){
			mPageHorizontalLayout = (LinearLayout)view;
		}else{
			mPageHorizontalLayout = new LinearLayout(this.getContext());
			mPageHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(mPageHorizontalLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			
			mLastMotionY = ev.getY();
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			// leave vertical moves to the children
			final float yDiff = Math.abs(ev.getY() - mLastMotionY);
            // Once the finger has drifted vertically by at least the touch slop since ACTION_DOWN,
            // the gesture is not intercepted, leaving vertical scrolling to the children.
            if (yDiff >= mTouchSlop) {
                return false;
            }
            
            break;
		default:

			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		
		mVelocityTracker.addMovement(event);
		
		// The action is not masked here, so pointer actions that carry index bits match no case
		// and go to the superclass.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			
		// ACTION_UP falls through to here; these end cases skip super.onTouchEvent, so the base
		// class never starts its own fling and the page snap takes its place.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			
		    final VelocityTracker velocityTracker = mVelocityTracker;
		    // Velocity in pixels per second, capped at the system maximum fling velocity.
		    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);

		    int initialVelocity = (int)velocityTracker.getXVelocity();
		    
		    if((mVelocityTracker != null)){
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			
		    // Speeds at or below the minimum fling velocity count as no fling and snap to the
		    // nearest page.
		    if ((Math.abs(initialVelocity) > mMinimumFlingVelocity)) {
		    	if(initialVelocity > 0){
		    		scrollPageByFling(FLING_LEFT);
		    	}else{
		    		scrollPageByFling(FLING_RIGHT);
		    	}
		    }else{
		    	scrollPageByFling(FLING_NO);
		    }
			
			mDownStart = null;
			
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			
			// Keeps the first DOWN or MOVE of a gesture, then falls through so the base class
			// still scrolls with the finger.
			if(mDownStart == null){
				mDownStart = MotionEvent.obtain(event);
			}
			
		default:
			ret = super.onTouchEvent(event);
			
			break;
		}
		
		return ret;
	}

	@Override
	public void computeScroll() {
		if (mIsDuringSnap) {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				// Requests another frame so computeScroll runs again until the Scroller reports
				// completion.
				postInvalidate();
			} else {
				mIsDuringSnap = false;
			}
		}
		else
		{
			super.computeScroll();
		}
	}

	/**
	 * Moves at most one page from the current one, judged by how far scrollX has been dragged from
	 * the current page's left edge, then animates there and notifies the listener if the index
	 * changed.
	 */
	private void scrollPageByFling(int direction) {
		
		int orgPageIndex = mPageIndex;
		
		final int pageWidth = getWidth();
		int pageX = (mPageIndex * pageWidth);
		int currX = getScrollX();
		
		// Example with width 480 on page 1 (pageX 480, half 240): scrollX 730 is at least 720, so
		// page 2; scrollX 240 is at most 240, so page 0; anything between stays on page 1.
		if(direction == FLING_NO){
			int half = pageWidth/2;

			if(currX >= (pageX + half)){
				mPageIndex ++;
			}else if(currX <= (pageX - half)){
				mPageIndex --;
			}
		}else if(direction == FLING_LEFT){
			
			// Example on page 2 at width 480 (pageX 960): scrollX 900 goes to page 1, but scrollX
			// 1000 stays on page 2 and snaps back.
			if(currX < pageX){
				mPageIndex --;
			}
		}else if(direction == FLING_RIGHT){
			
			if(currX > pageX){
				mPageIndex ++;
			}
		}
		
		mScrollToX = (mPageIndex * pageWidth);
		
		int duration = getSnapDuration(orgPageIndex, mPageIndex);
		snapTo(currX, mScrollToX, duration);
		
		if(mPageIndex != orgPageIndex){
			mListener.onPageChanged(mPageIndex);
		}
	}
	
	public void scrollPage(int page) {	
		
		if(mPageIndex != page){
			
			final int pageWidth = getWidth();
			mScrollToX = (page * pageWidth);
			
			snapTo(getScrollX(), mScrollToX, getSnapDuration(mPageIndex, page));
			
			// Updated only after snapTo, because getSnapDuration needs the old index to size the
			// animation.
			mPageIndex = page;
			
			mListener.onPageChanged(mPageIndex);
		}
	}
	
	/**
	 * Jumps with no animation and no listener call; before layout getWidth is 0, so every page
	 * scrolls to x 0.
	 */
	public void setPage(int page) {
		mPageIndex = page;
		
		int pageWidth = getWidth();
		mScrollToX = mPageIndex * pageWidth;
		
		scrollTo(mScrollToX, 0);
    }
	
	/**
	 * Aborts any running snap and starts a new one from orgX; only the x axis moves.
	 */
	private void snapTo(int orgX, final int scrollToX, int duration){
		
		mIsDuringSnap = true;
		
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		
		int distance = scrollToX - orgX;
		
		mScroller.startScroll(orgX, 0, distance, 0, duration);
		
		invalidate();
        // rather than start a new frame, just let the OS know that we'll want
        // to redraw as soon as possible
	}
	
	/**
	 * Base of 100 ms plus 100 ms per page crossed: staying on a page takes 100 ms, and going from
	 * page 0 to page 3 takes 400 ms.
	 */
	protected int getSnapDuration(int orgPage, int newPage){
		int distPage = Math.abs(newPage - orgPage);
		int duration = 100 + distPage * 100;
		return duration;
	}
	
	public void setOnPageScrollListner(PageHorizontalScrollViewListener listner){
		mListener = listner;
	}

	public void addPageView(View view){
		mPageHorizontalLayout.addView(view);
	}
	
	public void addPageView(View view, LinearLayout.LayoutParams params){
		mPageHorizontalLayout.addView(view, params);
	}
	
	public void removePageViewAt(int index){
		mPageHorizontalLayout.removeViewAt(index);
	}
	
	public void removePageViews(int start, int count){
		mPageHorizontalLayout.removeViews(start, count);
	}
	
	public void removePageAllView(){
		mPageHorizontalLayout.removeAllViews();
	}
	
	public int getPageCount(){
		return mPageHorizontalLayout.getChildCount();
	}
	
	public View getPageViewAt(int index){
		return mPageHorizontalLayout.getChildAt(index); 
	}
	
	public int getCurrentPage(){
		return mPageIndex;
	}
}
