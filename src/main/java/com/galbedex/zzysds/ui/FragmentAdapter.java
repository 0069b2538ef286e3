package com.galbedex.zzysds.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The ranking pages, one fragment per page in list order.
 */
public class FragmentAdapter extends MyFragmentPagerAdapter {

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> listitem) {
		super(fm, listitem);
	}
}
