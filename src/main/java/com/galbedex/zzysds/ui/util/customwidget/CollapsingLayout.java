/*
 * Turns its first child into a header that can be animated between a full height and a smaller
 * collapsed height, while a hidden spacer view pulls the following content up. The header and
 * content are found by resource name once the window first gains focus, because setup depends on
 * the header's measured height. collapsing and expanding compute target heights for the spacer and
 * the header, and smoothSetHeaderHeight moves both there in 17 steps on a worker thread. Each step
 * is posted to the UI thread and applied by the clamping setters, which keep mInnerHeight and
 * mHeaderHeight in step with the real layout params.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbedex.zzysds.util.ScreenUtils;

import java.util.NoSuchElementException;

/**
 *
 * 可以收缩顶部View的布局
 *
 *
 */
public class CollapsingLayout extends LinearLayout {

    private static final boolean DEBUG = true;
    private static final String TAG = CollapsingLayout.class.getSimpleName();
    private View mHeaderView;

    // 标题栏原来的高度.
    private int mOriginalHeaderHeight;
    private int mHeaderHeight;
    /**
     * Set only after the header reports a positive measured height; while it stays false, each
     * height setter calls initData again before doing anything.
     */
    private boolean mInitDataSucceed = false;

    // 动态加入的控制view滚动的view.
    private View mInnerView;
    /**
     * Current spacer height, updated only when its params are actually changed, so the next
     * animation starts from what is on screen.
     */
    private int mInnerHeight;

    // pinnedHeight是标题栏收缩后实际显示的高度
    private int pinnedHeight;

    private View mContentView;
    private Context context;
    /**
     * Amount by which collapsing shrinks the spacer; together with pinnedHeight it also gives the
     * collapsed header height.
     */
    private int insertHeight;
    // 当前正在执行的动画线程, 新的动画会取代旧的.
    private volatile Thread mAnimThread;

    public CollapsingLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(11)
    public CollapsingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The measured height is zero before the first measure pass, so setup waits for focus, and
        // it runs only while either view is still unresolved.
        if (hasWindowFocus && (mHeaderView == null || mContentView == null)) {
            initData();
        }
    }

    private void initData() {
        // Ids are looked up by name in the app's package, so an id of 0 means no such id resource
        // exists at all and setup stops with an exception.
        int headerId = getResources().getIdentifier("collapsing_header", "id",
                getContext().getPackageName());
        int bodyId = getResources().getIdentifier("collapsing_content", "id",
                getContext().getPackageName());
        if (headerId == 0 || bodyId == 0) {
            throw new NoSuchElementException("控件是否设置id \"collapsing_header\" 和 "
                    + "\"collapsing_content\" ?");
        }
        mHeaderView = findViewById(headerId);
        mContentView = findViewById(bodyId);
        // Content height is replaced by ScreenUtils.getHeight, so any height given in the layout
        // file for this child is not kept.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getHeight(context)));
        mOriginalHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderHeight = mOriginalHeaderHeight;
        // With a zero height nothing else is set up and the flag stays false, so a later setter
        // call retries the whole setup.
        if (mHeaderHeight > 0) {
            mInitDataSucceed = true;


            mInnerHeight = mOriginalHeaderHeight;
            mInnerView = new View(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mInnerHeight);
            // The spacer's net extent in a vertical stack is its height minus this margin, so it
            // starts at zero: with a 300 px header, height 300 and margin -300 shift nothing,
            // while shrinking it to 200 pulls every later child up by 100.
            lp.setMargins(0, -mOriginalHeaderHeight, 0, 0);
            mInnerView.setLayoutParams(lp);
            // Index 0 puts the spacer ahead of the header and content, so its negative net extent
            // moves them both.
            addView(mInnerView,0);

        }
        Log.e(TAG, "mHeaderHeight = " + mHeaderHeight);


    }

    /**
     * 方法描述 在展开和收缩后设定原生的高度
     */
    public void setOriginalHeight(int originalHeaderHeight) {
        // New LayoutParams replace the old ones outright, so margins or weight set earlier on the
        // header are dropped.
        mOriginalHeaderHeight = originalHeaderHeight;

        mInnerHeight = originalHeaderHeight;
        if (mInnerView != null && mInnerView.getLayoutParams() != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mInnerHeight);
            lp.setMargins(0, -mInnerHeight, 0, 0);
            mInnerView.setLayoutParams(lp);
        }
        mHeaderHeight = originalHeaderHeight;
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
            mHeaderView.setLayoutParams(lp);
        }
    }

    public void setCollapsedHeight(int insertHeight, int pinnedHeight) {
        this.insertHeight = insertHeight;
        this.pinnedHeight = pinnedHeight;

    }

    public void collapsing() {
        int startInnerH = mInnerHeight;
        // Example with original 300, insertHeight 100 and pinnedHeight 50: the spacer goes from
        // its current height to 200 and the header to 150.
        int endInnerH = mOriginalHeaderHeight - insertHeight;

        int startHeaderH = mHeaderHeight;
        int endHeaderH = insertHeight + pinnedHeight;

        smoothSetHeaderHeight(startInnerH, endInnerH, startHeaderH, endHeaderH);
    }

    public void expanding() {
        int startInnerH = mInnerHeight;
        // Both targets return to the original height, which gives the spacer a net extent of zero
        // again.
        int endInnerH = mOriginalHeaderHeight;

        int startHeaderH = mHeaderHeight;
        int endHeaderH = mOriginalHeaderHeight;

        smoothSetHeaderHeight(startInnerH, endInnerH, startHeaderH, endHeaderH);
    }


    /**
     * 分17步把两个view的高度从起始值过渡到目标值
     */
    public void smoothSetHeaderHeight(final int innerFrom,
                                      final int innerTo, final int headerFrom, final int headerTo) {

        // Heights are computed off the UI thread, and every change is applied through post. Each
        // call starts its own thread, and a newer call supersedes any earlier one.
        final Thread t = new Thread("Thread#smoothSetHeaderHeight") {

            @Override
            public void run() {
                final Thread self = Thread.currentThread();

                // Per-step increment; from 300 to 150 it is about -8.82 px.
                final float partition1 = (innerTo - innerFrom) / 17.0f;
                final float partition2 = (headerTo - headerFrom) / 17.0f;

                for (int i = 0; i < 17; i++) {
                    // A newer call has replaced mAnimThread, so this thread stops posting steps.
                    if (mAnimThread != self) {
                        return;
                    }
                    final int innerH;
                    final int headerH;
                    // The last step uses the exact target because the truncated steps fall short
                    // of it: from 300 to 150, step 15 gives 167 and step 16 sets 150.
                    if (i == (17 - 1)) {
                        innerH = innerTo;
                        headerH = headerTo;

                    } else {
                        // Steps 0 to 15 interpolate, so step 0 reposts the start value; for
                        // example 300 + (-8.82 * 1) truncates to 291.
                        innerH = (int) (innerFrom + partition1 * i);
                        headerH = (int) (headerFrom + partition2 * i);
                    }

                    post(new Runnable() {


                        @Override
                        public void run() {
                            // Checked again on the UI thread, because steps queued before a newer
                            // call can run after it and would otherwise undo its heights.
                            if (mAnimThread != self) {
                                return;
                            }
                            setInnerHeight(innerH);
                            setHeaderheight(headerH);
                        }
                    });

                    try {
                        // About 10 ms between posts, so a whole run takes roughly 170 ms plus UI
                        // queue delay; an interrupt only prints a stack trace and the loop carries
                        // on.
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }

        };
        // Assigned before start, so the new thread passes its own first check and any older thread
        // sees the change on its next check and returns.
        mAnimThread = t;
        t.start();
    }




    // 设置mInnerView的高度,限制在[0, mOriginalHeaderHeight]内.
    private void setInnerHeight(int height) {
        if (!mInitDataSucceed) {
            initData();
        }
        Log.e(TAG, "setInnerHeight height=" + height);
        // Clamped to [0, mOriginalHeaderHeight], so the spacer's net extent stays between minus
        // the original height and zero.
        if (height <= 0) {
            height = 0;
        } else if (height > mOriginalHeaderHeight) {
            height = mOriginalHeaderHeight;
        }
        if (mInnerView != null && mInnerView.getLayoutParams() != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInnerView
                    .getLayoutParams();
            lp.height = height;
            // The margin stays at minus the original height, so only the height decides how far
            // the content is pulled up.
            lp.setMargins(0, -mOriginalHeaderHeight, 0, 0);
            mInnerView.requestLayout();
            mInnerHeight = height;

        } else {
            Log.e(TAG, "null LayoutParams when setHeight ");

        }

    }

    // 设置mHeaderView的高度,限制在[0, mOriginalHeaderHeight]内.
    private void setHeaderheight(int height) {
        if (!mInitDataSucceed) {
            initData();
        }
        Log.e(TAG, "setHeaderheight height=" + height);
        // Clamped like the spacer, so the header never grows past its original height even if
        // headerTo does.
        if (height < 0) {
            height = 0;
        } else if (height > mOriginalHeaderHeight) {
            height = mOriginalHeaderHeight;
        }
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {

            ViewGroup.LayoutParams layoutParams = mHeaderView
                    .getLayoutParams();

            layoutParams.height = height;

            mHeaderView.requestLayout();
            mHeaderHeight = height;

        } else {
            Log.e(TAG, "null LayoutParams when setHeight ");

        }

    }

    /**
     * 方法描述 全方向调整高度
     */
    public void setHeight(int inner, int header) {
        // Unlike the animated setters, only values below zero are raised to zero, there is no
        // upper cap, the spacer margin is left as it is, and mAnimThread is not changed, so steps
        // from an animation still running are applied after this call.
        if (!mInitDataSucceed) {
            initData();
        }
        Log.e(TAG, "setHeight height=" + inner + " " + header);
        if (inner <= 0) {
            inner = 0;
        }
        if (header < 0) {
            header = 0;
        }
        if (mInnerView != null && mInnerView.getLayoutParams() != null) {

            ViewGroup.LayoutParams layoutParams = mInnerView.getLayoutParams();
            layoutParams.height = inner;
            mInnerView.requestLayout();
            mInnerHeight = inner;

        } else {
            Log.e(TAG, "null LayoutParams when setHeight ");

        }
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {


            ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();

            layoutParams.height = header;

            mHeaderView.requestLayout();
            mHeaderHeight = header;

        } else {
            Log.e(TAG, "null LayoutParams when setHeight ");

        }

    }
}
