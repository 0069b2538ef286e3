/*
 * Runs a two-step application flow in a pager that cannot be swiped: the first page collects a
 * name and phone number, the second collects an amount and posts the application. Pages are
 * created lazily by setPagerItem and kept in fragmentMap, keyed by page index, and the adapter
 * reads both its count and its items from that map. The two static fields carry the name and phone
 * from the first page to the second, so the first page must pass its checks before the second can
 * submit. The back button and the back key both return from page 1 to page 0, and otherwise close
 * the activity. A reply with code 1000 opens a dialog whose button closes the activity and sends a
 * broadcast.
 */
package com.galbedex.zzysds.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.NoSlideViewPager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启亲算 */
public class OpenQinSuanActivity extends BaseActivity{
	private ImageButton backBtn;
	private MyFragmentPagerAdapter adapter;
	/**
	 * Holds only the pages created so far, so the adapter's count grows from 1 to 2 the first time
	 * page 1 is shown.
	 */
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	private NoSlideViewPager openVPager;
	private TextView titleText;
	
	/**
	 * Static so that the static nested fragments can share them: the info page writes them just
	 * before switching to page 1, and the amount page reads them when it submits.
	 */
	private static String name,tel;
	private int currIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_opencount);
		init();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.dearcount_title_txt);
		
		openVPager = (NoSlideViewPager) findViewById(R.id.open_vPager);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		openVPager.setAdapter(adapter);
		// currIndex starts at 0, so only the info page is created here.
		setPagerItem(currIndex);
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back on the amount page returns to the info page, whose fields still hold their
				// input; back on the info page closes the activity.
				if(currIndex == 1){
					setPagerItem(0);
				}else{
					finish();
				}
			}
		});
	}
	
	/**
	 * viewpager切换时加载对应的页面
	 */
	private void setPagerItem(int index){
		currIndex = index;
		// Walks every index up to the target, so switching to 1 also makes sure page 0 exists. The
		// title and the current item are set on each pass, always from the same currIndex.
		for (int i = 0; i < currIndex + 1; i++) {
			if (!fragmentMap.containsKey(i)) {
				switch (i) {
				case 0:
					DearCountInfoFragement infoFragement = new DearCountInfoFragement();
					fragmentMap.put(0, infoFragement);
					break;
				case 1:
					SetGoldFragment setGold = new SetGoldFragment();
					fragmentMap.put(1, setGold);
					break;
				}
				// Refreshes the adapter after each new page so that its count matches the map
				// before setCurrentItem runs. For example, the first switch to 1 raises the count
				// from 1 to 2, so position 1 can be selected.
				adapter.notifyDataSetChanged();
			}
			if(currIndex >= 0 && currIndex < fragmentMap.size()){
				switch (currIndex) {
				case 0:
					titleText.setText("亲算信息填写");
					break;
				case 1:
					titleText.setText("亲算金额设置");
					break;
				}
			}
			openVPager.setCurrentItem(currIndex);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back button and returns true, so the default
		// back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(currIndex == 1){
				setPagerItem(0);
			}else{
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 信息填写
	 */
	@SuppressLint("ValidFragment")
	public static class DearCountInfoFragement extends BaseFragment{
		private EditText nameEdit,telEdit;
		private Button nextBtn;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.layout_countinfo, container, false);
			initView(view);
			setListener();
			return view;
		}
		
		private void initView(View v){
			nameEdit = (EditText) v.findViewById(R.id.master_name_edit);
			telEdit = (EditText) v.findViewById(R.id.master_tel_edit);
			nextBtn = (Button) v.findViewById(R.id.dear_next_btn);
		}
		
		private void setListener(){
			nextBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Input is trimmed, so whitespace alone counts as empty. The name is checked
					// before the phone, so only the first missing field is reported.
					name = nameEdit.getText().toString().trim();
					if(name == null||name.length() == 0){
						showErrorMsg("请输入您的真实姓名");
					}else{
						tel = telEdit.getText().toString().trim();
						if(tel == null||tel.length() == 0){
							showErrorMsg("请输入您的手机号码");
						}else{
							((OpenQinSuanActivity) getActivity()).setPagerItem(1);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 亲算金额设置
	 */
	@SuppressLint("ValidFragment")
	public static class SetGoldFragment extends BaseFragment{
		private EditText goldEdit;
		private Button applyBtn;
		private Dialog dialog=null,dialogs;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.layout_set_gold, container, false);
			initView(view);
			setListener();
			return view;
		}
		
		private void initView(View v){
			goldEdit = (EditText) v.findViewById(R.id.set_gold_edit);
			applyBtn = (Button) v.findViewById(R.id.dear_apply_btn);
		}
		
		private void setListener(){
			applyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String gold = goldEdit.getText().toString().trim();
					if(gold == null || gold.length() == 0){
						showErrorMsg("请设置您的亲算金额!");
					}else{
						int g;
						// Text that is not a number, or is too large for an int, becomes -1, which
						// the range check below then rejects.
						try {
							g = Integer.parseInt(gold);
						} catch (NumberFormatException e) {
							// unparsable or too large: treat as out of range
							g = -1;
						}
						// Accepts 100 to 10000 inclusive. For example, "99" and "abc" are rejected
						// and "100" is accepted.
						if(g < 100 || g > 10000){
							showErrorMsg("设置的金额不能小于100或者大于10000！");
						}else{
							//具体请求合作大师接口
							dialog = CustomProgressDialog.show(SetGoldFragment.this.getActivity(), null, "提交申请中···");
							// Sends the user id as a string, together with the phone and name
							// saved from the first page and the parsed amount. AsyncHttp reports
							// the outcome and closes the progress dialog.
							FactoryManager.getPostObject().addprotest(
									getActivity(), getUserSystem(SetGoldFragment.this.getActivity()).getUserId()+"", 
									tel, name, g, new AsyncHttp());
						}
					}
				}
			});
		}
		
		/**
		 * 申请成功
		 */
		private void showSuccess(){
			// Builds a transparent dialog from a layout and applies a font loaded from the app's
			// assets to its text and button.
			dialogs = new Dialog(getActivity(), R.style.bgTransparent);
			dialogs.getWindow().setContentView(R.layout.save_success);
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Cartoon_founder_simplified.ttf");
			TextView txt = (TextView) dialogs.findViewById(R.id.save_toast_content_txt);
			txt.setText("恭喜您提交申请成功！运势大师后台正在拼命为您审核，请您静静等待......");
			txt.setTypeface(font);
			Button btn = (Button) dialogs.findViewById(R.id.save_know_btn);
			btn.setTypeface(font);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialogs != null) {
						dialogs.dismiss();
						dialogs.cancel();
						dialogs = null;
					}
					
					// Closes the activity and then broadcasts an intent with this action, so that
					// listening components can react to the new application.
					getActivity().finish();
					Intent intent = new Intent("com.master.openqs");
					getActivity().sendBroadcast(intent);
				}
			});
			// Not cancelable, so the button is the only way to close the dialog.
			dialogs.setCancelable(false);
			dialogs.show();
		}
		
		private class AsyncHttp extends AsyncHttpResponseHandler{
			/**
			 * Set only in onSuccess. On failure it stays unset, and onFinish judges the outcome
			 * from it alone.
			 */
			private String sucContent;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				sucContent = new String(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				try {
					// Only a reply whose code field is 1000 counts as success. Any other code, a
					// reply HasDatas rejects, or a JSON error shows the same failure message.
					if (HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						if (json
								.getInt("code") == 1000) {
							showSuccess();
						}else{
							showErrorMsg("申请失败，请重新申请！");
						}
					}else{
						showErrorMsg("申请失败，请重新申请！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("申请失败，请重新申请！");
				}
				
				// Closes the progress dialog that was opened before the request, after the outcome
				// has been shown.
				if (dialog!=null) { 
					dialog.dismiss(); 
					dialog.cancel(); 
					dialog=null; 
				}
			}
		}
	}

	
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the page stored under this position. Positions run from 0 to size minus 1,
			// so every one is present in the map.
			return fragmentMap.get(position);
		}

		@Override
		public int getCount() {
			return fragmentMap.size();
		}
	}
}
