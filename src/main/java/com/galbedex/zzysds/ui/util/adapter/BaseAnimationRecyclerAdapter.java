/*
 * RecyclerView adapter base that slides each bound row up into place and, with isFirstOnly true,
 * animates a position only if it lies past the last one animated. Subclasses call bindAnimation
 * while binding and implement setDividerHeight; dividerHeight sets how far the row overshoots.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galbedex.zzysds.ui.util.ViewUtil;

public abstract class BaseAnimationRecyclerAdapter extends RecyclerView.Adapter{
    protected int dividerHeight = 0;
    /**
     * -1 means nothing has animated yet, so position 0 animates first.
     */
    protected int mLastPosition = -1;
    protected boolean isFirstOnly = true;


    /**
     * Setting it back to -1 lets every row animate again.
     */
    public void setmLastPosition(int mLastPosition) {
        this.mLastPosition = mLastPosition;
    }

    public abstract void setDividerHeight();

    protected void bindAnimation(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Rows at or before the last animated position go to ViewUtil.clear instead of animating
        // again.
        if (isFirstOnly && position <= mLastPosition) {
            ViewUtil.clear(holder.itemView);
        } else {
            View currentView = holder.itemView;
            int height = currentView.getMeasuredHeight();
            // A row not yet laid out reports 0, so it is measured with unspecified specs to get
            // its natural height.
            if (height == 0) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                currentView.measure(unspecified, unspecified);
                height = currentView.getMeasuredHeight();
            }
            // Example: height 120 and dividerHeight 10 start the row 140 below, raise it to 0 in
            // 300 ms, then jump it to -20 and ease back to 0 over 500 ms; with dividerHeight 0 the
            // second step stays at 0.
            ObjectAnimator animUp = ObjectAnimator.ofFloat(currentView, "translationY", height+dividerHeight*2, 0).setDuration(300);
            animUp.setInterpolator (new AccelerateInterpolator());

            ObjectAnimator animDown = ObjectAnimator.ofFloat(currentView, "translationY", -dividerHeight * 2, 0)
                    .setDuration(500);
            animDown.setInterpolator(new DecelerateInterpolator());

            AnimatorSet s1 = new AnimatorSet();
            s1.playSequentially(animUp,animDown);
            s1.start();
            // Updated even when isFirstOnly is false, where it has no effect on later calls.
            mLastPosition = position;
        }
    }
}
