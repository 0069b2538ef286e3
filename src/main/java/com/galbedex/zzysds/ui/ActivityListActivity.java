/*
 * Hosts three ActivityListFragment pages in a ViewPager that a RadioGroup of tabs switches
 * between, plus a back button that finishes the screen. The fragments are created with arguments
 * 0, 2 and 4 and sit at pager positions 0, 1 and 2, which onCheckedChanged maps from the three
 * radio button ids.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.galbedex.zzysds.R;

import java.util.ArrayList;

public class ActivityListActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	private static final String TAG = "ActivityListActivity";
	
	private RadioGroup rgActivity;
	private ViewPager vpActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);	

		findViewById(R.id.ib_back).setOnClickListener(this);
		
		rgActivity = (RadioGroup) findViewById(R.id.rg_activity);
		rgActivity.setOnCheckedChangeListener(this);
		
		vpActivity = (ViewPager) findViewById(R.id.vp_activity);
		// A limit of 2 keeps both neighbours of the current page alive, so all three fragments
		// stay created whichever page is shown.
		vpActivity.setOffscreenPageLimit(2);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// The list order sets the pager position, which the radio ids in onCheckedChanged rely on.
		fragments.add(ActivityListFragment.newInstance(0));
		fragments.add(ActivityListFragment.newInstance(2));
		fragments.add(ActivityListFragment.newInstance(4));
		
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		vpActivity.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rb_activity1:
			// Passing false switches the page without the scroll animation.
			vpActivity.setCurrentItem(0,false);
			break;
		case R.id.rb_activity2:
			vpActivity.setCurrentItem(1,false);
			break;
		case R.id.rb_activity3:
			vpActivity.setCurrentItem(2,false);
			break;
		default:
			break;
		}
	}

}
