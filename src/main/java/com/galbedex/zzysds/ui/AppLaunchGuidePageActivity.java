/*
 * Shows three full-screen guide images in a ViewFlipper, then leaves for the login or main screen.
 * Touch events go to a GestureDetector: a tap or a leftward fling moves to the next image, and a
 * rightward fling moves back. A tap or left fling on the last image, or the back key, posts
 * message 0. handleMessage then opens AppLoginActivity when no user is logged in, otherwise
 * MainFragmentActivity, and finishes this activity. count mirrors the shown page for the fling
 * logic, so every page change updates it.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;

/**
 * app安装后导航引导指示页面
 *
 */
public class AppLaunchGuidePageActivity extends TidyBaseActivity implements Handler.Callback, GestureDetector.OnGestureListener {

    private ViewFlipper flipper;
    private GestureDetector detector;
    private Handler handler;

    /**
     * Index of the displayed page, 0 to 2; onFling relies on it, while onSingleTapUp reads the
     * flipper directly.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_launch_guide_page);
        // Created in onCreate, so handleMessage runs on the main thread after the current event
        // has been handled.
        this.handler = new Handler(this);
        this.detector = new GestureDetector(this);
        this.flipper = (ViewFlipper) findViewById(R.id.vf_guide);
        this.flipper.addView(addImageView(R.drawable.app_launch_guide_page_one));
        this.flipper.addView(addImageView(R.drawable.app_launch_guide_page_two));
        this.flipper.addView(addImageView(R.drawable.app_launch_guide_page_three));
    }

    private View addImageView(int resId) {
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(resId);
        return iv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hands each touch the activity receives to the detector, which calls onSingleTapUp and
        // onFling below.
        return this.detector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is not passed to the default handling; it skips the remaining pages the same way as
        // finishing the guide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handler.sendEmptyMessage(0);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                UserSystem user = FactoryManager.getUserManager().getLoginUserInfo();
                if (user == null) {
                    Intent it = new Intent(this, AppLoginActivity.class);
                    it.putExtra("i", 0);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int id = this.flipper.getDisplayedChild();
        // Pages 0 and 1 advance, and a tap on page 2 ends the guide. count is raised as well, so
        // later flings start from the right page.
        if (id < 2) {
            this.count += 1;
            this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_in_from_right));
            this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_out_from_left));
            this.flipper.showNext();
        } else if (id == 2) {
            this.handler.sendEmptyMessage(0);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean flag = true;
        // A horizontal distance above 120 px counts as a swipe. For example, a drag from x 400 to
        // x 250 gives 150 and advances the page; smaller drags return false and change nothing.
        if (e1.getX() - e2.getX() > 120.0F) { // 左滑动
            if (this.count < 2) {
                this.count += 1;
                this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_in_from_right));
                this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_out_from_left));
                this.flipper.showNext();
            } else if (this.count == 2) {
                this.handler.sendEmptyMessage(0);
            }
        } else if (e1.getX() - e2.getX() < -120.0F) { // 右滑动
            if (this.count > 0) {
                this.count -= 1;
                this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_in_from_left));
                this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.umeng_fb_slide_out_from_right));
                this.flipper.showPrevious();
            }
        } else {
            flag = false;
        }
        return flag;
    }
}
