/*
 * Hosts a ranking screen: the activity adds one RankingFragment to its content frame, and that
 * fragment shows two list pages in a ViewPager. Two tab labels switch the pages, and there are
 * buttons to apply for certification and to search. Tab taps go through ClickListener to the
 * pager, and onPageSelected restyles the tabs and stores currIndex, which onResume uses to restore
 * the highlight. The apply button fetches a "#"-separated pair of thresholds and compares them
 * with the cached user's counts, then either opens the application screen or shows a popup.
 * loadData shows cached top ads at once, then requests fresh ones, and the response handler writes
 * them back to the same cache.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.TopAd;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.adapter.AdViewFlowAdapter;
import com.galbedex.zzysds.ui.util.viewflow.ViewFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 排行榜界面
 */
public class RankingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// When the activity is recreated, the fragment manager restores the earlier fragment
		// itself, so adding one here unconditionally would stack a second copy on the content
		// frame.
		if (fm.findFragmentById(android.R.id.content) == null) {
			RankingFragment list = new RankingFragment();
			fm.beginTransaction().add(android.R.id.content, list).commit();
		}

	}

	/**
	 * onAttach keeps the host only when it is MainFragmentActivity.
	 */
	public static class RankingFragment extends BaseFragment implements
			ViewPager.OnPageChangeListener,View.OnClickListener {
		
		/**
		 * Stays null when the host is any other activity, including RankingActivity itself.
		 */
		private MainFragmentActivity mainFragmentActivity;
		
		private TextView master,user;
		
		private ViewPager mPager;
		
		private LinearLayout linear;
		
		private PopupWindow popupWindow;
		
		/**
		 * Selected page: 0 is the first (master) tab and 1 is the second (user) tab.
		 * onActivityCreated, onResume and onPageSelected all read or write it, so the selection
		 * survives view recreation.
		 */
		private int currIndex = 0;
		
		private ViewFlow viewFlow;
		
		/**
		 * On success the body is parsed as a TopAd list, the view flow's side buffer is sized to
		 * the list length, the list goes to the adapter, and the raw JSON is cached under key "1"
		 * so loadData can show it next time.
		 */
		private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				// An empty body skips parsing, so the adapter keeps whatever list it already had.
				if(!TextUtils.isEmpty(content)){
					try{
						topAdList = FactoryManager.getFromJson().fromJson(content, "TopAd");
						// Only a non-empty result is cached, so an empty server answer never
						// replaces ads that were stored earlier.
						if(topAdList!=null&&topAdList.size()>0){
							viewFlow.setmSideBuffer(topAdList.size());
							myAdapter.setTopAdList(topAdList);
							FactoryManager.getMemoryJsonManager().setStringToMemory(getActivity(), memoryDao,TopAd.class, content, "1");
						}
					}catch(Exception e){
						// A parse or cache failure is only logged, and the previous ad list stays
						// on screen.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the adapter is refreshed either
				// way.
				myAdapter.notifyDataSetChanged();
			}
		};
		
		private AdViewFlowAdapter myAdapter;
		
		private ArrayList<Fragment> fragments;
		
		private List<TopAd> topAdList;
		
		private DisplayImageOptions options2; // 设置图片显示的选项
		
		/**
		 * Left padding of the master tab, read in onResume and reapplied to both tabs after every
		 * background change, because setting a background resource can replace a view's padding
		 * with the drawable's.
		 */
		private int padding;
		
		private Dao<MemoryJson,Integer> memoryDao;
		
		private UserSystem userSystem;
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			if (activity instanceof MainFragmentActivity) {
				mainFragmentActivity = (MainFragmentActivity) activity;
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initImageLoader();
			// If either DAO fails to open, the error is only logged and userSystem stays null.
			// onCreateView then shows the apply button, and AsyncHttp treats the user as not
			// meeting the thresholds.
			try{
            	memoryDao = getHelper().getMemoryJsonDao();
            	dao = getHelper().getUserSystemDao();
            	userSystem = FactoryManager.getUserManager().getUserSystem(dao,getActivity());
            }catch(Exception e){
            	e.printStackTrace();
            }
		}
		

		 /**
	     * 广告图片的显示选项
	     */
	    protected void initImageLoader2() {
	        options2 = new DisplayImageOptions.Builder()
	                        .showImageOnLoading(R.drawable.default_ranking_ad)
	                        // 设置图片下载期间显示的图片
	                        .showImageForEmptyUri(R.drawable.default_ranking_ad)
	                        // 设置图片Uri为空或是错误的时候显示的图片
	                        .showImageOnFail(R.drawable.default_ranking_ad)
	                        // 设置图片加载或解码过程中发生错误显示的图片
	                        .cacheInMemory(true)
	                        // 设置下载的图片是否缓存在内存中
	                        .cacheOnDisc(true)
	                        // 设置下载的图片是否缓存在SD卡中
	                        .resetViewBeforeLoading(true)
	                        // 加载之前重置图片控件
	                        .considerExifParams(true)
	                        // 是否考虑EXIF参数
	                        .imageScaleType(ImageScaleType.EXACTLY)
	                        // 设置图片以如何的编码方式显示
	                        .bitmapConfig(Bitmap.Config.RGB_565)
	                        // 设置图片的解码类型
	                        .displayer(new FadeInBitmapDisplayer(100))
	                        // 动画效果
	                        .build(); // 构建完成
	    	
	    }
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.ranking_fragment_layout, container,false);
			linear = (LinearLayout) v.findViewById(R.id.ranking_linear);
			v.findViewById(R.id.sqzz_btn).setOnClickListener(this);
			v.findViewById(R.id.rank_search_btn).setOnClickListener(this);
			master = (TextView) v.findViewById(R.id.master);
			user = (TextView) v.findViewById(R.id.user);
			master.setOnClickListener(new ClickListener(0));
			user.setOnClickListener(new ClickListener(1));
			mPager = (ViewPager) v.findViewById(R.id.vPager);
			mPager.setOnPageChangeListener(this);
			// Only an appraise type of 1 hides the apply button; any other value, or no user,
			// shows it.
			if(userSystem!=null&&userSystem.getAppraiseType()==1){
				v.findViewById(R.id.sqzz_btn).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.sqzz_btn).setVisibility(View.VISIBLE);
			}
			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Only the second page gets the ranking_type argument (1). The page order must match
			// the ClickListener indices 0 and 1 and the branches in onPageSelected.
			RankingListFragment fragment1 = new RankingListFragment();
			UserRankingFragment fragment2 = new UserRankingFragment();
			Bundle data2 = new Bundle();
			Bundle args = new Bundle();
			args.putInt("ranking_type", 1);
			fragment2.setArguments(args);
			fragments = new ArrayList<Fragment>();
			fragments.add(fragment1);
			fragments.add(fragment2);
			MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
					getChildFragmentManager(), fragments);
			mPager.setAdapter(adapter);
			// Reselects the stored page so a recreated view opens on the tab the user last chose.
			mPager.setCurrentItem(currIndex);
		}
		
		/**
		 * Cached ads are shown first, keeping only entries whose top-ad type is 2. For example,
		 * cached types [1, 2, 2] yield two ads and a side buffer of 2. If no entry matches, the
		 * adapter is left untouched. The network request is sent whatever the cache held.
		 */
		private void loadData(){
			List<TopAd> localList=null;
			try{
				localList = (ArrayList<TopAd>) FactoryManager.getMemoryJsonManager().getListFromMemory(getActivity(), memoryDao, TopAd.class, "1");
			}catch(Exception e){
				e.printStackTrace();
			}
			if(localList!=null&&localList.size()>0){
				topAdList = new ArrayList<TopAd>();
				for(int i=0;i<localList.size();i++){
					if(2==localList.get(i).getSmTopAdType()){
						topAdList.add(localList.get(i));
					}
				}
				if(topAdList.size()>0){
					viewFlow.setmSideBuffer(topAdList.size());
					myAdapter.setTopAdList(topAdList);
					myAdapter.notifyDataSetChanged();
				}
			}
			FactoryManager.getGetObject().getAds(getActivity(),1,async);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Padding is read here, after the view exists, so that every later background swap can
			// restore it.
			padding = master.getPaddingLeft();
			// Same styling as onPageSelected, so the tab highlight is right again after a pause
			// and resume.
			if (currIndex == 0) {
				master.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				master.setBackgroundResource(R.drawable.collect_left_select_corner);
				user.setTextColor(getResources().getColor(R.color.White));
				user.setBackgroundResource(0);
			} else if (currIndex == 1) {
				master.setTextColor(getResources().getColor(R.color.White));
				master.setBackgroundResource(0);
				user.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				user.setBackgroundResource(R.drawable.collect_right_select_corner);
			}
			user.setPadding(padding, 0, padding, 0);
			master.setPadding(padding, 0, padding, 0);
			// Auto-scrolling of the ad flow runs only while the fragment is resumed; onPause stops
			// it again.
			if(viewFlow!=null)
			viewFlow.startAutoFlowTimer();
		}

		@Override
		public void onPause() {
			super.onPause();
			if(viewFlow!=null)
			viewFlow.stopAutoFlowTimer();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Called for swipes and tab taps alike. Choosing page 1 also broadcasts
		 * "com.refresh.ranking" with fragment_tag 1 so a receiver can reload that list. Any other
		 * index only resets the padding and stores the index.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if(arg0==0){
				master.setTextColor(getResources().getColor(R.color.public_title_bj));
				master.setBackgroundResource(R.drawable.collect_left_select_corner);
				user.setTextColor(getResources().getColor(R.color.White));
				user.setBackgroundResource(0);
			}else if(arg0==1){
				master.setTextColor(getResources().getColor(R.color.White));
				master.setBackgroundResource(0);
				user.setTextColor(getResources().getColor(R.color.public_title_bj));
				user.setBackgroundResource(R.drawable.collect_right_select_corner);
				Intent intent = new Intent("com.refresh.ranking");
				intent.putExtra("fragment_tag", 1);
				getActivity().sendBroadcast(intent);
			}
			user.setPadding(padding, 0, padding, 0);
			master.setPadding(padding, 0, padding, 0);
			currIndex = arg0;
			mPager.setCurrentItem(currIndex);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sqzz_btn:/**申请认证*/
				// Asks the server for the "rzds" value; AsyncHttp decides whether the user may
				// apply.
				FactoryManager.getGetObject().getDefaultValue(getActivity(), "rzds", new AsyncHttp());
				break;
			case R.id.rank_search_btn:
				
				Intent intent = new Intent(getActivity(), RankSearchActivity.class);
				startActivity(intent);
				break;
			}
		}

		/**
		 * Expects a body of the form "replies#accepts". For example, "20#5" gives hfsize 20 and
		 * cnsize 5. A user with zts 25 and acceptCount 5 passes both checks and opens
		 * ApplyForForecasterActivity with the two thresholds, while zts 19 shows the popup quoting
		 * both numbers instead.
		 */
		private class AsyncHttp extends AsyncHttpResponseHandler {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The fragment may be detached before the response arrives; returning early avoids
				// building intents or popups without an activity.
				if (getActivity() == null) {
					return;
				}
				String content = new String(arg2);
				if (content != null) {
					String[] contents = content.split("#");
					int hfsize = Integer.parseInt(contents[0]);
					int cnsize = Integer.parseInt(contents[1]);
					if (userSystem != null&&userSystem.getAcceptCount() >= cnsize
							&&userSystem.getZts() >= hfsize) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ApplyForForecasterActivity.class);
						intent.putExtra("hfsize", hfsize);
						intent.putExtra("cnsize", cnsize);
						startActivityForResult(intent, 0);
					} else {
						ShowMsgPopup("      亲，必须同时满足回复数"
								+ hfsize + "，采纳数" + cnsize
								+ "个以上，才能申请为认证大师哦，赶快去多多回复吧!");
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Shows the server's error body if there is one, otherwise an empty message.
				showErrorMsg("" + (arg2 == null ? "" : new String(arg2)));
			}

		}
		
		/**
		 * The popup fills the screen and is anchored to linear at 0,0. The background drawable
		 * together with outside-touchable and focusable lets a touch outside or the back key
		 * dismiss it.
		 */
		private void ShowMsgPopup(String Msg) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.attestation_tips, null);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			TextView txt = (TextView) view.findViewById(R.id.attes_tips_txt);
			txt.setText(Msg);
			popupWindow.showAtLocation(linear, 0,
					0, 0);
		}
		/**
		 * Maps a tab to a page index. The pager's page-change callback then does all the styling,
		 * so a tap and a swipe end in the same state.
		 */
		private class ClickListener implements View.OnClickListener {
			private int index = 0;

			public ClickListener(int i) {
				index = i;
			}

			@Override
			public void onClick(View arg0) {
				mPager.setCurrentItem(index);
			}
		}
	}

}
