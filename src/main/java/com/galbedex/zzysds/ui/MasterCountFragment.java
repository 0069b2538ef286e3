/*
 * Shows a pull-to-refresh, paged list of order records for one MasterQuestionType and opens
 * OrderDetailActivity when a regular row is tapped. The first load starts when onActivityCreated
 * sends handler message 0 after 100 ms. Every request is given an AsyncHttp whose pos picks how
 * onFinish reads the reply: 0 replaces the whole list, 1 appends the next page and 2 reports a
 * status commit. onFinish updates the shared dearInfos list and page counter and then sends
 * handler messages 1 to 3, which refresh the views. Message 4 commits a status for the row whose
 * index is in arg1.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.MasterQuestionType;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.adapter.MasterOrderAdapter;
import com.galbedex.zzysds.util.BearException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterCountFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		MasterOrderAdapter.InformationRecyclerAdapterCallback {

	/**
	 * Rows shown by the adapter and read by the click listener and message 4; null until the first
	 * reload finishes, replaced on reload and appended to on load-more.
	 */
	private List<DearCountInfo> dearInfos;
	/**
	 * Zero-based page index sent with each request; load-more raises it before asking and lowers
	 * it again whenever that page brings nothing or fails, so the next tap asks for the same page.
	 */
	private int page = 0;
	private LayoutInflater inflater;
	private MasterQuestionType type;
	private SwipeRefreshLayout srl;
	private RecyclerView rView;
	private MasterOrderAdapter moAdapter;
	/**
	 * 1 when the user's appraise type is 1, otherwise 0; sent with every list request and commit.
	 */
	private int types;
	private TextView noText;
	private LinearLayout noLinear;

	/**
	 * Stores the type under the same key that onCreate reads back, so onCreate needs arguments
	 * built here.
	 */
	public static MasterCountFragment newInstance(
			MasterQuestionType tids) {
		MasterCountFragment f = new MasterCountFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MasterQuestionType", tids);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = (MasterQuestionType) getArguments().getSerializable(
				"MasterQuestionType");
		initImageLoader();
		if (getUserSystem(getActivity()).getAppraiseType() == 1)
			types = 1;
		else
			types = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.all_count, container, false);
		init(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Subclassed only to attach a click listener to view type 1 holders; the other view types
		// get no listener.
		moAdapter = new MasterOrderAdapter(inflater, this, handler, imageLoader, options) {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(
					ViewGroup viewGroup, int viewType) {
				final RecyclerView.ViewHolder viewHolder = super
						.onCreateViewHolder(viewGroup, viewType);
				// View type 1 is a regular order item; open its details on click
				if (1 == viewType) {
					viewHolder.itemView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											MasterCountFragment.this.getActivity(),
											OrderDetailActivity.class);
									// The position is read when the row is clicked, not when the
									// holder is created, so a recycled holder opens the row it
									// currently shows.
									intent.putExtra(
											"DearCountInfo",
											(Serializable) MasterCountFragment.this.dearInfos
													.get(viewHolder
															.getAdapterPosition()));
									MasterCountFragment.this.startActivity(intent);
								}
							});
				}
				return viewHolder;
			}
		};
		rView.setAdapter(moAdapter);
		// Message 0 shows the spinner and loads page 0, because page still holds its initial
		// value.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	private void init(View v) {
		this.srl = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
		this.rView = (RecyclerView) v.findViewById(R.id.listView);
		this.noLinear = (LinearLayout) v.findViewById(R.id.public_nomsg_linear);
		this.noText = (TextView) v.findViewById(R.id.no_msg_txt);
		srl.setOnRefreshListener(this);

		srl.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		rView.setHasFixedSize(true);
		rView.setLayoutManager(new LinearLayoutManager(getActivity()));
		rView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only allow pull-to-refresh when the list is scrolled to the top
				int firstVisibleItemPosition = 0;
				// getTop of the first child is negative once that child is partly scrolled off,
				// for example -40, which turns refresh off; with no children the value stays 0 and
				// refresh stays on.
				if (recyclerView != null && recyclerView.getChildCount() != 0)
					firstVisibleItemPosition = recyclerView.getChildAt(0)
							.getTop();
				srl.setEnabled(firstVisibleItemPosition >= 0);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 means the next load-more asks for page 1 of the fresh list.
		page = 0;
		getData();
	}

	private void onLoadMore() {
		page++;
		FactoryManager
				.getPostObject()
				.requestDate(getActivity(), type.getTypeId(), page,
						getUserSystem(getActivity()).getUserId(), types,
						new AsyncHttp(1));
	}

	private void getData() {
		FactoryManager
				.getPostObject()
				.requestDate(getActivity(), type.getTypeId(), page,
						getUserSystem(getActivity()).getUserId(), types,
						new AsyncHttp(0));
	}

	private Handler handler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 0) {
						// setRefreshing is queued on the view rather than called directly; the
						// load is started at once either way.
						srl.post(new Runnable() {
							@Override
							public void run() {
								srl.setRefreshing(true);
							}
						});
						getData();
					} else if (msg.what == 1) {
						srl.setVisibility(View.VISIBLE);
						rView.setVisibility(View.VISIBLE);
						noLinear.setVisibility(View.GONE);
						moAdapter.setDearInfos(dearInfos);
						moAdapter.notifyDataSetChanged();
					} else if (msg.what == 2) {
						// Empty state: the list stays visible but is given an empty list, so the
						// adapter is never handed null; a type id of -1 gets a fixed text, any
						// other type gets its type name in the text.
						noLinear.setVisibility(View.VISIBLE);
						if (dearInfos == null) {
							dearInfos = new ArrayList<DearCountInfo>();
						}
						moAdapter.setDearInfos(dearInfos);
						moAdapter.notifyDataSetChanged();
						if (type.getTypeId() == -1) {
							noText.setText("没有亲测订单！");
						} else {
							noText.setText("没有查询到" + type.getTypename() + "的订单！");
						}
					} else if (msg.what == 3) {
						// Sent after new rows are appended; the footer status is set back to 0 for
						// the next load-more.
						moAdapter.setDearInfos(dearInfos);
						moAdapter.notifyDataSetChanged();
						moAdapter.setFooterLoadStatus(0);
					} else if (msg.what == 4) {
						// arg1 is an index into dearInfos, so the message must be sent while that
						// row is still in the list.
						FactoryManager.getPostObject().commitStatus(
								getActivity(),
								dearInfos.get(msg.arg1).getUserid(), 0,
								getUserSystem(getActivity()).getUserId(), types,
								dearInfos.get(msg.arg1).getOrderid(), "", "",
								"", new AsyncHttp(2));
					}
					return false;
				}
			});

	@Override
	public void footerViewClick() {
		onLoadMore();
	}

	/**
	 * onSuccess only keeps the body, and onFailure leaves sucContent null, so onFinish treats a
	 * failed request the same as an empty reply.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private String sucContent;
		private int pos;

		public AsyncHttp(int position) {
			this.pos = position;
		}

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
				if (pos == 0) {
					// Only code 2000 with a non-empty content list shows rows; any other code, or
					// no body, leads to the empty state.
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						int code = json.getInt("code");

						if (code == 2000) {
							dearInfos = FactoryManager.getFromJson().fromJson(
									json.getString("content"), "DearCountInfo");
							if (dearInfos != null && dearInfos.size() > 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
					// Reached only if no exception was thrown; on an exception resetAfterError
					// stops the spinner instead.
					srl.setRefreshing(false);
				} else if (pos == 1) {
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						int code = json.getInt("code");
						// Code 1000 means no further page here, but in the commit branch below the
						// same code means success.
						if (code == 1000) {
							page--;
							moAdapter
									.setFooterLoadStatus(3);
						} else {
							List<DearCountInfo> infors = FactoryManager
									.getFromJson().fromJson(
											json.getString("content"),
											"DearCountInfo");
							if (infors != null && infors.size() > 0) {
								// Appends to the existing list in place, so the adapter sees the
								// new rows once message 3 runs.
								dearInfos.addAll(infors);
								handler.sendEmptyMessage(3);
							} else {
								page--;
								moAdapter
										.setFooterLoadStatus(2);
							}
						}
					} else {
						page--;
						moAdapter
						.setFooterLoadStatus(3);
					}
				} else if (pos == 2) {
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						int code = json.getInt("code");
						if (code == 1000) {
							showSuccessMsg("接受订单成功！");
							// A successful commit reloads from page 0, so the list shows the
							// changed order.
							onRefresh();
						} else {
							showSuccessMsg("接受订单失败!");
						}
					} else {
						showSuccessMsg("接受订单失败!");
					}
				}

			} catch (BearException e) {
				e.printStackTrace();
				resetAfterError();
			} catch (JSONException e) {
				e.printStackTrace();
				resetAfterError();
			}
		}

		/**
		 * Repeats the normal failure handling for a parse error: stop the spinner for a reload, or
		 * roll the page back for load-more; a failed commit (pos 2) shows no message.
		 */
		private void resetAfterError() {
			if (pos == 0) {
				srl.setRefreshing(false);
			} else if (pos == 1) {
				page--;
				moAdapter.setFooterLoadStatus(3);
			}
		}

	}

}
