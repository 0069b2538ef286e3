/*
 * Shows one question's detail and its paged reply list, and lets the user comment, up-vote the
 * question, praise a reply and add or remove a favourite. onCreate only binds views and posts a
 * delayed message; afterCreate then fetches the login user and managers, installs the adapter and
 * starts the first load. The user and managers are only set in afterCreate, so click and adapter
 * callbacks that use them depend on it having run. Each request carries a reqType code, and
 * MyAsyncHttpResponseHandler.onFinish updates the shared smAskQuestionJson, page counter, adapter
 * and views for that code.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.MyFavoriteManager;
import com.galbedex.zzysds.manager.StarsignTarotManager;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.InformationDetailCommentsRecylerAdapter;
import com.galbedex.zzysds.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 资讯详情
 * 
 */
public class InformationDetailActivity extends TidyBaseActivity implements
		Handler.Callback, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener,
		InformationDetailCommentsRecylerAdapter.InformationDetailCommentsRecyclerAdapterCallback {

	private static final String TAG = "InformationDetailActivity";

	private TextView tvTopbarTitle;

	private Handler mHandler;
	private Intent intent;

	private UserSystem userSystem;
	private StarsignTarotManager starsignTarotManager;
	private MyFavoriteManager myFavoriteManager;

	/**
	 * Id of the question to show, read from the "smAskQuestionId" extra; 0 when the extra is
	 * absent.
	 */
	private int smAskQuestionId;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private CheckBox cbFavorite;

	private SwipeRefreshLayout srlInformationDetail;
	private RecyclerView rvInformationDetailReplyList;
	private TextView tvForwarded;
	private TextView tvCommented;
	private TextView tvUpVote;
	private CheckBox cbUpVote;

	private TextView tvDataLoadTip;

	/**
	 * Number of reply pages already loaded. A refresh resets it to 0, load-more asks for page + 1,
	 * and it only advances when that request returns at least one reply: after a refresh,
	 * load-more requests page 1, then page 2.
	 */
	private int page = 1;
	private InformationDetailCommentsRecylerAdapter mAdapter;

	/**
	 * Stays null until a detail response parses. The comment and up-vote clicks are ignored while
	 * it is null. Load-more appends to the reply list it holds.
	 */
	private SmAskQuestionJson smAskQuestionJson;

	private Dialog progressDialog;

	@Override
	public boolean handleMessage(Message msg) {
		// What 0 is the delayed message posted at the end of onCreate; any other value is consumed
		// without action.
		switch (msg.what) {
		case 0:
			afterCreate();
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
		intent = getIntent();
		smAskQuestionId = intent.getIntExtra("smAskQuestionId", 0);

		findViewById(R.id.ib_back).setOnClickListener(this);
		tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		cbFavorite = (CheckBox) findViewById(R.id.cb_favorite);
		cbFavorite.setOnClickListener(this);

		tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);

		srlInformationDetail = (SwipeRefreshLayout) this
				.findViewById(R.id.srl_information_detail);
		srlInformationDetail.setColorSchemeResources(R.color.app_main_color);
		srlInformationDetail.setOnRefreshListener(this);

		rvInformationDetailReplyList = (RecyclerView) findViewById(R.id.rv_information_detail_reply_list);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		rvInformationDetailReplyList.setLayoutManager(mLayoutManager);
		rvInformationDetailReplyList
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Offset of the first visible row, or 0 for an empty list. Pull-to-refresh
						// stays enabled only while that row is not scrolled above the top, so
						// swiping down inside a scrolled list scrolls instead of refreshing.
						int top = (recyclerView == null || recyclerView
								.getChildCount() == 0) ? 0 : recyclerView
								.getChildAt(0).getTop();
						srlInformationDetail.setEnabled(top >= 0);
					}
				});

		tvForwarded = (TextView) findViewById(R.id.tv_forwarded);
		findViewById(R.id.ll_forwarded).setVisibility(View.GONE);
		tvCommented = (TextView) findViewById(R.id.tv_commented);
		findViewById(R.id.ll_commented).setOnClickListener(this);
		tvUpVote = (TextView) findViewById(R.id.tv_up_vote);
		cbUpVote = (CheckBox) findViewById(R.id.cb_up_vote);
		findViewById(R.id.ll_up_vote).setOnClickListener(this);

		mHandler = new Handler(InformationDetailActivity.this);
		// Defers manager lookup and the first load by 100 ms on the main thread, after the layout
		// has been set.
		mHandler.sendEmptyMessageDelayed(0, 100);
	}

	private void afterCreate() {
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		myFavoriteManager = FactoryManager.getMyFavoriteManager();

		mAdapter = new InformationDetailCommentsRecylerAdapter(this,
				userSystem, imageLoader);
		rvInformationDetailReplyList.setAdapter(mAdapter);

		// The spinner is turned on through post so that it runs after the layout has been
		// measured.
		srlInformationDetail.post(new Runnable() {
			@Override
			public void run() {
				srlInformationDetail.setRefreshing(true);
			}
		});
		this.onPullDownToRefresh();
	}

	/**
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View viewId) {
		switch (viewId.getId()) {
		case R.id.ll_forwarded:
			Intent intent = new Intent(this, InformationShareActivity.class);
			this.startActivityForResult(intent, 0);
			break;

		case R.id.ll_commented:
			// 详情尚未加载成功时忽略
			if (smAskQuestionJson == null) {
				break;
			}
			Intent replyIntent = new Intent(this,
					InformationDetailReplyActivity.class);
			replyIntent.putExtra("intentType", 0);
			replyIntent.putExtra("parentsId", 0);
			replyIntent.putExtra("appUserId", userSystem.getUserId());
			replyIntent.putExtra("userName", smAskQuestionJson.getUserName());
			replyIntent.putExtra("stId", smAskQuestionJson.getSmAskQuestionId());
			replyIntent.putExtra("toappuser", smAskQuestionJson.getAppuserId());

			this.startActivityForResult(replyIntent, 0);
			break;

		case R.id.ll_up_vote:
			if (smAskQuestionJson == null) {
				break;
			}
			Integer isCz = smAskQuestionJson.getIsCz();
			// An isCz of 1 marks the question as already up-voted. Otherwise the request goes out
			// as reqType 4, and the count is updated only when the server replies.
			if (isCz != null && isCz == 1) {
				ToastUtils.show(this, "您已赞过!");
			} else {
				starsignTarotManager.addaskcz(InformationDetailActivity.this,
						userSystem.getUserId(), smAskQuestionId,
						new MyAsyncHttpResponseHandler(4));
			}

			break;

		case R.id.cb_favorite:
			// The CheckBox has already toggled itself when this runs, so checked means it was
			// unchecked before. The code puts the old state back and sends an add, or a delete
			// when it was checked. The visible state changes only in the reqType 2 or 3 result.
			if (cbFavorite.isChecked()) {
				cbFavorite.setChecked(false);
				myFavoriteManager.addStarsignTarotFavorite(this,
						userSystem.getUserId(), smAskQuestionId, 1,
						new MyAsyncHttpResponseHandler(2));
			} else {
				cbFavorite.setChecked(true);
				myFavoriteManager.delStarsignTarotFavorite(this,
						userSystem.getUserId(), "" + smAskQuestionId, 1,
						new MyAsyncHttpResponseHandler(3));
			}

			break;

		case R.id.ib_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 22 reloads the detail. Any other result, including a cancel, leaves the
		// page as it is.
		if (resultCode == 22) {
			this.onPullDownToRefresh();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes image loading that onPause paused, so images are not fetched while the screen is
		// hidden.
		imageLoader.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	/**
	 * SwipeRefreshLayout's onRefresh
	 */
	@Override
	public void onRefresh() {
		// When the error or empty tip is showing, it is relabelled as loading while the refresh
		// runs.
		if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
			tvDataLoadTip.setText(R.string.str_data_loading);
		}
		this.onPullDownToRefresh();
	}

	/**
	 * 下拉刷新
	 */
	private void onPullDownToRefresh() {
		// A refresh reloads the detail together with its first replies, so the load-more page
		// count starts again from 0.
		page = 0;
		starsignTarotManager.getStarsignTarotDetailAndReplys(this,
				userSystem.getUserId(), smAskQuestionId, 1,
				new MyAsyncHttpResponseHandler(0));

	}

	@Override
	public void onPraise(int position) {
		// The progress dialog is dismissed in the reqType 5 branch of onFinish. position indexes
		// the reply list held in smAskQuestionJson and is passed on, so the same reply is updated
		// when the result arrives.
		progressDialog = LoginDialog.publicShow(this, "正在称赞..");
		SmAskReplyJson smAskReplyJson = smAskQuestionJson
				.getSmAskReplyJsons().get(position);
		FactoryManager.getGetObject().czReply(this,
				smAskReplyJson.getSmAskReplyId() + "", userSystem,
				new MyAsyncHttpResponseHandler(5, position));
	}

	@Override
	public void footerViewClick() {
		this.onPullUpToLoadMore();
	}

	/**
	 * 上拉加载更多
	 */
	private void onPullUpToLoadMore() {
		// Requests the page after the last one loaded; page itself is advanced only in the reqType
		// 1 result.
		starsignTarotManager.getStarsignTarotReplys(this,
				userSystem.getUserId(), smAskQuestionId, page + 1, 1,
				new MyAsyncHttpResponseHandler(1));
	}

	/**
	 * 初始化 UI
	 */
	private void initUI() {
		String typeName = smAskQuestionJson.getTypeName();
		if (TextUtils.isEmpty(typeName)) {
			typeName = "";
		}
		String format = getResources().getString(
				R.string.information_detail_typeName_as_title);
		tvTopbarTitle.setText(String.format(format, typeName));

		int favoriteStatus = smAskQuestionJson.getIsMyFavorites();
		if (1 == favoriteStatus) {
			cbFavorite.setChecked(true);
		} else {
			cbFavorite.setChecked(false);
		}
		cbFavorite.setVisibility(View.VISIBLE);

		// The counts are only written when they are positive. A null or zero count leaves the
		// label text from the layout unchanged.
		Integer shareCount = smAskQuestionJson.getShareCount();
		if (shareCount != null && shareCount > 0) {
			tvForwarded.setText("(" + shareCount + ")");
		}

		Integer replyCount = smAskQuestionJson.getReplyCount();
		if (replyCount != null && replyCount > 0) {
			tvCommented.setText("(" + replyCount + ")");
		}

		Integer czCount = smAskQuestionJson.getCzCount();
		if (czCount != null && czCount > 0) {
			tvUpVote.setText("(" + czCount + ")");
		}

		Integer isCz = smAskQuestionJson.getIsCz();
		if (isCz != null && isCz == 1) {
			cbUpVote.setChecked(true);
		} else {
			cbUpVote.setChecked(false);
		}
	}

	// 0获取资讯详情;1:加载更多; 2:收藏; 3:删除收藏; 4:赞; 5:称赞评论
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * Stays null when onSuccess never ran, for example after a network failure, so onFinish
		 * treats that case the same as an empty body.
		 */
		private String response;
		private int reqType;
		private int position;

		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		public MyAsyncHttpResponseHandler(int reqType, int position) {
			this.reqType = reqType;
			this.position = position;
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "onFailure reqType " + reqType, throwable);
		}

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			// Decoded with the platform default charset.
			response = new String(bytes);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType + " response " + response);
			// onFinish runs after either onSuccess or onFinish's failure path, so every reqType
			// branch handles a null response too.
			switch (reqType) {
			case 0:
				srlInformationDetail.setRefreshing(false);
				// The server returns "1" for no data and "-1" for failure; anything else is parsed
				// as the question JSON. A null parse result or an exception both show the failure
				// tip.
				if (TextUtils.isEmpty(response)) {
					tvDataLoadTip.setText(R.string.str_data_failed);
					tvDataLoadTip.setVisibility(View.VISIBLE);
				} else if ("1".equals(response)) {
					tvDataLoadTip.setText(R.string.str_data_empty);
					tvDataLoadTip.setVisibility(View.VISIBLE);
				} else if ("-1".equals(response)) {
					tvDataLoadTip.setText(R.string.str_data_failed);
					tvDataLoadTip.setVisibility(View.VISIBLE);
				} else {
					try {
						SmAskQuestionJson json = (SmAskQuestionJson) FactoryManager
								.getFromJson().fromJsonIm(response,
										SmAskQuestionJson.class);
						if (json != null) {
							smAskQuestionJson = json;
							initUI();
							mAdapter.setSmAskQuestionJson(smAskQuestionJson);
							mAdapter.notifyDataSetChanged();
							tvDataLoadTip.setVisibility(View.GONE);
						} else {
							tvDataLoadTip.setText(R.string.str_data_failed);
							tvDataLoadTip.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.e(TAG, "reqType " + reqType, e);
						tvDataLoadTip.setText(R.string.str_data_failed);
						tvDataLoadTip.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				// The footer status is 2 for an empty body, "-1", a null parse or an exception; it
				// is 3 for "1" or an empty list; it is 0 after replies are appended.
				if (TextUtils.isEmpty(response)) {
					mAdapter.setFooterLoadStatus(2);
				} else if ("1".equals(response)) {
					mAdapter.setFooterLoadStatus(3);
				} else if ("-1".equals(response)) {
					mAdapter.setFooterLoadStatus(2);
				} else {
					try {
						List<SmAskReplyJson> json = FactoryManager
								.getFromJson().fromJson(response,
										"SmAskReplyJson");

						if (json != null) {
							// New replies are appended to the existing list, and page is advanced
							// only when the server returned at least one. This way a repeated
							// load-more after an empty page asks for the same page again.
							if (json.size() > 0) {
								List<SmAskReplyJson> tempJson = smAskQuestionJson
										.getSmAskReplyJsons();
								tempJson.addAll(json);
								page++;
								smAskQuestionJson.setSmAskReplyJsons(tempJson);
								mAdapter.setSmAskQuestionJson(smAskQuestionJson);
								mAdapter.notifyDataSetChanged();
								mAdapter.setFooterLoadStatus(0);
							} else {
								mAdapter.setFooterLoadStatus(3);
							}
						} else {
							mAdapter.setFooterLoadStatus(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mAdapter.setFooterLoadStatus(2);
					}
				}
				break;
			case 2:
				// Adding a favourite counts both "0" and "1" as success.
				if (!TextUtils.isEmpty(response)
						&& ("0".equals(response) || "1".equals(response))) {
					ToastUtils.show(InformationDetailActivity.this, "已收藏!");
					cbFavorite.setChecked(true);
				} else {
					ToastUtils.show(InformationDetailActivity.this, "收藏失败,请重试!");
				}
				break;
			case 3:
				// Deleting a favourite succeeds only on "1". Any other reply leaves the box as it
				// was.
				if (!TextUtils.isEmpty(response) && "1".equals(response)) {
					ToastUtils.show(InformationDetailActivity.this, "删除收藏成功!");
					cbFavorite.setChecked(false);
				} else {
					ToastUtils
							.show(InformationDetailActivity.this, "删除收藏失败,请重试!");
				}
				break;

			case 4:
				if (TextUtils.isEmpty(response)) {
					ToastUtils.show(InformationDetailActivity.this, "赞失败,请重试!");
				} else {
					// "0" means the question was already up-voted and only shows a toast. "1"
					// bumps the local count, for example from 4 to show "(5)", and sets isCz,
					// which blocks further clicks. Any non-empty reply ticks the checkbox.
					if ("0".equals(response)) {
						ToastUtils.show(InformationDetailActivity.this, "已赞!");
					} else if ("1".equals(response)) {
						ToastUtils.show(InformationDetailActivity.this, "赞成功!");
						Integer czCount = smAskQuestionJson.getCzCount();
						czCount = czCount == null ? 0 : czCount;
						czCount++;
						smAskQuestionJson.setIsCz(1);
						tvUpVote.setText("(" + czCount + ")");
					}
					cbUpVote.setChecked(true);
				}
				break;

			case 5:
				// Dismisses the dialog opened in onPraise before the result is checked, so it
				// closes on every outcome.
				if (null != progressDialog)
					progressDialog.dismiss();
				if (TextUtils.isEmpty(response)) {
					ToastUtils.show(InformationDetailActivity.this, "称赞失败,请重试!");
				} else {
					// "n0" means the user tried to praise their own reply and "-2" means it was
					// already praised. Any other non-empty reply counts as success.
					if ("n0".equals(response))
						Toast.makeText(InformationDetailActivity.this,
								"不能称赞自己!", Toast.LENGTH_SHORT).show();
					else if ("-2".equals(response))
						Toast.makeText(InformationDetailActivity.this, "您已赞过!",
								Toast.LENGTH_SHORT).show();
					else {
						SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
						// Increments the reply's count in place, for example from 2 to 3.
						// notifyItemChanged uses position + 1 because adapter rows are offset by
						// one from the reply list index.
						int czCount = smAskReplyJson.getCzCount();
						smAskReplyJson.setIsCz(1);
						smAskReplyJson.setCzCount(++czCount);

						smAskQuestionJson.getSmAskReplyJsons().set(position,smAskReplyJson);
						mAdapter.setSmAskQuestionJson(smAskQuestionJson);
						mAdapter.notifyItemChanged(position + 1);
					}
				}
				break;
			}
		}
	}
}
