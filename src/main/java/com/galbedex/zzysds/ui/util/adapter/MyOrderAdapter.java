/*
 * Shows a list of order entries with one extra footer row at the end that reports load-more
 * progress. The caller supplies the orders with setDearInfos and moves the footer between states
 * with setFooterLoadStatus. The footer's own click handler also writes footerLoadStatus: a tap
 * while idle or failed switches it to loading and calls back through
 * InformationRecyclerAdapterCallback. Action buttons on each order row do no work themselves; each
 * tap becomes a Message sent to the supplied Handler, with what naming the button and arg1 holding
 * the row position.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;

import java.util.List;

/**
 * @category 我的订单
 */
public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// 这是第一种viewType，代表正常数据、默认数据
	public static final int ITEM_VIEW_TYPE_OF_CONTENT = 1;

	// 这是第二种viewType，代表上拉加载的footer
	public static final int ITEM_VIEW_TYPE_OF_FOOTER = 2;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Orders shown as rows 0..size-1; the footer occupies index size, and a null list makes the
	 * adapter report no rows at all.
	 */
	private List<DearCountInfo> dearInfos;


	/**
	 * 列表的加载状态
	 * 0--代表加载完毕  1--代表正在加载  2--代表加载失败  3--代表沒有更多數據
	 */
	private int footerLoadStatus = 0;

	// 下面这个是上拉加载更多ui交互逻辑的接口
	private InformationRecyclerAdapterCallback callback;
	/**
	 * Receives one Message per row-button tap from BtnOnClick; it must be non-null before any row
	 * button is tapped.
	 */
	private Handler handler;

	/**
	 * The callback may be null; the footer click checks it before calling.
	 */
	public MyOrderAdapter(Context context, LayoutInflater inflater, InformationRecyclerAdapterCallback callback, Handler g_handler) {
		this.context = context;
		this.inflater = inflater;
		this.callback = callback;
		this.handler = g_handler;
	}

	/**
	 * Only stores the reference and does not notify the RecyclerView, so a refresh has to be
	 * requested separately after calling this.
	 */
	public void setDearInfos(List<DearCountInfo> infos) {
		this.dearInfos = infos;
	}

	/**
	 * Rebinds just the footer, whose index equals the order count; with 10 orders the footer at
	 * position 10 is redrawn.
	 */
	public void setFooterLoadStatus(int footerLoadStatus) {
		this.footerLoadStatus = footerLoadStatus;
		notifyItemChanged(dearInfos.size());
	}

	@Override
	public int getItemCount() {
		// One slot is added for the footer, so 3 orders give 4 items; a null list gives 0, so not
		// even the footer is shown.
		return dearInfos != null ? dearInfos.size() + 1 : 0;
	}

	/**
	 * 将getItemViewType进行重写
	 */
	@Override
	public int getItemViewType(int position) {
		// The last position is the footer; every earlier position is an order row, e.g. with 3
		// orders positions 0-2 are content and 3 is the footer.
		return (position == dearInfos.size()) ? ITEM_VIEW_TYPE_OF_FOOTER : ITEM_VIEW_TYPE_OF_CONTENT;
	}

	/**
	 * 根据不同的viewType创建不同的viewHolder
	 */
	@Override 
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Stays null only for a view type other than 1 or 2, which getItemViewType never returns.
		RecyclerView.ViewHolder viewHolder = null;
		if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			View v = inflater.inflate(R.layout.item_mycount, viewGroup, false);
			ContentViewHolder lvh = new ContentViewHolder(v);
			viewHolder = lvh;
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			View footerView = inflater.inflate(R.layout.layout_information_recycler_footer_view, viewGroup, false);
			FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
			viewHolder = footerViewHolder;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The type is recomputed from the position rather than read from the holder; it matches
		// because both come from getItemViewType.
		int viewType = getItemViewType(position);
		if (ITEM_VIEW_TYPE_OF_CONTENT == viewType) {
			ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
			// Order rows share the list index with the adapter position, since the footer comes
			// after them. A null entry leaves the row unbound.
			DearCountInfo dcInfo = dearInfos.get(position);
            if (dcInfo != null) {
				contentViewHolder.nameText.setText("亲算大师: " + dcInfo.getMastername());
				// Status 0-5 picks which action group shows: linear1 only for 0, linear2 only for
				// 1, and the evaluate button only for 2, 3 or 4 when isassess is not 1. Any other
				// status value changes neither the status text nor visibility.
				if (dcInfo.getStatus() == 0) { //待解答
					contentViewHolder.statusText.setText("待解答");
					contentViewHolder.linear1.setVisibility(View.VISIBLE);
					contentViewHolder.linear2.setVisibility(View.GONE);
					contentViewHolder.evaluateBtn.setVisibility(View.GONE);
				} else if(dcInfo.getStatus() == 1){ //待付款
					contentViewHolder.statusText.setText("订单结束 待付款");
					contentViewHolder.linear1.setVisibility(View.GONE);
					contentViewHolder.linear2.setVisibility(View.VISIBLE);
					contentViewHolder.evaluateBtn.setVisibility(View.GONE);
				}else if(dcInfo.getStatus() == 2){ //已付款
					contentViewHolder.statusText.setText("已付款 交易结束");
					contentViewHolder.linear1.setVisibility(View.GONE);
					contentViewHolder.linear2.setVisibility(View.GONE);
					//是否评论
					if (dcInfo.getIsassess() == 1){ //1为评论
						contentViewHolder.evaluateBtn.setVisibility(View.GONE);
					} else{
						contentViewHolder.evaluateBtn.setVisibility(View.VISIBLE);
					}
				}else if(dcInfo.getStatus() == 3){ //已退款
					contentViewHolder.statusText.setText("已退款");
					contentViewHolder.linear1.setVisibility(View.GONE);
					contentViewHolder.linear2.setVisibility(View.GONE);
					if (dcInfo.getIsassess() == 1){ //1为评论
						contentViewHolder.evaluateBtn.setVisibility(View.GONE);
					} else{
						contentViewHolder.evaluateBtn.setVisibility(View.VISIBLE);
					}
				}else if(dcInfo.getStatus() == 4){ //待退款
					contentViewHolder.statusText.setText("待退款");
					contentViewHolder.linear1.setVisibility(View.GONE);
					contentViewHolder.linear2.setVisibility(View.GONE);
					if (dcInfo.getIsassess() == 1){ //1为评论
						contentViewHolder.evaluateBtn.setVisibility(View.GONE);
					} else{
						contentViewHolder.evaluateBtn.setVisibility(View.VISIBLE);
					}
				}else if(dcInfo.getStatus() == 5){ //订单取消
					contentViewHolder.statusText.setText("订单取消");
					contentViewHolder.linear1.setVisibility(View.GONE);
					contentViewHolder.linear2.setVisibility(View.GONE);
					contentViewHolder.evaluateBtn.setVisibility(View.GONE);
				}
				// Content and order number are set for every status, after the branch.
				contentViewHolder.contentText.setText(dcInfo.getContent());
				contentViewHolder.orderText.setText("订单号: "+dcInfo.getOrderid());
				//事件监听
				contentViewHolder.txdsBtn.setOnClickListener(new BtnOnClick(position));
				contentViewHolder.cancalBtn.setOnClickListener(new BtnOnClick(position));
				contentViewHolder.payBtn.setOnClickListener(new BtnOnClick(position));
				contentViewHolder.refundBtn.setOnClickListener(new BtnOnClick(position));
				contentViewHolder.evaluateBtn.setOnClickListener(new BtnOnClick(position));
			}
		} else if (ITEM_VIEW_TYPE_OF_FOOTER == viewType) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
			// Only state 1 shows the spinner; a value outside 0-3 leaves the footer as it was last
			// drawn.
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
			}
		}
	}

	/**
	 * 继承ViewHolder的footerViewHolder，用来显示上拉加载更多视图
	 *
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		// 进度条
		private ProgressBar pb_footer_loading;

		// 文字
		private TextView tv_footer_load_status;

		/**
		 * The status text, not the whole footer, is the tap target.
		 */
		public FooterViewHolder(View itemView) {
			super(itemView);
			// 获取到footerView实例，用来操作
			pb_footer_loading = (ProgressBar) itemView.findViewById(R.id.pb_footer_loading);
			tv_footer_load_status = (TextView) itemView.findViewById(R.id.tv_footer_load_status);
			// 给footerView绑定点击事件
			tv_footer_load_status.setOnClickListener(this);
		}

		/**
		 * Taps are accepted only in states 0 and 2, so a tap while loading (1) or with no more
		 * data (3) does not call the callback again. The views are updated directly, and the field
		 * is set to 1 so a later rebind also shows loading. It stays 1 until setFooterLoadStatus
		 * is called.
		 */
		@Override
		public void onClick(View view) {
			/**
			 * 只有正常状态和错误状态才可以点击
			 */
			if (footerLoadStatus == 0 || footerLoadStatus == 2) {
				// 设置为正在加载状态
				footerLoadStatus = 1;
				pb_footer_loading.setVisibility(View.VISIBLE);
				tv_footer_load_status.setText(R.string.str_load_ing);
				// 点击之后，回调接口
				if (callback != null) {
					callback.footerViewClick();
				}
			}
		}
	}

	/**
	 * 继承ViewHolder的ContentViewHolder，用来显示内容数据
	 *
	 */
	public class ContentViewHolder extends RecyclerView.ViewHolder  {
		LinearLayout headLinear;

		TextView nameText;
		TextView statusText;
		TextView contentText;
		TextView orderText;

		LinearLayout linear1;   //待解答
		Button txdsBtn; //天选大师
		Button cancalBtn;//取消订单

		LinearLayout linear2; //待付款
		Button payBtn;
		Button refundBtn; //退款

		Button evaluateBtn;  //评价

		/**
		 * Looks up every view from the item_mycount layout once, so binding only sets values.
		 */
		public ContentViewHolder(View v) {
			super(v);

			headLinear = (LinearLayout) v.findViewById(R.id.item_mycount_linear);

			nameText = (TextView) v.findViewById(R.id.pro_master_txt);
			statusText = (TextView) v.findViewById(R.id.count_status_txt);
			contentText = (TextView) v.findViewById(R.id.count_pro_txt);
			orderText = (TextView) v.findViewById(R.id.count_order_txt);

			linear1 = (LinearLayout) v.findViewById(R.id.count_linear1);
			txdsBtn = (Button) v.findViewById(R.id.txds_btn);
			cancalBtn =(Button) v.findViewById(R.id.cancal_order_btn);

			linear2 = (LinearLayout) v.findViewById(R.id.count_linear2);
			payBtn =(Button)v.findViewById(R.id.order_pay_btn);
			refundBtn =(Button)v.findViewById(R.id.refund_btn);

			evaluateBtn = (Button) v.findViewById(R.id.order_evaluate_btn);
		}
	}

	/**
	 * 自定义的Adapter中的回调接口，用来实现RecyclerView上拉加载更多的ui逻辑
	 *
	 */
	public interface InformationRecyclerAdapterCallback {
		/**
		 * Called from a footer tap after the status has already been set to 1.
		 */
		public void footerViewClick();
	}

	/**
	 * Captures the row position at bind time and turns a button tap into a Message for the
	 * adapter's Handler.
	 */
	private class BtnOnClick implements View.OnClickListener {
		private int pos;
		public BtnOnClick(int p){
			pos = p;
		}

		@Override
		public void onClick(View v) {
			// The what code follows the button id: 4 for the choose-master button, 5 for cancel, 6
			// for pay, 7 for refund, 8 for evaluate. An id outside these leaves what at 0.
			Message msg = new Message();
			switch (v.getId()){
				case R.id.txds_btn:
					msg.what = 4;
					break;
				case R.id.cancal_order_btn:
					msg.what = 5;
					break;
				case R.id.order_pay_btn:
					msg.what = 6;
					break;
				case R.id.refund_btn:
					msg.what = 7;
					break;
				case R.id.order_evaluate_btn:
					msg.what = 8;
					break;
			}
			// arg1 is the index into the order list, letting the handler find the order the tapped
			// row showed.
			msg.arg1 = pos;
			handler.sendMessage(msg);
		}
	}
}
