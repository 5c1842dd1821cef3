/*
 * Keeps mCurScreen as the screen shown and drives scrolling in two ways: direct scrollTo calls
 * while a finger drags, and a Scroller animation that computeScroll plays after release.
 * onInterceptTouchEvent takes the gesture from the children once it becomes a horizontal drag.
 * onTouchEvent then moves the content and snaps it on release. The listener is told only when a
 * snap lands on a different screen.
 */
package cn.solrelin.game.chicken.ninja;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each the size of the layout, and shows one screen at a time. A
 * horizontal drag moves between the screens and snaps to the nearest one on release.
 */
public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;
	/**
	 * The screen being shown, kept within 0 and the child count minus one.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private OnItemSelectedListener mListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	// 直接显示某一屏
	public void setCurScreen(int screen) {
		// Out-of-range values are clamped: with 3 children, 5 shows screen 2.
		mCurScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own specs, so it is as big as one screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i is placed at x = i * width, so screen n sits at scrollX = n * width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// The offset is reset only when no snap is running, so a layout pass does not cut an
		// animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Each step moves to the Scroller's position and posts another redraw until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	// 横向拖动超过 touch slop 时由自己接管
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A press during a running snap is taken at once, so the finger can catch the moving
			// content.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			// Content follows the finger: moving it left by 30 raises scrollX by 30, clamped
			// between 0 and the last screen.
			int x = (int) (getScrollX() + mLastMotionX - event.getX());
			scrollTo(Math.max(0, Math.min(x, maxX)), 0);
			mLastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Rounds to the nearest screen: width 480 and scrollX 250 give (250 + 240) / 480 = 1.
			// Math.max keeps a zero width from dividing by zero.
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The animation lasts as many milliseconds as pixels it moves.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (screen != mCurScreen) {
			mCurScreen = screen;
			if (mListener != null) {
				mListener.onItemSelected(screen);
			}
		}
	}
}
