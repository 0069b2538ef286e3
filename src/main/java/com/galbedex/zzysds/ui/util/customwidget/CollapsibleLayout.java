/*
 * Turns a vertical LinearLayout into a collapsible header above a content area, which a vertical
 * drag shrinks or expands. Once the window has focus, initData finds the children by the resource
 * names collapsible_header and collapsible_content. It then inserts a spacer at the top whose
 * negative top margin cancels its own height, so shrinking the spacer pulls everything below it
 * upward. onInterceptTouchEvent decides when a vertical drag belongs to the layout, and
 * onTouchEvent moves header and spacer with the finger. On release, collapsing or expanding
 * animates both to one end through smoothSetHeaderHeight, while setHeaderHeight and setInnerHeight
 * clamp every height and report reaching an end to the listener.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.NoSuchElementException;

public class CollapsibleLayout extends LinearLayout {

	private static final String TAG = "CollapsibleLayout";

	/**
	 * The three-argument LinearLayout constructor needs API 11, which the annotation marks. The
	 * other constructors delegate here with null attrs and style 0.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CollapsibleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		mContext = context;
		mScroller = new Scroller(mContext);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public CollapsibleLayout(Context context) {
		this(context, null);
	}

	public CollapsibleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Heights are only measured after layout, so the lookup waits for window focus. Once both
		// views are found, later focus changes skip it.
		if (hasWindowFocus && (mHeader == null || mContent == null)) {
			initData();
		}
	}

	private boolean mInitDataSucceed = false;

	/**
	 * Stores the header's measured height as the full height. Only when that height is positive
	 * does it size the content and add the spacer. A zero height leaves mInitDataSucceed false, so
	 * setHeaderHeight and setInnerHeight retry later.
	 */
	private void initData() {
		int h = getResources().getIdentifier("collapsible_header", "id", getContext().getPackageName());
		int c = getResources().getIdentifier("collapsible_content", "id", getContext().getPackageName());
		// getIdentifier returns 0 when no id of that name exists in the app's resources, so a
		// layout without those ids fails here.
		if (h == 0 || c == 0) {
			throw new NoSuchElementException("Did your view with id \"c_header\" or \"c_content\" exists?");
		}
		mHeader = findViewById(h);
		mContent = findViewById(c);
		mOriginalHeaderHeight = mHeader.getMeasuredHeight();
		mHeaderHeight = mOriginalHeaderHeight;
		Log.d(TAG, "mHeaderHeight=" + mHeaderHeight);
		if (mHeaderHeight > 0) {
			mInitDataSucceed = true;
			ViewGroup.LayoutParams vgLayoutParams = mContent.getLayoutParams();
			vgLayoutParams.height = getHeight() - stickyHeight;
			mContent.setLayoutParams(vgLayoutParams);
			mInnerHeight = mHeaderHeight;
			mInner = new View(mContext);
			LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = mInnerHeight;
			// A height h with top margin -h takes no net space at first. For example, with h 300,
			// shrinking the spacer to 240 moves the header and content up by 60.
			layoutParams.setMargins(0, -mOriginalHeaderHeight, 0, 0);
			mInner.setLayoutParams(layoutParams);
			addView(mInner, 0);
		}

	}

	private View mHeader;
	private View mContent;
	private ViewGroup mInnerScrollView;
	private View mInner;

	private Scroller mScroller;

	private Context mContext;

	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private VelocityTracker mVelocityTracker;

	/**
	 * Kept between insertHeight + stickyHeight and mOriginalHeaderHeight.
	 */
	private int mHeaderHeight;
	/**
	 * Kept between mOriginalHeaderHeight - insertHeight and mOriginalHeaderHeight.
	 */
	private int mInnerHeight;
	private int mOriginalHeaderHeight;
	/**
	 * True when the last drag move went up or stood still; it breaks ties on release.
	 */
	private boolean isCollapsed;
	// intercept param
	private float mLastXIntercept = 0;
	private float mLastYIntercept = 0;
	private float mLastY = 0;
	private float mHeaderDelta = 0;
	private float mInnerDelta = 0;
	/**
	 * Bumped by each animation start; posted steps of older animations compare against it and
	 * stop.
	 */
	private int mAnimationGeneration = 0;

	private State mState = State.IDLE;

	/**
	 * Example: full height 300, insertHeight 60, stickyHeight 90. When collapsed, the spacer is
	 * 240, so the layout shifts up 60 and the 150-high header shows its lower 90 above the
	 * content.
	 */
	private int insertHeight;
	private int stickyHeight;

	/**
	 * The content is resized to getHeight() minus the sticky height only when the sticky value
	 * changes and the content has already been found. insertHeight is just stored.
	 */
	public void setInsertAndStickHeight(int insertHeight, int stickyHeight) {
		this.insertHeight = insertHeight;
		if (stickyHeight != this.stickyHeight) {
			if (mContent != null && mContent.getLayoutParams() != null) {
				ViewGroup.LayoutParams vgLayoutParams = mContent.getLayoutParams();
				vgLayoutParams.height = getHeight() - stickyHeight;
				mContent.setLayoutParams(vgLayoutParams);
			}
		}
		this.stickyHeight = stickyHeight;
	}

	/**
	 * Checked only when the header is collapsed and the drag goes down, so that drag is taken only
	 * once this view is at its top. A null view always allows the drag, and a type other than
	 * ScrollView, ListView or RecyclerView never does.
	 */
	public void setInnerScrollView(ViewGroup scrollView) {
		this.mInnerScrollView = scrollView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private enum State {
		IDLE, DRAGGING, SETTLING
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Deltas are measured from the DOWN point rather than the last move, so a slow drag still
		// crosses the touch slop.
		boolean result = true;
		int action = MotionEventCompat.getActionMasked(ev);
		float x = ev.getX();
		float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastXIntercept = x;
			mLastYIntercept = y;
			Log.d(TAG, "onInterceptTouchEvent DOWN " + " " + mLastYIntercept);
			// Once a later MOVE is intercepted, onTouchEvent receives no DOWN, so its first move
			// delta is taken from this point.
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			mLastXIntercept = mLastYIntercept = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - mLastXIntercept;
			float deltaY = y - mLastYIntercept;
			Log.d(TAG, "onInterceptTouchEvent MOVE " + " " + deltaY);

			if (Math.abs(deltaY) > Math.abs(deltaX)) {
				if (Math.abs(deltaY) > mTouchSlop) {
					// While the header is not fully collapsed, any vertical drag past the slop is
					// taken.
					if (mHeaderHeight > insertHeight + stickyHeight) {

						mState = State.DRAGGING;
						return true;
					} else if (mHeaderHeight == insertHeight + stickyHeight) {
						// With the header collapsed, an upward drag is taken only while the spacer
						// can still shrink.
						if ((deltaY < 0 && mInnerHeight > mOriginalHeaderHeight - insertHeight)) {
							mState = State.DRAGGING;
							return true;
						} else if (deltaY > 0) {// 下拉时,内部滚动视图已处于顶部才拦截
							boolean refresh = false;
							if (mInnerScrollView == null) {// 未设置内部滚动视图
								refresh = true;
							// method 0：ScrollView
							} else if (mInnerScrollView instanceof ScrollView) {
								if (mInnerScrollView.getScrollY() == 0) {
									refresh = true;
								} else {
									refresh = false;
								}
							// method 1：ListView
							} else if (mInnerScrollView instanceof ListView) {
								ListView lv = (ListView) mInnerScrollView;
								// 以第一个可见子项的顶部位置或空列表判断是否处于顶部
								View c = lv.getChildAt(lv.getFirstVisiblePosition());
								if (c != null && c.getTop() == 0) {
									refresh = true;
								} else {
									if (lv.getAdapter() != null && lv.getAdapter().getCount() == 0) {
										refresh = true;
									} else {
										refresh = false;
									}
								}

							} else if(mInnerScrollView instanceof RecyclerView){
								 // A direction of -1 asks whether the list can still scroll toward
								 // its top.
								 if(!ViewCompat.canScrollVertically((RecyclerView)mInnerScrollView, -1)){
									 refresh = true;
								 }
							}
							if (refresh) {

								mState = State.DRAGGING;
								return true;
							}
						}

					}
				}
			}
			break;
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed by returning true, but only a drag started by interception moves
		// anything.
		if (mState == State.DRAGGING) {
			int action = MotionEventCompat.getActionMasked(event);
			float y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				Log.d(TAG, "onTouchEvent DOWN " + " " + mLastY);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mLastY = 0;
				mState = State.IDLE;
				// On release the layout snaps to one end. Example: full 300, insert 60, sticky 90
				// give divided 30. With the header moving, above 270 it expands, below 180 it
				// collapses, and in between the last move direction decides.
				int divided = stickyHeight / 3;
				// A header still at full height means only the spacer moved, so the spacer's
				// thresholds decide instead.
				if (mHeaderHeight == mOriginalHeaderHeight) {
					if (mInnerHeight > mOriginalHeaderHeight - divided) {
						expanding();
					} else if (mInnerHeight < mOriginalHeaderHeight - insertHeight + divided) {
						collapsing();
					} else {
						if (isCollapsed) {
							collapsing();
						} else {
							expanding();
						}
					}
				} else {
					if (mHeaderHeight > mOriginalHeaderHeight - divided) {
						expanding();
					} else if (mHeaderHeight < insertHeight + stickyHeight + divided) {
						collapsing();
					} else {
						if (isCollapsed) {
							collapsing();
						} else {
							expanding();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = y - mLastY;
				Log.d(TAG, "onTouchEvent MOVE " + " " + deltaY);

				if (deltaY <= 0) {
					isCollapsed = true;
				} else {
					isCollapsed = false;
				}
				if (mHeaderHeight <= mOriginalHeaderHeight && mHeaderHeight >= stickyHeight + insertHeight) {
					// The header follows the finger 1:1 when there is no insert or the spacer is
					// fully shrunk. Otherwise header and spacer each take half. Fractions of a
					// pixel are carried over to the next move.
					if (insertHeight == 0 || mInnerHeight == mOriginalHeaderHeight - insertHeight) {
						mHeaderDelta += deltaY;
					} else {
						mHeaderDelta += deltaY / 2.f;
					}
					mHeaderHeight += (int) mHeaderDelta;
					mHeaderDelta -= (int) mHeaderDelta;
					setHeaderHeight(mHeaderHeight);
					// The spacer takes the full delta when the header cannot shrink or has reached
					// its collapsed height, and half otherwise. For example, a 3-pixel move split
					// in half gives each 1, carrying 0.5 to the next move.
					if (insertHeight + stickyHeight == mOriginalHeaderHeight
							|| mHeaderHeight == stickyHeight + insertHeight) {
						mInnerDelta += deltaY;
					} else {
						mInnerDelta += deltaY / 2.f;
					}
					mInnerHeight += (int) mInnerDelta;
					mInnerDelta -= (int) mInnerDelta;
					setInnerHeight(mInnerHeight);
				}

				mLastY = y;
				break;
			}
		}
		return true;
	}

	/**
	 * Clamps to the range from insertHeight + stickyHeight to the full height. Only when that
	 * range is non-empty does it report 0 at the collapsed end and 1 at full height. Every call
	 * that lands on an end reports again, so drags and animations report repeatedly. mHeaderHeight
	 * changes only when the header has layout params.
	 */
	private void setHeaderHeight(int height) {
		if (!mInitDataSucceed) {
			initData();
		}
		if (height < insertHeight + stickyHeight) {
			height = insertHeight + stickyHeight;
		} else if (height > mOriginalHeaderHeight) {
			height = mOriginalHeaderHeight;
		}
		if (insertHeight + stickyHeight != mOriginalHeaderHeight) {
			if (height == insertHeight + stickyHeight) {
				if (collapsOrExpandListenter != null) {
					collapsOrExpandListenter.collapsOrExpand(0);
				}
			} else if (height == mOriginalHeaderHeight) {
				if (collapsOrExpandListenter != null) {
					collapsOrExpandListenter.collapsOrExpand(1);
				}
			}
		}
		if (mHeader != null && mHeader.getLayoutParams() != null) {
			mHeader.getLayoutParams().height = height;
			mHeader.requestLayout();
			mHeaderHeight = height;
		} else {
			Log.e(TAG, "null LayoutParams when setHeaderHeight");
		}
	}

	/**
	 * Clamps to the range from mOriginalHeaderHeight - insertHeight to the full height. It reports
	 * to the listener only when insertHeight + stickyHeight equals the full height, the case where
	 * the header cannot shrink and the spacer alone carries the collapse.
	 */
	public void setInnerHeight(int height) {
		if (!mInitDataSucceed) {
			initData();
		}
		if (height < mOriginalHeaderHeight - insertHeight) {
			height = mOriginalHeaderHeight - insertHeight;
		} else if (height > mOriginalHeaderHeight) {
			height = mOriginalHeaderHeight;
		}
		if (insertHeight + stickyHeight == mOriginalHeaderHeight) {
			if (height == mOriginalHeaderHeight - insertHeight) {
				if (collapsOrExpandListenter != null) {
					collapsOrExpandListenter.collapsOrExpand(0);
				}
			} else if (height == mOriginalHeaderHeight) {
				if (collapsOrExpandListenter != null) {
					collapsOrExpandListenter.collapsOrExpand(1);
				}
			}
		}
		if (mInner != null && mInner.getLayoutParams() != null) {
			mInner.getLayoutParams().height = height;
			mInner.requestLayout();
			mInnerHeight = height;
		} else {
			Log.e(TAG, "null LayoutParams when setInnerHeight");
		}
	}

	/**
	 * Animates in 17 steps about 10 ms apart: a background thread computes each pair and posts it
	 * to the UI thread, where the views are changed. Example: spacer 300 to 240 gives steps of
	 * about -3.53, so step 1 sets (int) 296.47 = 296. The last step uses the exact targets so
	 * truncation leaves no gap.
	 */
	public void smoothSetHeaderHeight(final int innerFrom, final int innerTo, final int headerFrom, final int headerTo) {
		final float partition1 = (innerTo - innerFrom) / 17f;
		final float partition2 = (headerTo - headerFrom) / 17f;
		// Incremented on the calling thread before the new thread starts. Any earlier animation's
		// remaining steps then see a mismatch and return, so only the newest one applies.
		final int generation = ++mAnimationGeneration;
		Thread thread = new Thread("Thread#smoothSetHeaderHeight") {

			@Override
			public void run() {
				for (int i = 0; i < 17; i++) {
					final int finalInner;
					final int finalHeader;
					if (i == 16) {
						finalInner = innerTo;
						finalHeader = headerTo;
					} else {
						finalInner = (int) (innerFrom + partition1 * i);
						finalHeader = (int) (headerFrom + partition2 * i);
					}
					post(new Runnable() {

						@Override
						public void run() {
							if (generation != mAnimationGeneration) {
								return;
							}
							setInnerHeight(finalInner);
							setHeaderHeight(finalHeader);
						}
					});
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		thread.start();
	}

	/**
	 * At the collapsed end the spacer is shorter by insertHeight and the header equals
	 * stickyHeight + insertHeight.
	 */
	public void collapsing() {
		int innerTo = mOriginalHeaderHeight - insertHeight;
		int headerTo = stickyHeight + insertHeight;
		smoothSetHeaderHeight(mInnerHeight, innerTo, mHeaderHeight, headerTo);
	}

	public void expanding() {
		smoothSetHeaderHeight(mInnerHeight, mOriginalHeaderHeight, mHeaderHeight, mOriginalHeaderHeight);
	}

	/**
	 * Resets full, header and spacer heights to one value and rebuilds both layout params. The
	 * spacer's negative margin stays equal to its height, so the shift is zero. No listener is
	 * called, and both clamping ranges now follow the new value.
	 */
	public void setOriginalHeight(int originalHeight) {
		this.mOriginalHeaderHeight = originalHeight;
		this.mInnerHeight = originalHeight;
		if (mInner != null && mInner.getLayoutParams() != null) {
			LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = mInnerHeight;
			layoutParams.setMargins(0, -mInnerHeight, 0, 0);
			mInner.setLayoutParams(layoutParams);
		}
		this.mHeaderHeight = originalHeight;
		if (mHeader != null && mHeader.getLayoutParams() != null) {
			LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = mHeaderHeight;
			mHeader.setLayoutParams(layoutParams);
		}
	}

	private CollapsOrExpandListenter collapsOrExpandListenter;

	public interface CollapsOrExpandListenter {
		/**
		 * @param status 0-收缩 1-完全展开
		 */
		public void collapsOrExpand(int status);
	}

	public void setCollapsOrExpandListenter(CollapsOrExpandListenter collapsOrExpandListenter) {
		this.collapsOrExpandListenter = collapsOrExpandListenter;
	}
}
