/*
 * Shows one user's favorites as two pages in a ViewPager, with a RadioGroup tab bar kept in step
 * with the pages, plus an edit mode that shows a delete button and is passed to each page's
 * fragment. The user comes from the "userSystem" intent extra, or is the logged-in user when that
 * extra is absent. Counts load in a set order: onCreate posts GET_MYFAVORITECOUNT to mHandler, and
 * handleMessage then calls getFavoriteCount, which starts a request on a new thread. The response
 * handler parses the body and posts SET_MYFAVORITECOUNT with an int array, and setFavoriteCount
 * writes the numbers into the tab labels. The isEdit flag is shared by the click, tab and page
 * callbacks.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MyFavoriteManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * The activity handles its own messages and listens for clicks, tab checks and page changes, so
 * every callback reads and writes the same fields.
 */
public class MyFavoriteActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MyFavoriteActivity";
    private RadioGroup rgFavorite;
    private RadioButton rbFavorite1;
    private RadioButton rbFavorite2;
    /**
     * One edit flag serves both pages; the edit button toggles it, and a tab change clears it.
     */
    private boolean isEdit = false;
    private ViewPager vpFavorite;
    /**
     * Index 0 holds the type 1 fragment and index 1 the type 2 fragment, matching pages 0 and 1
     * and the two radio buttons.
     */
    private ArrayList<Fragment> fragments;
    private MyFavoriteManager myFavoriteManager;
    private ImageButton ibDelete;
    private TextView btnEdit;
    private UserSystem userSystem;
    private Handler mHandler;

    private static final int GET_MYFAVORITECOUNT = 0;
    /**
     * GET_MYFAVORITECOUNT is also the reqType of the response handler, so onFinish uses the same
     * constant to choose how to parse.
     */
    private static final int SET_MYFAVORITECOUNT = GET_MYFAVORITECOUNT + 1;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GET_MYFAVORITECOUNT:
                getFavoriteCount();
                break;
            case SET_MYFAVORITECOUNT:
                setFavoriteCount(msg);
                break;
        }
        // Returning true marks every message as handled, including unknown ones.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);

        // A null extra means the screen shows the logged-in user's own favorites.
        userSystem = (UserSystem) this.getIntent().getSerializableExtra("userSystem");

        // 拿到当前登录用户
        UserSystem loginUser = FactoryManager.getUserManager().getLoginUserInfo();

        if (userSystem == null) {
            // 查看自己的收藏
            userSystem = loginUser;
        }

        mHandler = new Handler(this);

        findViewById(R.id.ib_back).setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
        // 查看自己的收藏
        if (userSystem.getUserId() == loginUser.getUserId()) {
            tvTitle.setText(R.string.my_favorite_title);
        }
        // 查看TA人的收藏
        else {
            tvTitle.setText(String.format(
                    getResources().getString(R.string.other_favorite_title),
                    userSystem.getSex() == 1 ?
                            getResources().getString(R.string.str_gender_he) :
                            getResources().getString(R.string.str_gender_she)));
        }

        findViewById(R.id.ib_search).setVisibility(View.GONE);
        btnEdit = (TextView) findViewById(R.id.tv_setting);
        // 设置文字（编辑）
        btnEdit.setText(R.string.str_edit_enable);
        btnEdit.setOnClickListener(this);
        btnEdit.setVisibility(View.VISIBLE);

        // RadioGroup，设置监听事件
        rgFavorite = (RadioGroup) findViewById(R.id.rg_favorite);
        rbFavorite1 = (RadioButton) findViewById(R.id.rb_favorite1);
        rbFavorite2 = (RadioButton) findViewById(R.id.rb_favorite2);
        rgFavorite.setOnCheckedChangeListener(this);

        // ViewPager，设置监听事件
        vpFavorite = (ViewPager) findViewById(R.id.vp_favorite);
        // With only two pages, a limit of 2 keeps both fragments alive, so the casts and isEdit
        // calls on the fragments list reach live pages.
        vpFavorite.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();
        fragments.add(MyFavoriteFragment.newInstance(1, userSystem));
        fragments.add(MyFavoriteFragment.newInstance(2, userSystem));
        MyFragmentPagerAdapter adapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vpFavorite.setAdapter(adapter);
        vpFavorite.setOnPageChangeListener(this);

        ibDelete = (ImageButton) findViewById(R.id.ib_delete);
        ibDelete.setOnClickListener(this);

        myFavoriteManager = FactoryManager.getMyFavoriteManager();

        // The first fetch is posted 500 ms after onCreate and runs through handleMessage.
        mHandler.sendEmptyMessageDelayed(GET_MYFAVORITECOUNT, 500);
    }

    /**
     * 获得我的收藏总数
     */
    private void getFavoriteCount() {
        // The manager call runs on a new thread, and the result comes back through mHandler, so
        // the labels are set on the thread that owns mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                myFavoriteManager.getFavoritesCount(MyFavoriteActivity.this,
                        userSystem.getUserId(), 0,
                        new MyFavoriteActivityAHRHandler(GET_MYFAVORITECOUNT));
            }
        }).start();
    }

    /**
     * 设置我的收藏总数
     */
    private void setFavoriteCount(Message msg) {
        try {
            // msg.obj must be an int array with at least two entries; a wrong type or a short
            // array is caught and logged, and the labels stay as they were. For {3, 5, 0}, the
            // first label is formatted with 3 and the second with 5, and the third value is
            // unused.
            int[] counts = (int[]) msg.obj;
            String resultsTextFormat = getResources().getString(R.string.str_my_favorite1);
            String resultsText = String.format(resultsTextFormat, counts[0]);
            rbFavorite1.setText(resultsText);

            resultsTextFormat = getResources().getString(R.string.str_my_favorite2);
            resultsText = String.format(resultsTextFormat, counts[1]);
            rbFavorite2.setText(resultsText);
        } catch (Exception e) {
            Log.e(TAG, "setFavoriteCount", e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 判断是否在编辑状态，如果在编辑状态，将编辑状态取消。
        if (isEdit) {
            isEdit = false;
            btnEdit.setText(R.string.str_edit_enable);
            int position = vpFavorite.getCurrentItem();
            MyFavoriteFragment fragment =
                    (MyFavoriteFragment) fragments.get(position);
            fragment.isEdit(isEdit);
        }

        // setCurrentItem triggers onPageSelected, which checks the matching button again.
        switch (checkedId) {
            case R.id.rb_favorite1:
                vpFavorite.setCurrentItem(0, true);
                break;
            case R.id.rb_favorite2:
                vpFavorite.setCurrentItem(1, true);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ib_back == id) {
            finish();
        } else if (id == R.id.tv_setting) {
            int position;
            MyFavoriteFragment fragment;
            // The edit button flips the flag, swaps its own text, and slides the delete button in
            // or out, then passes the new state to the current page's fragment only.
            if (isEdit) {// 处于编辑状态
                isEdit = false;
                btnEdit.setText(R.string.str_edit_enable);
                //删除按钮动画，按钮显示状态
                startAnim(ibDelete, R.anim.slide_out_to_bottom, View.GONE);

            } else {// 不处于编辑状态
                isEdit = true;
                btnEdit.setText(R.string.str_edit_finish);
                //删除按钮动画，按钮显示状态
                startAnim(ibDelete, R.anim.slide_in_from_bottom, View.VISIBLE);
            }
            position = vpFavorite.getCurrentItem();
            fragment = (MyFavoriteFragment) fragments.get(position);
            fragment.isEdit(isEdit);

        } else if (id == R.id.ib_delete) {
            // Delete is handed to the fragment on the visible page, together with the clicked
            // view.
            int position = vpFavorite.getCurrentItem();
            MyFavoriteFragment fragment = (MyFavoriteFragment) fragments.get(position);
            fragment.delBtnClicked(v);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe syncs the tab by checking its button, which can fire onCheckedChanged. The page
        // just left (index 1 for position 0, index 0 for position 1) then gets the current flag.
        if (position == 0) {
            rgFavorite.check(R.id.rb_favorite1);
            MyFavoriteFragment fragment = (MyFavoriteFragment) fragments.get(1);
            fragment.isEdit(isEdit);
        } else if (1 == position) {
            rgFavorite.check(R.id.rb_favorite2);
            MyFavoriteFragment fragment = (MyFavoriteFragment) fragments.get(0);
            fragment.isEdit(isEdit);
        }

        // Any page change slides the delete button out if it is showing.
        if (ibDelete.getVisibility() == View.VISIBLE) {
            //删除按钮动画，按钮显示状态
            startAnim(ibDelete, R.anim.slide_out_to_bottom, View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * An entering animation sets VISIBLE when it starts, so the slide-in can be seen. An exiting
     * animation sets GONE only when it ends, so the slide-out plays before the button disappears.
     */
    private void startAnim(View v, int animId, final int visibility) {
        final View v1 = v;
        Animation anim = AnimationUtils.loadAnimation(MyFavoriteActivity.this, animId);
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 进入动画
                if (visibility == View.VISIBLE) {
                    v1.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 退出动画
                if (visibility == View.GONE) {
                    v1.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Keeps the body from onSuccess, then acts on it in onFinish, choosing the parsing by the
     * reqType given at construction.
     */
    private class MyFavoriteActivityAHRHandler extends AsyncHttpResponseHandler {
        private String response;

        public MyFavoriteActivityAHRHandler(int reqType) {
            this.reqType = reqType;
        }

        private int reqType;

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e(TAG, "onFailure reqType " + reqType, throwable);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // The body is decoded with the platform default charset and kept until onFinish.
            response = new String(bytes);
        }

        @Override
        public void onFinish() {
            // onFinish also runs after a failure, where response is still null, so nothing is
            // posted. A body of "[4,7,11]" becomes {4, 7, 11} and is sent as SET_MYFAVORITECOUNT.
            // A body that is not an array, or has fewer than three entries, throws an exception,
            // which is logged and not posted.
            switch (reqType) {
                case GET_MYFAVORITECOUNT:
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = new JSONArray(response);
                            int[] counts = new int[]{
                                    jsonArray.getInt(0),
                                    jsonArray.getInt(1),
                                    jsonArray.getInt(2)};
                            mHandler.obtainMessage(SET_MYFAVORITECOUNT, counts).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reqType " + reqType, e);
                    }
                    break;
            }
        }
    }
}
