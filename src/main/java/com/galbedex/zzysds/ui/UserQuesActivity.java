/*
 * Shows one user's questions in two pager pages, unaccepted first and accepted second, titled
 * either as the logged-in user's own questions or with a he/she pronoun from the user's sex. The
 * radio group and the ViewPager drive each other: a tab check moves the pager, and a page swipe
 * checks the matching tab, which updates currIndex and broadcasts it through sendState. A receiver
 * registered in onCreate and unregistered in onDestroy reloads both fragments when a
 * "com.askques.accept" broadcast carries "hasAccept".
 */
package com.galbedex.zzysds.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.Logger;

import java.util.ArrayList;

public class UserQuesActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private RadioGroup rgAsk;
    private RadioButton rbUnaccept, rbAccepted;
    private ViewPager vpAsk;
    private UserSystem userSystem;
    private MyReceiver receiver;

    MyFragmentPagerAdapter adapter;
    ArrayList<Fragment> fragmentsList;
    /**
     * currIndex starts at 0, so the unaccepted page opens first; it doubles as the pager position
     * and the broadcast index.
     */
    int currIndex;

    /**
     * Broadcasts the current page index as "fragment_tag" under action "com.refresh.fragment" for
     * any receiver listening for that action.
     */
    private void sendState() {
        Intent intent = new Intent("com.refresh.fragment");
        intent.putExtra("fragment_tag", currIndex);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_layout);
        userSystem = (UserSystem) getIntent().getSerializableExtra("UserSystem");
        UserSystem loginUser = FactoryManager.getUserManager().getLoginUserInfo();
        findViewById(R.id.ib_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_topbar_title);
        // Matching user ids give the fixed own-questions title; otherwise sex 1 picks the "he"
        // string, any other value the "she" string, inserted into the other-user title format.
        if (userSystem.getUserId() == loginUser.getUserId()) {
            title.setText(R.string.my_ask_title);
        } else {
            int gender = userSystem.getSex();
            String str = gender == 1 ? getResources().getString(R.string.str_gender_he) :
                    getResources().getString(R.string.str_gender_she);
            title.setText(String.format(getResources().getString(R.string.other_ask_title), str));
        }
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        rgAsk = (RadioGroup) findViewById(R.id.rg_ask);
        rgAsk.setOnCheckedChangeListener(this);
        rbUnaccept = (RadioButton) findViewById(R.id.rb_unaccept);
        // Each tab label is a format string filled with the user's count for that status.
        rbUnaccept.setText(String.format(getResources().getString(R.string.my_ask_unaccept_tab), userSystem.getAskCountStatus1()));
        rbAccepted = (RadioButton) findViewById(R.id.rb_accepted);
        rbAccepted.setText(String.format(getResources().getString(R.string.my_ask_accepted_tab), userSystem.getAskCountStatus2()));
        vpAsk = (ViewPager) findViewById(R.id.vp_ask);

        fragmentsList = new ArrayList<Fragment>();
        Fragment unacceptedFragment = UserQuesFragment.newInstance(userSystem.getUserId());
        Fragment acceptedFragment = UserQuesFragment1.newInstance(userSystem.getUserId());

        // The list order (unaccepted at 0, accepted at 1) must match currIndex and the page
        // positions, and MyReceiver casts the fragments by this order.
        fragmentsList.add(unacceptedFragment);
        fragmentsList.add(acceptedFragment);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vpAsk.setAdapter(adapter);
        vpAsk.setCurrentItem(currIndex);
        sendState();
        // The page listener is attached after the initial setCurrentItem, so that first selection
        // does not call onPageSelected.
        vpAsk.setOnPageChangeListener(this);

        receiver = new MyReceiver();
        IntentFilter acceptFilter = new IntentFilter();
        acceptFilter.addAction("com.askques.accept");
        registerReceiver(receiver, acceptFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave currIndex as it was but still move the pager and broadcast.
        if (R.id.rb_unaccept == checkedId) {
            currIndex = 0;
        } else if (R.id.rb_accepted == checkedId) {
            currIndex = 1;
        }
        vpAsk.setCurrentItem(currIndex);
        sendState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a tab fires onCheckedChanged, which sets currIndex, calls setCurrentItem with
        // the page already shown and broadcasts; e.g. swiping to page 1 checks rb_accepted and
        // broadcasts index 1.
        if (position == 0) {
            rgAsk.check(R.id.rb_unaccept);
        } else if (1 == position) {
            rgAsk.check(R.id.rb_accepted);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the unregister call when no receiver is set.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    Logger.d("UserQuesActivity", "MyReceiver action " + action);
                    if ("com.askques.accept".equals(action)) {
                        // Only the presence of "hasAccept" is tested, not its value; both lists
                        // then reload.
                        if (intent.hasExtra("hasAccept") &&
                                vpAsk != null && fragmentsList != null && fragmentsList.size() > 1) {
                            ((UserQuesFragment) fragmentsList.get(0)).loadData();
                            ((UserQuesFragment1) fragmentsList.get(1)).loadData();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, such as a failed cast, are logged and printed, not passed on.
                    Logger.d("UserQuesActivity", "MyReceiver " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
}
