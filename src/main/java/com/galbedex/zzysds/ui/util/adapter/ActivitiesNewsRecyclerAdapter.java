/*
 * RecyclerView adapter that lists activity news items followed by one footer row, which shows the
 * load state and works as a retry button. getItemCount adds one slot after the list, and
 * getItemViewType marks the position equal to the list size as the footer. The hosting Context
 * must implement AdapterCallback, and a footer click asks it to load more. The load state is an
 * int set by setFooterLoadStatus or by the footer click, and onBindViewHolder maps it to spinner
 * visibility and a status string.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.ActivitiesNewsJson;
import com.galbedex.zzysds.ui.util.jgilfelt.BadgeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivitiesNewsRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int ITEM_VIEW_TYPE_OF_HEADER = 0;
	public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;
	public static final int ITEM_VIEW_TYPE_OF_FOOTER = 2;

	private List<ActivitiesNewsJson> activitiesNewsJsons;
	private LayoutInflater inflater;
	/**
	 * 0 means complete, 1 loading, 2 failed and 3 no more, going by the string resource each case
	 * shows. It starts at 0.
	 */
	private int footerLoadStatus;
	private AdapterCallback callback;

	public interface AdapterCallback {
		void footerViewClick();
	}

	public ActivitiesNewsRecyclerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The cast means the adapter can only be built from a Context that implements
		// AdapterCallback; any other Context throws ClassCastException.
		this.callback = (AdapterCallback) context;
	}

	public void setActivitiesNewsJsons(List<ActivitiesNewsJson> activitiesNewsJsons) {
		this.activitiesNewsJsons = activitiesNewsJsons;
	}

	public void setFooterLoadStatus(int footerLoadStatus) {
		this.footerLoadStatus = footerLoadStatus;
		// The footer sits at index size(), so only that row is rebound. The list must be set
		// before this call.
		notifyItemChanged(activitiesNewsJsons.size());
	}

	@Override
	public int getItemCount() {
		// An empty or null list gives zero rows, so no footer appears. Three items give four rows,
		// with the footer at index 3.
		return activitiesNewsJsons != null && activitiesNewsJsons.size() > 0 ? activitiesNewsJsons.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return (activitiesNewsJsons != null && position == activitiesNewsJsons.size()) ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			View contentView = inflater.inflate(R.layout.item_activities_news_recycler, viewGroup, false);
			viewHolder = new ActivitiesNewsViewHolder(contentView);
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			View footerView = inflater.inflate(R.layout.layout_information_recycler_footer_view, viewGroup, false);
			// The footer layout's divider is hidden in this list.
			footerView.findViewById(R.id.v_divider).setVisibility(View.GONE);
			viewHolder = new FooterViewHolder(footerView);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int itemViewType = getItemViewType(position);
		if (ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
			ActivitiesNewsViewHolder contentViewHolder = (ActivitiesNewsViewHolder) viewHolder;
			ActivitiesNewsJson activitiesNewsJson = activitiesNewsJsons.get(position);

			if (activitiesNewsJson != null) {
				// Read items hide the badge. The explicit VISIBLE branch matters because holders
				// are reused.
				if (activitiesNewsJson.getIsread().intValue() == 1) {
					contentViewHolder.bvActivitiesNews.setVisibility(View.GONE);
				} else {
					contentViewHolder.bvActivitiesNews.setVisibility(View.VISIBLE);
				}
				contentViewHolder.tvActivitiesNewsTitle.setText(activitiesNewsJson.getActivityname());
				contentViewHolder.tvActivitiesNewsContent.setText(activitiesNewsJson.getPrizename());
				try {
					long createTime = activitiesNewsJson.getCreatetime();
					Date currentDate = new Date();
					// The buckets go by elapsed time, not by calendar day. An item created 30
					// hours ago fails the one-day test and passes the two-day one, so it shows 昨天.
					// Ten days ago shows MM-dd, and 365 days or more shows only the year.
					long diff = currentDate.getTime() - createTime;
					if (diff < DateUtils.DAY_IN_MILLIS) {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						contentViewHolder.tvActivitiesNewsTime.setText(sdf.format(new Date(createTime)));
					} else if (diff < 2 * DateUtils.DAY_IN_MILLIS) {
						contentViewHolder.tvActivitiesNewsTime.setText("昨天");
					} else if (diff < 365 * DateUtils.DAY_IN_MILLIS) {
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
						contentViewHolder.tvActivitiesNewsTime.setText(sdf.format(new Date(createTime)));
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
						contentViewHolder.tvActivitiesNewsTime.setText(sdf.format(new Date(createTime)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == itemViewType) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
			switch (footerLoadStatus) {
			case 0:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_complete);
				break;
			case 1:
				footerViewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_ing);
				break;
			case 2:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_failed);
				break;
			case 3:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_no_more);
				break;
			// Other codes leave the footer as it was.
			default:
				break;
			}
		}

	}

	private class ActivitiesNewsViewHolder extends
			RecyclerView.ViewHolder {
		private BadgeView bvActivitiesNews;
		private TextView tvActivitiesNewsTitle, tvActivitiesNewsContent, tvActivitiesNewsTime;

		public ActivitiesNewsViewHolder(View itemView) {
			super(itemView);
			bvActivitiesNews = (BadgeView) itemView.findViewById(R.id.bv_activities_news);
			tvActivitiesNewsTitle = (TextView) itemView.findViewById(R.id.tv_activities_news_title);
			tvActivitiesNewsContent = (TextView) itemView.findViewById(R.id.tv_activities_news_content);
			tvActivitiesNewsTime = (TextView) itemView.findViewById(R.id.tv_activities_news_time);
		}
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ProgressBar pb_footer_loading;
		private TextView tv_footer_load_status;

		public FooterViewHolder(View itemView) {
			super(itemView);

			pb_footer_loading = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
			tv_footer_load_status = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
			tv_footer_load_status.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// 仅在加载完成或加载失败时允许点击重新加载
			if (footerLoadStatus == 0 || footerLoadStatus == 2) {
				// Sets the state to loading and updates the spinner and text in place without
				// notifying the adapter, then calls the host.
				footerLoadStatus = 1;
				pb_footer_loading.setVisibility(View.VISIBLE);
				tv_footer_load_status.setText(R.string.str_load_ing);
				if (callback != null) {
					callback.footerViewClick();
				}
			}
		}
	}
}
