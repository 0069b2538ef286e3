/*
 * Shows the orders a master has received, followed by one footer row that reports paging status.
 * Rows 0 to size-1 bind DearCountInfo entries, and the row at index size is the footer. Content
 * rows show avatar, name, content, time, order number and a status area. Their accept and end
 * buttons post Messages carrying the row position to the supplied Handler, leaving the action to
 * whoever owns it. When the footer is tapped in the complete or failed state, it switches to
 * loading and calls the callback; the owner later reports the result through setFooterLoadStatus.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * 大师接到的订单RecyclerView适配器 <br>
 */
public class MasterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater inflater;
	/**
	 * Receives the button Messages built in BtnOnclick, where arg1 is the row position and what
	 * identifies the button.
	 */
	private Handler handler;
	private List<DearCountInfo> dearInfos;

	/**
	 * View type ids: 1 for order rows and 2 for the single trailing footer row.
	 */
	public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;
	public static final int ITEM_VIEW_TYPE_OF_FOOTER = 2;

	/**
	 * 底部提示状态：0 加载完成，1 正在加载，2 加载失败，3 没有更多
	 */
	private int footerLoadStatus;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Notified when a load is started from the footer.
	 */
	private InformationRecyclerAdapterCallback callback;

	public MasterOrderAdapter(LayoutInflater inflater, InformationRecyclerAdapterCallback callback, Handler handler,
			ImageLoader imageLoader, DisplayImageOptions options) {
		super();
		this.inflater = inflater;
		this.callback = callback;
		this.handler = handler;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * Only swaps the list reference; no notify call is made here, so the caller refreshes the view
	 * after setting it.
	 */
	public void setDearInfos(List<DearCountInfo> dearInfos) {
		this.dearInfos = dearInfos;
	}

	public void setFooterLoadStatus(int footerLoadStatus) {
		this.footerLoadStatus = footerLoadStatus;
		// The footer always sits at index dearInfos.size(), so only that row is rebound; the list
		// must already be set.
		notifyItemChanged(dearInfos.size());
	}

	@Override
	public int getItemCount() {
		// A null list shows nothing, not even the footer; otherwise one extra row is added, so 3
		// orders give 4 rows with the footer at index 3.
		return dearInfos != null ? dearInfos.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == dearInfos.size() ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			View contentView = inflater.inflate(R.layout.item_master_count, viewGroup, false);
			holder = new ContentViewHolder(contentView);
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			View footerView = inflater.inflate(R.layout.layout_information_recycler_footer_view, viewGroup, false);
			holder = new FooterViewHolder(footerView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int itemViewType = getItemViewType(position);
		if (ITEM_VIEW_TYPE_OF_CONTENT == itemViewType) {
			ContentViewHolder holder = (ContentViewHolder) viewHolder;
			// Positions reaching this branch are below dearInfos.size(), since the index equal to
			// size goes to the footer branch.
			DearCountInfo dcInfo = dearInfos.get(position);
			if (dcInfo != null) {
				// A null user URL stays null and reaches the loader as is; URLs starting with
				// http, https included, are kept, and any other value gets the media prefix.
				String headurl = null;
				if (dcInfo.getUserurl() != null) {
					if (dcInfo.getUserurl().startsWith("http")) {
						headurl = dcInfo.getUserurl();
					} else {
						headurl = "http://test.example/sm/media/" + dcInfo.getUserurl();
					}
				}
				imageLoader.displayImage(headurl, holder.userImg, options);
				holder.nameText.setText(dcInfo.getUsername() + "");
				holder.contentText.setText(dcInfo.getContent());
				// If the time cannot be parsed, only the label is shown.
				try {
					holder.timeText.setText("下单时间: " + Formater.returnTime(dcInfo.getCreateTime()));
				} catch (ParseException e) {
					holder.timeText.setText("下单时间: ");
					e.printStackTrace();
				}
				holder.orderText.setText("订单号: " + dcInfo.getOrderid());
				// Status 0 shows only the accept button, while 1, 2 and 3 hide both buttons and
				// show a status text; only 3 also shows the paid image. The end button is hidden
				// in each of these four branches.
				if (dcInfo.getStatus() == 0) {
					holder.acceptBtn.setVisibility(View.VISIBLE);
					holder.endBtn.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.GONE);
					holder.yskImg.setVisibility(View.GONE);
				} else if (dcInfo.getStatus() == 1) {
					holder.acceptBtn.setVisibility(View.GONE);
					holder.endBtn.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("订单结束 待收款");
					holder.yskImg.setVisibility(View.GONE);
				} else if (dcInfo.getStatus() == 2) {
					holder.acceptBtn.setVisibility(View.GONE);
					holder.endBtn.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("已退款");
					holder.yskImg.setVisibility(View.GONE);
				} else if (dcInfo.getStatus() == 3) {
					holder.acceptBtn.setVisibility(View.GONE);
					holder.endBtn.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("已收款 交易结束");
					holder.yskImg.setVisibility(View.VISIBLE);
				}
				// Each bind attaches new listeners that hold the position this row was bound at,
				// and BtnOnclick forwards that position in the Message.
				holder.acceptBtn.setOnClickListener(new BtnOnclick(position));
				holder.endBtn.setOnClickListener(new BtnOnclick(position));
			}
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == itemViewType) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
			// Values 0 to 3 match the field comment above; any other value leaves the footer views
			// as they were.
			switch (footerLoadStatus) {
			case 1:
				footerViewHolder.pb_footer_loading.setVisibility(View.VISIBLE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_ing);
				break;
			case 0:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_complete);
				break;
			case 2:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_failed);
				break;
			case 3:
				footerViewHolder.pb_footer_loading.setVisibility(View.GONE);
				footerViewHolder.tv_footer_load_status.setText(R.string.str_load_no_more);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Click listener shared by both buttons of a row; it tells them apart by view id.
	 */
	private class BtnOnclick implements View.OnClickListener {
		private int pos;

		public BtnOnclick(int pos) {
			super();
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.arg1 = pos;
			// accept_order_btn sends what 4 and end_order_btn sends what 5; any other id sends
			// what 0 with the same position.
			switch (v.getId()) {
			case R.id.accept_order_btn:
				// 接单
				msg.what = 4;
				break;
			case R.id.end_order_btn:
				// 结束订单
				msg.what = 5;
				break;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Implemented by the screen that owns the list; footerViewClick is invoked from
	 * FooterViewHolder when a load is started from the footer.
	 */
	public interface InformationRecyclerAdapterCallback {
		public void footerViewClick();
	}

	public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ProgressBar pb_footer_loading;
		private TextView tv_footer_load_status;

		public FooterViewHolder(View itemView) {
			super(itemView);
			this.pb_footer_loading = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
			this.tv_footer_load_status = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
			// Only the status text is clickable, not the progress bar or the rest of the footer.
			tv_footer_load_status.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// 加载完成或加载失败时，点击底部重新加载
			if (MasterOrderAdapter.this.footerLoadStatus == 0
					|| MasterOrderAdapter.this.footerLoadStatus == 2) {

				// Setting the loading state first makes further taps do nothing until
				// setFooterLoadStatus reports complete or failed; the views are updated directly
				// instead of through a rebind.
				MasterOrderAdapter.this.footerLoadStatus = 1;
				pb_footer_loading.setVisibility(View.VISIBLE);
				tv_footer_load_status.setText(R.string.str_load_ing);

				if (callback != null) {
					callback.footerViewClick();
				}
			}
		}
	}

	/**
	 * Holds an order row's views, looked up once per inflated row and reused on each rebind.
	 */
	public class ContentViewHolder extends RecyclerView.ViewHolder {
		SelectableRoundedImageView userImg;
		TextView nameText;
		TextView orderText;
		TextView contentText;
		ImageView yskImg;
		TextView timeText;
		Button acceptBtn;
		Button endBtn;
		TextView statusText;

		public ContentViewHolder(View v) {
			super(v);
			userImg = (SelectableRoundedImageView) v.findViewById(R.id.item_master_img);
			nameText = (TextView) v.findViewById(R.id.count_username_txt);
			orderText = (TextView) v.findViewById(R.id.id_order_txt);
			contentText = (TextView) v.findViewById(R.id.order_pro_txt);
			yskImg = (ImageView) v.findViewById(R.id.ysk_img);
			timeText = (TextView) v.findViewById(R.id.order_time_txt);
			acceptBtn = (Button) v.findViewById(R.id.accept_order_btn);
			endBtn = (Button) v.findViewById(R.id.end_order_btn);
			statusText = (TextView) v.findViewById(R.id.order_status_txt);
		}

	}
}
