/*
 * Shows the signed-in user's orders for one question type as a paged, pull-to-refresh list, and
 * lets the user remind, cancel, pay or rate an order through dialogs. Requests go out through
 * FactoryManager.getPostObject() with an AsyncHttp handler tagged by a code; its onFinish parses
 * the reply and either posts a message to the shared Handler or shows a dialog. Handler codes 0–3
 * drive loading and display, and codes 4–8 are order actions whose arg1 is a position in
 * dearInfos. The fields dearInfos, page and dialog are shared by all these paths. A broadcast
 * registered in onCreate and unregistered in onDestroy forces a reload from page 0.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.MasterQuestionType;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.CustomWarmPromptDialogTitleTextView;
import com.galbedex.zzysds.ui.util.adapter.MyOrderAdapter;
import com.galbedex.zzysds.ui.util.adapter.ReplySelectAdapter;
import com.galbedex.zzysds.util.BearException;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe listener so a pull reloads page 0, and the adapter callback so a footer tap
 * reaches onLoadMore.
 */
public class CountFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		MyOrderAdapter.InformationRecyclerAdapterCallback {
	private SwipeRefreshLayout srl;
	private RecyclerView rView;
	private MyOrderAdapter orderAdapter;// 订单适配器
	/**
	 * Replaced wholesale by a page-0 load and extended by later pages; handler messages and row
	 * clicks index into it by adapter position, so a position is only meaningful against the list
	 * as currently shown.
	 */
	private List<DearCountInfo> dearInfos;// 订单信息实体类
	/**
	 * Zero-based page sent with each list request; onLoadMore raises it before asking and the
	 * reply handling lowers it again when that page yields nothing or fails, so it names the last
	 * page actually merged.
	 */
	private int page = 0;
	private LinearLayout noLinear;
	private TextView noText;
	private LayoutInflater inflater;
	private MasterQuestionType type;// 判断订单类型
	/**
	 * One slot shared by the success, confirm and rating dialogs; every close path dismisses it
	 * and sets it to null, and opening a new dialog overwrites the reference.
	 */
	private Dialog dialog;// 弹窗
	private ResufeBroad rBorad;
	/**
	 * Set to 1 when the user's appraise type equals 1 and to 0 for any other value; sent with
	 * list, status and refund-screen requests.
	 */
	private int types;// 用户的评价类型，1或0
	private ReplySelectAdapter rsAdapter;
	/**
	 * Rating sent with a submitted evaluation; starts at 5 and takes the adapter's levels entry
	 * whenever a row in the rating list is tapped.
	 */
	private int level = 5;// 评价级别

	/**
	 * 获取碎片
	 */
	public static CountFragment newInstance(MasterQuestionType type) {
		// The type travels in the arguments bundle so onCreate can read it back, including after
		// the fragment is recreated.
		CountFragment fragment = new CountFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("MasterQuestionType", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built by newInstance; without arguments getArguments() returns
		// null and this line throws.
		type = (MasterQuestionType) getArguments().getSerializable(
				"MasterQuestionType");
		initImageLoader();
		if (getUserSystem(getActivity()).getAppraiseType() == 1) {
			types = 1;
		} else {
			types = 0;
		}
		// 注册广播，刷新数据
		rBorad = new ResufeBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.refusecount");
		getActivity().registerReceiver(rBorad, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because the adapter is only built later in onActivityCreated and needs this
		// inflater.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.all_count, container, false);
		init(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here, once the views from init exist; receives this fragment as callback and the
		// handler so rows can post messages 4–8.
		orderAdapter = new MyOrderAdapter(getActivity(), inflater, this,
				handler) {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
																											 int viewType) {
				final RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
				// Only rows of view type 1 get a click that opens OrderDetailActivity with the
				// order at the holder's current adapter position; other view types keep whatever
				// the base adapter sets up.
				if (1 == viewType) {
					viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(CountFragment.this.getActivity(),OrderDetailActivity.class);
							intent.putExtra("DearCountInfo",(Serializable) CountFragment.this.dearInfos.get(viewHolder.getAdapterPosition()));
							CountFragment.this.startActivity(intent);
						}
					});
				}
				return viewHolder;
			}
		};
		rView.setAdapter(orderAdapter);
		// Message 0 after 100 ms shows the spinner and starts the first load, with page still 0.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * 控件实例化
	 */
	private void init(View v) {
		srl = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
		rView = (RecyclerView) v.findViewById(R.id.listView);
		noLinear = (LinearLayout) v.findViewById(R.id.public_nomsg_linear);
		noText = (TextView) v.findViewById(R.id.no_msg_txt);
		srl.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srl.setOnRefreshListener(this);
		rView.setHasFixedSize(true);
		rView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Swipe refresh is enabled only when the first visible item is position 0 (or -1 for an
		// empty list) and its top is not above the list's top; for example first = 0 with top =
		// -20 disables it so a downward drag scrolls the list instead.
		rView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int topRowVerticalPosition = (recyclerView == null || recyclerView
						.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0)
						.getTop();
				int first = recyclerView == null ? 0 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				srl.setEnabled(topRowVerticalPosition >= 0 && first <= 0);
			}
		});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page first makes the pos-0 reply replace the whole list rather than append.
		page = 0;
		getData();
	}

	/**
	 * 加载
	 */
	private void onLoadMore() {
		// The page is raised before the request, so moving from page 2 asks for page 3;
		// AsyncHttp(1) lowers it back to 2 on an empty page, code 1000 or an error.
		page++;
		FactoryManager.getPostObject().requestDate(getActivity(),
				type.getTypeId(), page,
				getUserSystem(getActivity()).getUserId(), types,
				new AsyncHttp(1));
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// Uses the current page value; both callers leave it at 0 for the first request.
		FactoryManager.getPostObject().requestDate(getActivity(),
				type.getTypeId(), page,
				getUserSystem(getActivity()).getUserId(), types,
				new AsyncHttp(0));
	}

	/**
	 * 成功弹窗提示
	 */
	private void showSuccessTips(int from) {
		// The code picks the text: 0 reminder sent, 1 order cancelled, 2 payment made, 3 rating
		// saved; any other code leaves the layout's own text.
		dialog = new Dialog(getActivity(), R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.save_success);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Cartoon_founder_simplified.ttf");
		TextView txt = (TextView) dialog.findViewById(R.id.save_toast_content_txt);
		if (from == 0) {
			txt.setText("亲算大师会尽快与您联系\n如有问题，请联系客服!");
		} else if (from == 1) {
			txt.setText("订单已取消！");
		} else if (from == 2) {
			txt.setText("您的担保赏金已支付成功！");
		} else if (from == 3) {
			txt.setText("评价成功！");
		}
		txt.setTypeface(font);
		Button btn = (Button) dialog.findViewById(R.id.save_know_btn);
		btn.setText("知道了");
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		});
		// Not cancelable, so only the button can close it and clear the dialog field.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 取消订单弹窗提示
	 */
	private void cancalOrder(final int from, final int pos) {

		// from 0 asks whether to cancel the order at pos, and from 1 confirms paying the master
		// named at pos. The left button sends commitStatus with status 5 answered by AsyncHttp(3)
		// or status 1 answered by AsyncHttp(4); the right button only closes.
		dialog = new Dialog(getActivity(), R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.public_prompt_layout);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Cartoon_founder_simplified.ttf");
		TextView txt = (TextView) dialog.findViewById(R.id.prompt_txt);
		if (from == 0) {
			txt.setText("亲，是否要取消当前订单？");
		} else if (from == 1) {
			txt.setText("点击“确定”后会将担保赏金直接付款到亲算大师“"
					+ dearInfos.get(pos).getMastername() + "”的账户");
		}
		txt.setTypeface(font);
		Button btn = (Button) dialog.findViewById(R.id.prompt_left_btn);
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the request so the result dialog shown in onFinish
				// can take the shared field.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				if (from == 0) {
					FactoryManager.getPostObject().commitStatus(
							getActivity(),
							getUserSystem(getActivity()).getUserId(), 5,
							dearInfos.get(pos).getM_userid(), types,
							dearInfos.get(pos).getOrderid(), "", "", "",
							new AsyncHttp(3));
				} else if (from == 1) {
					FactoryManager.getPostObject().commitStatus(
							getActivity(),
							getUserSystem(getActivity()).getUserId(), 1,
							dearInfos.get(pos).getM_userid(), types,
							dearInfos.get(pos).getOrderid(), "", "", "",
							new AsyncHttp(4));
				}
			}
		});

		Button cancal = (Button) dialog.findViewById(R.id.prompt_right_btn);
		cancal.setTypeface(font);
		cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 评价
	 */
	private void evaluate(final int pos) {
		// Rating dialog for the order at pos: submit needs a non-empty description, while the
		// right button closes the dialog and still sends a request.
		dialog = new Dialog(getActivity(), R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.layout_evaluate);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Cartoon_founder_simplified.ttf");
		CustomWarmPromptDialogTitleTextView titleText = (CustomWarmPromptDialogTitleTextView) dialog
				.findViewById(R.id.evaluation_title_txt);
		titleText.setText("您已采纳“" + dearInfos.get(pos).getMastername() + "”大师的回复");
		TextView txt = (TextView) dialog.findViewById(R.id.evaluation_top_txt);
		txt.setText("请对大师“" + dearInfos.get(pos).getMastername() + "“的回复进行评价以便大师改进！");
		txt.setTypeface(font);
		ListView listView = (ListView) dialog.findViewById(R.id.select_listview);
		rsAdapter = new ReplySelectAdapter(getActivity());
		listView.setAdapter(rsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping row position n sets level to rsAdapter.levels[n]; setMap marks that row
				// and the redraw shows the choice.
				level = rsAdapter.levels[position];
				rsAdapter.setMap(position);
				rsAdapter.notifyDataSetChanged();
			}
		});
		final EditText describe = (EditText) dialog
				.findViewById(R.id.describe_master_edit);
		describe.setTypeface(font);
		Button btn = (Button) dialog.findViewById(R.id.evaluation_left_btn);
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming shows an error and returns with the dialog
				// still open.
				String ma_content = describe.getText().toString().trim();
				if (ma_content == null || ma_content.length() == 0) {
					showErrorMsg("请对大师的服务进行描述!");
					return;
				} else {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
					}
					// Sends the chosen level, the text and flag "1"; AsyncHttp(5) shows the
					// result.
					FactoryManager.getPostObject().addMasterAppraises(
							getActivity(), level, ma_content,
							dearInfos.get(pos).getId(),
							dearInfos.get(pos).getM_userid(),
							getUserSystem(getActivity()).getUserId(), "1",
							dearInfos.get(pos).getOrderid(), new AsyncHttp(5));
				}
			}
		});

		Button cancal = (Button) dialog.findViewById(R.id.evaluation_right_btn);
		cancal.setTypeface(font);
		cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				// Sends level 5, empty text and flag "-1" without asking the user for anything
				// further.
				FactoryManager.getPostObject().addMasterAppraises(getActivity(),
						5, "", dearInfos.get(pos).getId(),
						dearInfos.get(pos).getM_userid(),
						getUserSystem(getActivity()).getUserId(), "-1",
						dearInfos.get(pos).getOrderid(), new AsyncHttp(6));
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * 处理界面刷新与订单操作，msg.arg1为订单位置
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 0 start load, 1 show list, 2 empty state, 3 page appended, 4 remind,
			// 5 cancel, 6 pay, 7 refund screen, 8 rate.
			if (msg.what == 0) {// 正常进入
				// Posted to the view so the spinner is set after layout rather than during the
				// current pass.
				srl.post(new Runnable() {
					@Override
					public void run() {
						srl.setRefreshing(true);
					}
				});
				getData();
			} else if (msg.what == 1) {// 获取消息成功
				srl.setVisibility(View.VISIBLE);
				rView.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				// The adapter is handed the same list object the fragment holds, then redrawn.
				orderAdapter.setDearInfos(dearInfos);
				orderAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {// 没有消息
				noLinear.setVisibility(View.VISIBLE);
				rView.setVisibility(View.GONE);
				// Type id -1 gets a general prompt; any other type names itself in the message.
				if (type.getTypeId() == -1) {
					noText.setText("您还没有找大师亲算过，赶快去找吧！");
				} else {
					noText.setText("没有查询到" + type.getTypename() + "的订单！");
				}
			} else if (msg.what == 3) {
				orderAdapter.setDearInfos(dearInfos);
				orderAdapter.notifyDataSetChanged();
				orderAdapter.setFooterLoadStatus(0);
			} else if (msg.what == 4) {// 提醒大师回答
				// Status 0 with the order's master and order ids; AsyncHttp(2) shows whether the
				// reminder went through.
				FactoryManager.getPostObject().commitStatus(getActivity(),
						getUserSystem(getActivity()).getUserId(), 0,
						dearInfos.get(msg.arg1).getM_userid(), types,
						dearInfos.get(msg.arg1).getOrderid(), "", "", "",
						new AsyncHttp(2));
			} else if (msg.what == 5) {// 取消订单
				cancalOrder(0, msg.arg1);
			} else if (msg.what == 6) {// 确认付款
				cancalOrder(1, msg.arg1);
			} else if (msg.what == 7) {// 进入退款申请界面
				Intent intent = new Intent(getActivity(),
						RefundRequestActivity.class);
				intent.putExtra("DearCountInfo", (Serializable) dearInfos.get(msg.arg1));
				intent.putExtra("types", types);
				startActivity(intent);
			} else if (msg.what == 8) {// 评价
				evaluate(msg.arg1);
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing unless
			// overridden.
			return false;
		}
	});

	/**
	 * 接收广播 刷新接口
	 */
	private class ResufeBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; getActivity() must still return the host here.
		if (rBorad != null) {
			getActivity().unregisterReceiver(rBorad);
		}
	}

	/**
	 * 复写上拉加载方法
	 */
	@Override
	public void footerViewClick() {
		// A footer tap loads the next page.
		onLoadMore();
	}

	/**
	 * 异步请求
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * Filled only by onSuccess; it stays null after a failure, so onFinish takes the failure
		 * branches.
		 */
		private String sucContent;
		private int pos;// 0为刚进页面查询
						// 1为上拉加载
						// 2为点击了提醒大师回答
						// 3,4为点击取消订单与确认付款
						// 5,6为评价的网络请求

		public AsyncHttp(int position) {
			pos = position;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			sucContent = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}

		@Override
		public void onFinish() {
			// onFinish runs after either success or failure, so all reply handling happens here,
			// chosen by pos.
			super.onFinish();
			try {
				if (pos == 0) {// 默认刷新
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						// For the page-0 list only code 2000 counts as data; any other code, an
						// empty list or a null parse result shows the empty state.
						if (json.getInt("code") == 2000) {
							dearInfos = FactoryManager.getFromJson().fromJson(
									json.getString("content"), "DearCountInfo");
							if (dearInfos != null && dearInfos.size() > 0) {// 查询成功
								handler.sendEmptyMessage(1);
							} else {// 没有数据
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
					// Every non-exception pos-0 path stops the spinner here; a parse error stops
					// it in resetAfterError.
					srl.setRefreshing(false);
				} else if (pos == 1) {// 上拉加载
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject json = new JSONObject(sucContent);
						int code = json.getInt("code");
						// Code 1000 means no page: e.g. page goes 3→2 and footer status 3. Any
						// other code parses content, and an empty result sets page back with
						// footer status 2.
						if (code == 1000) {
							page--;
							orderAdapter.setFooterLoadStatus(3);
						} else {
							List<DearCountInfo> list = FactoryManager.getFromJson()
									.fromJson(json.getString("content"), "DearCountInfo");
							if (list != null && list.size() > 0) {
								// Appended to the existing list, then message 3 redraws and resets
								// the footer.
								dearInfos.addAll(list);
								handler.sendEmptyMessage(3);
							} else {
								page--;
								orderAdapter.setFooterLoadStatus(2);
							}
						}
					} else {
						page--;
						orderAdapter.setFooterLoadStatus(3);
					}
				} else if (pos == 2) {// 提醒大师回答
					if (sucContent != null && HasDatas(sucContent)) {
						int code = new JSONObject(sucContent).getInt("code");
						if (code == 1000) {// 提醒成功
							showSuccessTips(0);
						} else {// 提醒失败
							showSuccessMsg("提醒大师解答失败!");
						}
					} else {
						showSuccessMsg("提醒大师解答失败!");
					}
				} else if (pos == 3) {// 取消订单
					if (sucContent != null && HasDatas(sucContent)) {
						int code = new JSONObject(sucContent).getInt("code");
						if (code == 1000) {// 取消订单成功
							showSuccessTips(1);
							// After a successful change the list reloads from page 0 so it shows
							// the new order state.
							onRefresh();
						} else {
							showSuccessMsg("取消订单失败!");
						}
					} else {
						showSuccessMsg("取消订单失败!");
					}
				} else if (pos == 4) {// 点击了确认付款，刷新列表
					if (sucContent != null && HasDatas(sucContent)) {
						int code = new JSONObject(sucContent).getInt("code");
						if (code == 1000) {// 点击确认付款成功
							showSuccessTips(2);
							onRefresh();
						} else {
							showSuccessMsg("确认付款失败，请重新确定!");
						}
					} else {
						showSuccessMsg("确认付款失败，请重新确定!");
					}
				} else if (pos == 5) {
					if (sucContent != null && sucContent.length() > 0) {
						// The rating reply is compared as the raw text "1", not parsed as JSON.
						if (sucContent.equals("1")) {// 评价成功
							showSuccessTips(3);
							onRefresh();
						} else {
							showSuccessMsg("评价失败，请重新评价！");
						}
					} else {
						showSuccessMsg("评价失败，请重新评价！");
					}
				}
			} catch (BearException e) {
				// JSONException comes from malformed text or a missing "code" or "content" key;
				// both exceptions undo only the load state.
				e.printStackTrace();
				resetAfterError();
			} catch (JSONException e) {
				e.printStackTrace();
				resetAfterError();
			}
		}

		/**
		 * Only the two list loads need undoing: pos 0 stops the spinner, and pos 1 lowers page and
		 * sets footer status 3; action codes show nothing on a parse error.
		 */
		private void resetAfterError() {
			if (pos == 0) {
				srl.setRefreshing(false);
			} else if (pos == 1) {
				page--;
				orderAdapter.setFooterLoadStatus(3);
			}
		}
	}
}
