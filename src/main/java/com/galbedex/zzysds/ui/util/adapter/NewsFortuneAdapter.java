/*
 * Feeds a ViewPager a long alternating run of two fragments: even positions create a
 * today's-fortune fragment from customFortuneJson, odd ones a huangli fragment from huangliJson.
 * Each new fragment also overwrites slot 0 or 1 of the passed list, so that list must already hold
 * two entries.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galbedex.zzysds.dao.entity.CustomFortuneJson;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.ui.HuanliFragment;
import com.galbedex.zzysds.ui.TodayFateFragment;

import java.util.ArrayList;

public class NewsFortuneAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;
	private CustomFortuneJson customFortuneJson;
	private HuangliJson huangliJson;
	public NewsFortuneAdapter(FragmentManager fm) {
		super(fm);
		
	}
	public NewsFortuneAdapter(FragmentManager fm, ArrayList<Fragment> list,CustomFortuneJson customFortuneJson,HuangliJson huangliJson) {
		super(fm);
		this.list = list;
		this.customFortuneJson = customFortuneJson;
		this.huangliJson = huangliJson;
	}

	@Override
	public int getCount() {
		// A fixed 2000 pages lets the pager start at 1000 and be swiped far in either direction
		// while only two kinds of page exist.
		return 2000;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment p = null;
		// Parity picks the page kind, e.g. position 1000 gives the fortune page and 1001 the
		// huangli page; the default branch cannot be reached for non-negative positions.
		switch (position%2) {
		case 0:
			p = TodayFateFragment.newInstance(customFortuneJson);
			list.set(position%2, p);
			break;
		case 1:
			p = HuanliFragment.newInstance(huangliJson);
			list.set(position%2, p);
			break;
				
		default:
			break;
		}
		return p;
	}

}
