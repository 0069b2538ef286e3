/*
 * Supplies month pages to a view pager. Each position, together with the login user, is passed to
 * CalendarFragment.newInstance to create that page's fragment.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.CalendarFragment;

/**
 * @descript : com.galbedex.zzysds.ui.util.adapter 日历月视图界面的适配器
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    private UserSystem loginUser;

    public CalendarPagerAdapter(FragmentManager fm, UserSystem loginUser) {
        super(fm);
        this.loginUser = loginUser;
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarFragment.newInstance(position, loginUser);
    }

    @Override
    public int getCount() {
        // A fixed count of 1000 pages. This pager base class keeps only saved state for pages it
        // destroys, not their fragments.
        return 1000;
    }
}
