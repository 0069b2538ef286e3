/*
 * Lists interest-test questions in a RecyclerView with one extra footer row that shows load-more
 * status. The footer sits at index jsonList.size(), so a list of 10 questions gives 11 rows with
 * the footer at 10; content rows bind a photo, a prefixed title and a new or hot tag.
 * footerLoadStatus drives the footer text and spinner: setFooterLoadStatus sets any value and
 * redraws the footer row, while tapping the footer moves it from complete or failed to loading and
 * asks the callback for more. setJsonList must run before setFooterLoadStatus, which reads the
 * list size to find the footer.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 描述: 兴趣测试（RecyclerView的形式）.
 */
public class FunTestRecyclerAdapter extends BaseAnimationRecyclerAdapter {

	public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;
	public static final int ITEM_VIEW_TYPE_OF_FOOTER = 2;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private FunTestRecyclerAdapterCallback callback;
	
	private List<SmAskQuestionJson> jsonList;
	private int footerLoadStatus;
	
	public FunTestRecyclerAdapter(Context context, LayoutInflater inflater, FunTestRecyclerAdapterCallback callback, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = inflater;
		this.callback = callback;
		this.imageLoader = imageLoader;
	}

	/**
	 * Only swaps the reference; no change notification is sent from here.
	 */
	public void setJsonList(List<SmAskQuestionJson> jsonList) {
		this.jsonList = jsonList;
	}

	public void setFooterLoadStatus(int footerLoadStatus) {
		this.footerLoadStatus = footerLoadStatus;
		// The footer's position equals the number of content items, so only that row is rebound.
		notifyItemChanged(this.jsonList.size());
	}

	@Override
	public void setDividerHeight() {
	}
	
	@Override
	public int getItemCount() {
		// One extra row for the footer; a null list shows nothing at all, not even the footer.
		return jsonList != null? jsonList.size()+1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == jsonList.size() ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		try {
			// Forces each attached row to span the width and wrap its height; any exception here,
			// such as from missing layout params, is printed and ignored.
			ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.itemView.setLayoutParams(layoutParams);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if(ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			View view = inflater.inflate(R.layout.item_selft_testing_recycler,viewGroup,false);
			viewHolder = new ContentViewHolder(view);
		} else if(ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			View v = inflater.inflate(R.layout.layout_information_recycler_footer_view,viewGroup,false);
			viewHolder = new FooterViewHolder(v);
		}
		// Null is returned for any type other than content or footer.
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int itemViewType = getItemViewType(position);
		if(ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
			ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
			//设置布局数据
			SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
			String url = smAskQuestionJson.getPhotoUrl();
			// Relative photo paths get the fixed media base prefix; absolute http or https URLs
			// and empty values pass through unchanged.
			if(!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")){
				url =  "http://media.example/sm/media/" + url;
			}
			imageLoader.displayImage(url, contentViewHolder.srivPhoto, FloatDeskApplication.getOptions());
			
			String title = smAskQuestionJson.getAskTitle();
			if(TextUtils.isEmpty(title)){
				title = "连个标题都没有";
			}
			String typeName = smAskQuestionJson.getTypeName();
			if(TextUtils.isEmpty(typeName)){
				typeName = "趣味测试";
			}
			// An empty title or type name falls back to a fixed default, and both are shown as
			// type name, full-width colon, title.
			contentViewHolder.tvItemTitle.setText(typeName + "：" + title);
			
			// Null flags count as 0. The new tag wins when both flags are 1, and the tag is hidden
			// when neither is.
			int isHot = smAskQuestionJson.getIsHot() == null ? 0 : smAskQuestionJson.getIsHot();
			int isNew = smAskQuestionJson.getIsNew() == null ? 0 : smAskQuestionJson.getIsNew();
			if (isNew == 1) {
				contentViewHolder.tvHotOrNewTag.setText("新");
				contentViewHolder.tvHotOrNewTag.setVisibility(View.VISIBLE);
			} else if (1 == isHot) {
				contentViewHolder.tvHotOrNewTag.setText("热");
				contentViewHolder.tvHotOrNewTag.setVisibility(View.VISIBLE);
			} else {
				contentViewHolder.tvHotOrNewTag.setVisibility(View.GONE);
			}
		} else if(ITEM_VIEW_TYPE_OF_FOOTER == itemViewType) {
			bindFooterRecycler((FooterViewHolder)viewHolder);
		}
		// Runs for content and footer rows alike.
		bindAnimation(viewHolder);
	}
	
	// 0: 加载完成, 1: 加载中, 2: 加载失败, 3: 没有更多
	private void bindFooterRecycler(FooterViewHolder viewHolder) {
		// Any status outside 0 to 3 leaves the footer views as they were.
		switch (footerLoadStatus) {
			case 0:
				viewHolder.pb_footer_loading.setVisibility(View.GONE);
				viewHolder.tv_footer_load_status.setText(R.string.str_load_complete);
				break;
			case 1:
				viewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
				viewHolder.tv_footer_load_status.setText(R.string.str_load_ing);
				break;
			case 2:
				viewHolder.pb_footer_loading.setVisibility(View.GONE);
				viewHolder.tv_footer_load_status.setText(R.string.str_load_failed);
				break;
			case 3:
				viewHolder.pb_footer_loading.setVisibility(View.GONE);
				viewHolder.tv_footer_load_status.setText(R.string.str_load_no_more);
				break;
		}
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder {
		SelectableRoundedImageView srivPhoto;
		TextView tvItemTitle;//条目标题
		TextView tvHotOrNewTag;//New、Hot标记
		
		public ContentViewHolder(View v) {
			super(v);
			srivPhoto = (SelectableRoundedImageView)v.findViewById(R.id.sriv_photo);
			tvItemTitle = (TextView)v.findViewById(R.id.tv_item_title);
			tvHotOrNewTag = (TextView) v.findViewById(R.id.tv_hot_or_new_tag);
		};
	}
	
	public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ProgressBar pb_footer_loading;
		private TextView tv_footer_load_status;
		 public FooterViewHolder(View itemView) {
			super(itemView);
			pb_footer_loading = (ProgressBar)itemView.findViewById(R.id.pb_footer_loading);
			tv_footer_load_status = (TextView)itemView.findViewById(R.id.tv_footer_load_status);
			tv_footer_load_status.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			//点状态TextView则开始加载更多
			if (footerLoadStatus == 0
					|| footerLoadStatus == 2) {
				footerLoadStatus = 1;
				pb_footer_loading.setVisibility(View.VISIBLE);
				tv_footer_load_status.setText(R.string.str_load_ing);
				if (null != callback) {
					callback.footerViewClick();
				}
			}
		}
	 }
	
	/**
	 * Receives the footer tap that switches the status to loading; any other status reaches the
	 * adapter only through setFooterLoadStatus.
	 */
	public interface FunTestRecyclerAdapterCallback {
		void footerViewClick();
	}
}
