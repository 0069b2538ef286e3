/*
 * Shows one tab per question type, taking the types from the JSON stored by HomeTitleKeeper; each
 * tab is a fragment in a ViewPager linked to a TabPageIndicator. onCreate parses the types before
 * init builds the pager, so the adapter reads that list. If parsing throws, types stays null and
 * the pager has no pages. The back button closes the activity.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterQuestionType;
import com.galbedex.zzysds.ui.util.PageIndicator.TabPageIndicator;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.HomeTitleKeeper;

import java.util.List;

public class MyDearCountActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vPager;
    private TabPageIndicator topTab;
    private ImageButton backBtn;
    private List<MasterQuestionType> types;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dear_count);
        try {
            types = (List<MasterQuestionType>) FactoryManager.getFromJson().fromJson(HomeTitleKeeper.readInfo(this), MasterQuestionType.class.getSimpleName());
        } catch (BearException e) {
            e.printStackTrace();
        }
        init();
    }


    private void init() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        topTab = (TabPageIndicator) findViewById(R.id.dear_count_tab);
        vPager = (ViewPager) findViewById(R.id.dearcount_pager);
        vPager.setOffscreenPageLimit(0);
        vPager.setAdapter(new CountFragmentPagerAdapter(getSupportFragmentManager()));
        topTab.setViewPager(vPager);
        backBtn.setOnClickListener(this);
    }


    class CountFragmentPagerAdapter extends FragmentPagerAdapter {

        public CountFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Uses MasterCountFragment when the user's appraise type is 1 and CountFragment
            // otherwise. The modulo keeps the index inside types: position 5 with 3 types uses the
            // type at index 2.
            return getUserSystem(MyDearCountActivity.this).getAppraiseType() == 1 ? MasterCountFragment.newInstance(types.get(position % types.size())) : CountFragment.newInstance(types.get(position % types.size()));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types != null ? types.get(position).getTypename() : null;
        }

        @Override
        public int getCount() {
            // The page count follows types, so getItem and getPageTitle are asked only for
            // positions below types.size().
            return types != null ? types.size() : 0;
        }


    }

    @Override
    public void onClick(View v) {
        finish();
    }


}
