/*
 * Builds a ranking screen with two RankingMainOrWeeklyListFragment pages, the main list and the
 * weekly list, in a ViewPager under two tab labels and a sliding indicator image. Tab taps reach
 * the pager through ClickListener, and PageListener recolors the labels and slides the indicator
 * by half the screen width between the two positions. initWidth must run before initViewPager
 * because it fills lineWidth, which PageListener uses for its travel distance. The apply button
 * disables itself while the threshold request runs and is re-enabled on failure, after opening the
 * application screen, or from the prompt dialog's attached callback.
 */
package com.galbedex.zzysds.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialog;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 排行榜界面
 * 
 */
public class RankingFragment extends TidyBaseFragment implements View.OnClickListener {
    private TextView allBtn, weekBtn; // 总排行、周排行标签
    private ImageView line;
    private LinearLayout llParent;

    /**
     * Starting x of the indicator image in pixels, applied through its image matrix.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Full display width in pixels, not the indicator's width; PageListener moves the indicator by
     * half of it.
     */
    private int lineWidth;// 屏幕宽度

    private LayoutInflater inflater;
    private Button btnApplyingForCertificate;
    private Activity activity;
    private ViewPager viewPager;
    private ArrayList<Fragment> listitem;

	private static final String TAB_FIRST_TAG = "first_tab";
	private static final String TAB_SECOND_TAG = "second_tab";

	private UserSystem loginUser;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Host kept for the toast, the dialog and the search intent, which run from callbacks.
		this.activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read only once, so a login made later is not seen until the fragment is created again.
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_ranking, container, false);
		allBtn = (TextView) view.findViewById(R.id.all_btn);
		weekBtn = (TextView) view.findViewById(R.id.week_btn);
		this.line = (ImageView) view.findViewById(R.id.t_iv_bottom_line);//获取显示滚动条的ImageView
		this.viewPager = (ViewPager)view.findViewById(R.id.viewPager);//获取ViewPager实例
		// Needs line to be found first, and must run before initViewPager, which reads lineWidth.
		initWidth();//初始化滚动条宽度
		btnApplyingForCertificate = (Button)view.findViewById(R.id.btn_applying_for_certificate);
		// A master (appraise type 1) gets a hidden button with no listener; everyone else,
		// including no logged-in user, gets a visible, clickable one.
		if(loginUser != null && loginUser.getAppraiseType() == 1){
			//是大师，隐藏申请认证按钮
			btnApplyingForCertificate.setVisibility(View.GONE);
		}else{
			btnApplyingForCertificate.setVisibility(View.VISIBLE);
			btnApplyingForCertificate.setOnClickListener(this);
		}
		view.findViewById(R.id.ib_search).setOnClickListener(this);
		llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
		setListener();
		initViewPager();
		return view;
	}
	
	
	private void setListener() {
		allBtn.setOnClickListener(new ClickListener(viewPager, 0));
		weekBtn.setOnClickListener(new ClickListener(viewPager, 1));
	}
	private void initViewPager(){
		listitem = new ArrayList<Fragment>();
		// Page order must match the ClickListener indices 0 and 1 and the PageListener cases.
		listitem.add(RankingMainOrWeeklyListFragment.newInstance(RankingMainOrWeeklyListFragment.RANKING_TYPE_OF_MAIN_LIST,loginUser));
		listitem.add(RankingMainOrWeeklyListFragment.newInstance(RankingMainOrWeeklyListFragment.RANKING_TYPE_OF_WEEKLY_LIST,loginUser));
		viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), listitem));
		viewPager.setCurrentItem(0);
		// The PageListener constructor colors the first tab as selected, because page 0 is shown
		// first.
		viewPager.setOnPageChangeListener(new PageListener(line,lineWidth));
	}
	
	
	/**
	 * 设置滚动条宽度
	 */
	
	private void initWidth(){
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int Widths = line.getLayoutParams().width;
	    DisplayMetrics dm2 = new DisplayMetrics(); 
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2); 
	    lineWidth = dm2.widthPixels; 	
        
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: screen 1080 px, indicator width 200 px, density 3 gives (540 - 200) / 2 - 135 =
		// 35 px.
		offset = (screenW / 2 - Widths)/2 - dip2px(getActivity(), 45f);// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		line.setImageMatrix(matrix);// 设置动画初始位置
	}
	/**
	 * 将dip转换为px
	 */
	public static int dip2px(Context context, float dipValue) { 
	        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for
	        // example, 45 dip at density 1.5 gives 67.5 + 0.5, truncated to 68.
	        final float scale = context.getResources().getDisplayMetrics().density; 
	        return (int) (dipValue * scale + 0.5f); 
	}  
	
	
	/**
	 * ViewPaper左右滑动监听器
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Page where the indicator currently rests; it changes only when an animation actually
		 * starts.
		 */
		private int currPosition = 0;
		private int first;
		private int second;
		private ImageView image;
		
		public PageListener(ImageView image, int width){
			this.image = image;
			// Half the screen width, the distance between the two tab slots; on a 1080 px screen
			// it is 540.
			first = width / 2;
			allBtn.setTextColor(Color.parseColor("#936595"));
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int arg0) {
			TranslateAnimation ta = null;
			switch (arg0) {
			case 0:
				allBtn.setTextColor(Color.parseColor("#936595"));
				weekBtn.setTextColor(Color.parseColor("#646464"));
				// Animates only on a real move between pages; reselecting the current page leaves
				// ta null and currPosition unchanged.
				if (currPosition == 1) {// 判断如果是第二个标签点击过来的第一个
					ta = new TranslateAnimation(first, 0f, 0, 0);
				}
				break;
			case 1:
				allBtn.setTextColor(Color.parseColor("#646464"));
				weekBtn.setTextColor(Color.parseColor("#936595"));
				if (currPosition == 0) {
					ta = new TranslateAnimation(0f, first, 0, 0);
				}
				break;
			default:
				break;
			}

			if (ta != null) {
				currPosition = arg0;
				ta.setDuration(300);
				// fillAfter keeps the indicator at its end point, and the next animation starts
				// from that same x (for example 540 back to 0), so it never jumps.
				ta.setFillAfter(true);// 动画不会返回初始位置
				image.startAnimation(ta);
			}
		}
	}
	
	/**
	 * 标签点击转换fragment监听器
	 */
	private class ClickListener implements View.OnClickListener {
		private ViewPager pager;
		private int index = 0;
		public ClickListener(ViewPager pager,int i){
			this.index = i;
			this.pager = pager;
		}

		@Override
		public void onClick(View arg0) {
			pager.setCurrentItem(index);
		}
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.btn_applying_for_certificate==id){//申请认证
			// Disabled so repeated taps cannot start more requests while one is pending; each
			// AsyncHttp branch turns it back on.
			btnApplyingForCertificate.setEnabled(false);
			FactoryManager.getGetObject().getDefaultValue(getActivity(), "rzds", new AsyncHttp());
		}else if(R.id.ib_search==id){//搜索
			Intent intent = new Intent(activity,PublicSearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same threshold check as the older ranking fragment: the body "replies#accepts" is split on
	 * '#', and the user must reach both counts to open the application screen.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if (getActivity() == null) {
				return;
			}
			String content = new String(arg2);
			if (content != null) {
				String[] contents = content.split("#");
				int hfsize = Integer.parseInt(contents[0]);
				int cnsize = Integer.parseInt(contents[1]);
				if (loginUser != null&&loginUser.getAcceptCount() >= cnsize
						&&loginUser.getZts() >= hfsize) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ApplyForForecasterActivity.class);
					intent.putExtra("hfsize", hfsize);
					intent.putExtra("cnsize", cnsize);
					startActivityForResult(intent, 0);
					// Re-enabled after launching, so the button works again when the user returns.
					btnApplyingForCertificate.setEnabled(true);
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
			// Shows the server's error body if there is one, otherwise an empty toast, and frees
			// the button for another try.
			ToastUtils.show(activity,""+(arg2 == null ? "" : new String(arg2)));
			btnApplyingForCertificate.setEnabled(true);//置为可点击.
		}
		@Override
		public void onFinish() {}

	}
	
	private void  ShowMsgPopup(String msg) {
		CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(activity);
		dialog.setCenterContent(msg);
		// The button is re-enabled from the dialog's attached callback, so a user who falls short
		// can try again later.
		dialog.setOnAttachedListener(new CustomWarmPromptDialog.AttachedCallback() {
			@Override
			public void onAttachedListener() {
				btnApplyingForCertificate.setEnabled(true);//置为可点击.
			}
		});
		dialog.show();
	}

}
