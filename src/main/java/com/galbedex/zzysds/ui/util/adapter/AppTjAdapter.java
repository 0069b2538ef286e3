/*
 * Lists recommended apps with a download button and a coin reward. When the list is null or empty,
 * it shows a single status row whose text follows the state set by setState. Tapping the button of
 * an app whose reward is still open first sends a tag request through AppTjManager, then opens the
 * app's address through the hosting AppTJActivity for a result. When that request succeeds,
 * asyncHandler posts a point award for the remembered reward, and goldhanlder shows a toast when
 * the award succeeds. Both failure callbacks do nothing.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AppTj;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.AppTjManager;
import com.galbedex.zzysds.ui.AppTJActivity;
import com.galbedex.zzysds.ui.util.CustomProgressView;
import com.galbedex.zzysds.util.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @Title: AppTjAdapter.java
 * @Description: 应用推荐页面列表适配器
 */
public class AppTjAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<AppTj> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mContext;
	private AppTjManager manager;
	private UserSystem user;
	/**
	 * Holds the reward of the most recently tapped pending app; the click listener sets it and
	 * asyncHandler reads it when the tag request succeeds.
	 */
	private int point;
	/**
	 * State 0 (the default) shows the loading text and spinner, 1 the no-apps text and 2 the
	 * network-failure text; EMPTYDATE and NONET hold the last two values.
	 */
	private int state;
	private int EMPTYDATE = 1, NONET = 2;


	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two view types give the list view separate recycle pools for app rows and the status row, so
	 * getView never receives one kind of row to rebind as the other.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public AppTjAdapter(ImageLoader imageLoader, DisplayImageOptions options,
			AppTjManager manager, UserSystem user, Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.options = options;
		this.manager = manager;
		this.user = user;
	}

	/**
	 * 填充列表的数据
	 * @param list
	 */
	public void setList(ArrayList<AppTj> list) {
		this.list = list;
	}
	
	/**
	 * 设置列表的状态
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}
public int  getState(){
	return state;
}
	@Override
	public int getCount() {
		/**
		 * 当前list存在时，count=list的size
		 * 当前list不存在时，count=1，只显示状态提示
		 */
		return list != null && list.size() > 0 ? list.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, decided only by whether the list has data, which
		// matches getCount returning 1 for the status row.
		return list != null && list.size() > 0 ? TYPE_ITEM : TYPE_SEPARATOR;
		
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		 ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.apptj_item_layout, null);
					holder.app_btn = (Button) convertView.findViewById(R.id.apptj_btn);
					holder.appImg = (ImageView) convertView.findViewById(R.id.apptj_img);
					holder.appName = (TextView) convertView.findViewById(R.id.apptj_name);
					holder.appText = (TextView) convertView.findViewById(R.id.apptj_txt);
					holder.apptj_gold = (TextView) convertView.findViewById(R.id.apptj_gold);
					break;
	           case TYPE_SEPARATOR:
	           		convertView = inflater.inflate(R.layout.emptydate_item, null);
	           		holder.empty_tip = (TextView) convertView.findViewById(R.id.apptj_tip);
	           		holder.loadingPbar = (CustomProgressView)convertView.findViewById(R.id.loadingPbar);
					break;
	        }
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(type == TYPE_ITEM){
			final AppTj bean = (AppTj)getItem(position);
			// Addresses that do not start with http are treated as relative and prefixed with the
			// fixed media base path.
			if(bean.getPhotoUrl()!=null&&bean.getPhotoUrl().startsWith("http")){
			imageLoader.displayImage(bean.getPhotoUrl(), holder.appImg, options);
			}else{
			imageLoader.displayImage("http://test.appserver.example/sm/media/"+bean.getPhotoUrl(), holder.appImg, options);
			}
			holder.appText.setText(bean.getAppDescription());
			holder.appName.setText(bean.getAppName());
			// Download value 1 means the reward is still open; any other value shows the completed
			// text.
			if(bean.getDownload()==1){
				String tx="送"+bean.getPoint()+"金币";
				int leng=(bean.getPoint()+"").length();
				// Colors only the digits. With point 50 the text has 5 characters and the number
				// has 2, so the span runs from 5-2-2=1 to 3, skipping the leading character and
				// the two trailing coin characters.
				holder.apptj_gold.setText(TextUtils.getBuilder(tx, "#ff5050", tx.length()-2-leng,tx.length() -2));
			}else{ 
				holder.apptj_gold.setText("已完成");
			}
			// A new listener on each bind captures this row's bean, so a recycled row acts on its
			// current app.
			holder.app_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse(bean.getAppUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Pending apps send the tag request and remember the reward before launching.
					// The launch calls startActivityForResult with request code 44 on
					// AppTJActivity, so the constructor's context must be that activity. Finished
					// apps just open the address.
					if(bean.getDownload()==1){
						//标记未完成安装
						manager.setAppTjTagByNet(asyncHandler, mContext, user,bean.getAppPromotionId());
						point = bean.getPoint();
						//启动
						((AppTJActivity)mContext).startActivityForResult(it,44);
					}else{
						((AppTJActivity)mContext).startActivity(it);
					}
				}
			});
		}else{
			// Only states 0, 1 and 2 set the tip text, and the spinner is visible only while
			// loading.
			if(state==0){
				holder.empty_tip.setText("正在读取应用列表...");
				holder.loadingPbar.setVisibility(View.VISIBLE);
			}else if(state==1){
				holder.empty_tip.setText("暂时没有可下载的应用，请等待更新...");
				holder.loadingPbar.setVisibility(View.GONE);
			}else if(state==2){
				holder.empty_tip.setText("应用获取失败，请检查网络或尝试下拉刷新");
				holder.loadingPbar.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		 Button app_btn;
		 ImageView appImg;
		 TextView appName,appText,apptj_gold,empty_tip;
		 CustomProgressView loadingPbar;
	}

	//操作成功，奖励积分
	AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {

		// Runs after the tag request succeeds. It sends an award of the stored point value for the
		// user's id with the fixed code 13, and goldhanlder handles the reply.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			//传值，奖励积分
			FactoryManager.getPostObject().addPoint(mContext,"安装应用",user.getUserId()+"",point+"","13",goldhanlder);
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

	};
	
	AsyncHttpResponseHandler goldhanlder = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			Toast.makeText(mContext, "添加金币成功", Toast.LENGTH_SHORT).show();
			
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

	};
	
}
