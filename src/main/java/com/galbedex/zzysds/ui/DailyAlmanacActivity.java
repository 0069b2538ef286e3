/*
 * Shows almanac days as swipeable pages. The launching intent carries a parcelable list of
 * HuangliJson under ARG_HUANGLI and a start index under ARG_SELECT. A FragmentStatePagerAdapter
 * builds one DailyAlmanacFragment per list entry, and the pager opens at that index. Each fragment
 * receives its entry through its arguments bundle, reads it back in onCreate and fills its text
 * views in onCreateView. Most fields are '#'-separated strings, and only the parts after the first
 * '#' are shown.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;

import java.util.List;

public class DailyAlmanacActivity extends TidyBaseActivity implements View.OnClickListener{

    public static final String ARG_HUANGLI = "huangli";
    public static final String ARG_SELECT = "select";

    private List<HuangliJson> huangliJsonList;
    private int selectLocation;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_almanac);
        Bundle bundle = getIntent().getExtras();
        this.huangliJsonList = bundle.getParcelableArrayList(ARG_HUANGLI);
        // If ARG_SELECT is absent, getInt returns 0 and the pager starts on the first page.
        this.selectLocation = bundle.getInt(ARG_SELECT);

        // This is the only view given this listener, so onClick finishes without checking the id.
        findViewById(R.id.ib_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
        tvTitle.setText("中国黄历");
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        AlmanacPagerAdapter adapter = new AlmanacPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The adapter is set first so that the index is checked against getCount(); an index past
        // the end shows the last page.
        viewPager.setCurrentItem(selectLocation);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Pages far from the current one are destroyed with their state saved, and getItem is called
     * again when they return.
     */
    private class AlmanacPagerAdapter extends FragmentStatePagerAdapter {

        public AlmanacPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // With a null list getCount() is 0, so the pager never asks for a page and the null
            // return is not reached.
            if(huangliJsonList != null)
                fragment = DailyAlmanacFragment.newInstance(huangliJsonList.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return huangliJsonList != null ? huangliJsonList.size() : 0;
        }
    }

    public static class DailyAlmanacFragment extends Fragment {

        private HuangliJson huangliJson;

        /**
         * The entry goes into the arguments, not a field, so it is restored when the fragment
         * manager recreates the fragment.
         */
        public static DailyAlmanacFragment newInstance(HuangliJson huangliJson){

            Bundle args = new Bundle();
            args.putParcelable("HuangliJson", huangliJson);
            DailyAlmanacFragment fragment = new DailyAlmanacFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            huangliJson = getArguments().getParcelable("HuangliJson");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view= inflater.inflate(R.layout.fragment_daily_almanac, container, false);
            // Each field is split on '#', so "label#value".split("#")[1] shows "value", and for
            // zhushen "x#a#b" fills the two views with "a" and "b". A missing '#' or a null field
            // throws inside this block.
            try{
                ((TextView)view.findViewById(R.id.tv_gongliriqi)).setText(huangliJson.getGongliriqi());
                ((TextView)view.findViewById(R.id.tv_nongliriqi)).setText(huangliJson.getNongliriqi());
                ((TextView)view.findViewById(R.id.tv_nonglinianyueri)).setText(huangliJson.getNonglinianyueri());
                ((TextView)view.findViewById(R.id.tv_nonglinianyueri)).setText(huangliJson.getNonglinianyueri());
                ((TextView)view.findViewById(R.id.tv_yi)).setText(huangliJson.getYi().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_ji)).setText(huangliJson.getJi().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_chongsha)).setText(huangliJson.getChongsha().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_wuxing)).setText(huangliJson.getWuxing().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_xingxiu)).setText(huangliJson.getXingxiu().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_taishen)).setText(huangliJson.getTaishen().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_pengzu)).setText(huangliJson.getPengzu().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_zhushen1)).setText(huangliJson.getZhushen().split("#")[1]);
                ((TextView)view.findViewById(R.id.tv_zhushen2)).setText(huangliJson.getZhushen().split("#")[2]);
            }catch(Exception e){
                // After an exception the stack trace is printed, and the views not yet filled stay
                // as the layout left them.
                e.printStackTrace();
            }
            // The view is returned even if filling failed, so the page still shows.
            return view;
        }
    }
}
