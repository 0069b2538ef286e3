/*
 * RecyclerView adapter that lists questions followed by one trailing footer row showing the
 * load-more state. Row type is decided only by position: every index below the list size is
 * content and the index equal to the size is the footer. The footer state lives in
 * footerLoadStatus, which the owner sets through setFooterLoadStatus and the footer's own click
 * handler also changes. A click on the footer text while loading has completed or failed switches
 * it to loading and calls back to the owner, which is expected to fetch more and report the
 * outcome via setFooterLoadStatus.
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
import com.galbedex.zzysds.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯内容RecyclerView列表适配器
 * 
 * @see android.support.v7.widget.RecyclerView
 * @see android.support.v7.widget.RecyclerView.Adapter
 * @see android.support.v7.widget.RecyclerView.ViewHolder
 */

public class InformationRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<SmAskQuestionJson> jsonList;
	private LayoutInflater inflater;
	private InformationRecyclerAdapterCallback callback;
	private int adapterType;
	private ImageLoader imageLoader;

	public static final int ITEM_VIEW_TYPE_OF_HEADER = 0;
	public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;
	public static final int ITEM_VIEW_TYPE_OF_FOOTER = 2;
	public static final int ADAPTER_TYPE_OF_SUB = 1;
	// 0: 加载完成, 1: 加载中, 2: 加载失败, 3: 没有更多
	private int footerLoadStatus;

	/**
	 * Replaces the list without any notify call, so the owner must refresh the RecyclerView
	 * itself.
	 */
	public void setJsonList(List<SmAskQuestionJson> jsonList) {
		this.jsonList = jsonList;
	}

	/**
	 * The inflater comes from the caller rather than being derived from the context; adapterType
	 * is only stored.
	 */
	public InformationRecyclerAdapter(Context context, LayoutInflater inflater,
			InformationRecyclerAdapterCallback callback, int adapterType,
			ImageLoader imageLoader) {
		this.context = context;
		this.inflater = inflater;
		this.callback = callback;
		this.adapterType = adapterType;
		this.imageLoader = imageLoader;
	}

	/**
	 * Footer View 被点击的回调接口
	 * 
	 */
	public interface InformationRecyclerAdapterCallback {
		/**
		 * Called after the footer has already switched itself to the loading state.
		 */
		public void footerViewClick();
	}

	/**
	 * 设置底部视图的状态 
	 * 
	 * @param footerViewStatus
	 */
	public void setFooterLoadStatus(int footerViewStatus) {
		// Requires a non-null list, because the footer index is computed from its size.
		this.footerLoadStatus = footerViewStatus;
		// With 10 questions the footer sits at index 10, so only that row is rebound.
		notifyItemChanged(jsonList.size());// 通知最后一项(底部视图)发生了数据变化
	}

	@Override
	public int getItemCount() {
		// A non-null list adds one footer row, e.g. 10 questions give 11 rows. A null list gives 0
		// rows and no footer at all.
		return jsonList != null ? jsonList.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is exactly the index equal to the list size, which is the last row counted by
		// getItemCount.
		return position == jsonList.size() ? ITEM_VIEW_TYPE_OF_FOOTER
				: ITEM_VIEW_TYPE_OF_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {

		// Stays null for a viewType matching none of the three constants.
		RecyclerView.ViewHolder viewHolder = null;

		if (viewType == ITEM_VIEW_TYPE_OF_HEADER) {
			View headerView = null;
			headerView = inflater.inflate(
					R.layout.layout_information_recycler_header_view,
					viewGroup, false);
			viewHolder = new HeaderViewHolder(headerView);
		}
		else if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			View contentView = inflater.inflate(
					R.layout.item_information_recycler, viewGroup, false);
			viewHolder = new ContentViewHolder(contentView);
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			View footerView = null;
			footerView = inflater.inflate(
					R.layout.layout_information_recycler_footer_view,
					viewGroup, false);
			viewHolder = new FooterViewHolder(footerView);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// The type is recomputed from the position, not read from the holder, so it always agrees
		// with getItemViewType.
		int itemViewType = getItemViewType(position);

		if (itemViewType == ITEM_VIEW_TYPE_OF_HEADER) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
			SmAskQuestionJson smAskQuestionJson = jsonList.get(position);

			String typeName = smAskQuestionJson.getTypeName();
			if (TextUtils.isEmpty(typeName)) {
				typeName = "分个类行不";
			}
			headerViewHolder.tv_subtype_name.setText(typeName);

			String title = smAskQuestionJson.getAskTitle();
			if (TextUtils.isEmpty(title)) {
				title = "连个标题都没有";
			}
			headerViewHolder.tv_information_subtype_item_title.setText(title);

			int replyCount = smAskQuestionJson.getReplyCount();
			String format = context.getResources().getString(
					R.string.information_subtype_item_reply_count);
			String result = String.format(format, replyCount);
			headerViewHolder.tv_information_subtype_item_reply.setText(result);

		}
		else if (ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
			ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

			SmAskQuestionJson smAskQuestionJson = jsonList.get(position);
			// Relative photo paths get the fixed media base prepended; http and https URLs and
			// empty values are used as given.
			String url = smAskQuestionJson.getPhotoUrl();
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					url = "http://test.example/sm/media/" + url;
				}
			}
			// Display options come from FloatDeskApplication with icon_default as the placeholder.
			imageLoader.displayImage(url, contentViewHolder.sriv_star_signs,
					FloatDeskApplication.getOptions(R.drawable.icon_default));
			String title = smAskQuestionJson.getAskTitle();
			if (TextUtils.isEmpty(title)) {
				title = "连个标题都没有";
			}
			contentViewHolder.tv_information_subtype_item_title.setText(title);
			if (!title.contains("[")) {
				String typeName = smAskQuestionJson.getTypeName();
				if (!TextUtils.isEmpty(typeName)) {
					String format = context.getResources().getString(
							R.string.information_subtype_name);
					String.format(format, typeName);
				}
			}

			int isHot = smAskQuestionJson.getIsHot();
			// isNew takes precedence over isHot. With neither flag at 1 the tag is hidden with
			// GONE so recycled rows drop a stale tag.
			if (smAskQuestionJson.getIsNew() == 1) {
				contentViewHolder.tv_hot_or_new_tag.setText("NEW!");
				contentViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
			} else if (1 == isHot) {
				contentViewHolder.tv_hot_or_new_tag.setText("HOT!");
				contentViewHolder.tv_hot_or_new_tag.setVisibility(View.VISIBLE);
			} else {
				contentViewHolder.tv_hot_or_new_tag.setVisibility(View.GONE);
			}

			String askTime = smAskQuestionJson.getAskTime();
			String timeDescription = StringUtils.timeDescription(askTime);
			contentViewHolder.tv_information_subtype_item_time
					.setText(timeDescription);
		}
		else if (ITEM_VIEW_TYPE_OF_FOOTER == itemViewType) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
			// Maps each state to progress-bar visibility and a status string; any value outside 0
			// to 3 leaves the footer as it was.
			switch (footerLoadStatus) {
			case 0:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status
						.setText(R.string.str_load_complete);
				break;
			case 1:
				footerViewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
				footerViewHolder.tv_footer_load_status
						.setText(R.string.str_load_ing);
				break;
			case 2:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status
						.setText(R.string.str_load_failed);
				break;
			case 3:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status
						.setText(R.string.str_load_no_more);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 资讯问答列表头部视图
	 * 
	 * @see android.support.v7.widget.RecyclerView.ViewHolder
	 */

	public class HeaderViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private TextView tv_information_subtype_item_title;
		private TextView tv_subtype_name;
		private TextView tv_information_subtype_item_reply;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			tv_subtype_name = (TextView) itemView
					.findViewById(R.id.tv_subtype_name);
			tv_information_subtype_item_title = (TextView) itemView
					.findViewById(R.id.tv_information_subtype_item_title);
			tv_information_subtype_item_reply = (TextView) itemView
					.findViewById(R.id.tv_information_subtype_item_reply);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * 加载更多的底部视图
	 * 
	 * @see android.support.v7.widget.RecyclerView.ViewHolder
	 */

	public class FooterViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private ProgressBar pb_footer_loading;
		private TextView tv_footer_load_status;

		public FooterViewHolder(View itemView) {
			super(itemView);
			pb_footer_loading = (ProgressBar) itemView
					.findViewById(R.id.pb_footer_loading);
			tv_footer_load_status = (TextView) itemView
					.findViewById(R.id.tv_footer_load_status);
			// Only the status text is clickable, not the whole footer row.
			tv_footer_load_status.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// 加载完成或加载失败时点击, 重新开始加载
			if (0 == footerLoadStatus
					|| 2 == footerLoadStatus) {
				// Writes the outer adapter's state and updates this holder's views directly
				// instead of calling notifyItemChanged.
				footerLoadStatus = 1;
				pb_footer_loading.setVisibility(View.VISIBLE);
				tv_footer_load_status.setText(R.string.str_load_ing);
				// The callback may be null, in which case the footer shows loading but nothing is
				// requested.
				if (callback != null) {
					callback.footerViewClick();
				}
			}
		}
	}

	/**
	 * RecyclerView普通内容视图
	 * 
	 * @see android.support.v7.widget.RecyclerView.ViewHolder
	 */

	public class ContentViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Holds the content row's views, looked up once when the holder is created.
		 */
		private TextView tv_information_subtype_item_title;
		private TextView tv_information_subtype_item_time;
		private TextView tv_hot_or_new_tag;
		private SelectableRoundedImageView sriv_star_signs;

		public ContentViewHolder(View itemView) {
			super(itemView);
			sriv_star_signs = (SelectableRoundedImageView) itemView
					.findViewById(R.id.sriv_star_signs);
			tv_information_subtype_item_title = (TextView) itemView
					.findViewById(R.id.tv_information_subtype_item_title);
			tv_hot_or_new_tag = (TextView) itemView
					.findViewById(R.id.tv_hot_or_new_tag);
			tv_information_subtype_item_time = (TextView) itemView
					.findViewById(R.id.tv_information_subtype_item_time);
		}
	}

}
