package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.LoadStateView;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.adapter.ReplyAdapter;
import com.galbedex.zzysds.ui.util.pullview.PullListView;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * fragment 我的回复中的资讯: the user's comments on articles (getMyReplys30 kind 2, pages from 0),
 * beside MyReplyFragment's answers to questions (kind 1). A row opens the article.
 */
public class MyReplyFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private LoadStateView loadStateView;
	private SwipeRefreshLayout id_swipe_ly;
	private PullListView listView;
	private TextView toast_text;
	private ReplyAdapter adapter;

	private int userId;
	private int pageid;
	private boolean ispullUp;
	private ArrayList<SmAskReplyJson> smlist;

	static MyReplyFragment1 newInstance(int userId) {
		MyReplyFragment1 newFragment = new MyReplyFragment1();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getInt("userId", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container, false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		toast_text.setText("暂时没有资讯回复");
		toast_text.setVisibility(View.GONE);
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		adapter = new ReplyAdapter(getActivity(), null, imageLoader, options, 1);
		adapter.setFromOther(FactoryManager.getUserManager().getLoginUserInfo().getUserId() != userId);
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				if (smlist == null) {
					onRefresh();
					return;
				}
				ispullUp = false;
				pageid++;
				request();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's header.
				if (smlist != null && position >= 1 && position <= smlist.size()) {
					Intent detail = new Intent(getActivity(), InformationDetailActivity.class);
					detail.putExtra("smAskQuestionId", smlist.get(position - 1).getSmAskQuestionId());
					startActivity(detail);
				}
			}
		});
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		ispullUp = true;
		pageid = 0;
		request();
	}

	private void request() {
		FactoryManager.getGetObject().getMyReplys30(getActivity(), pageid, userId, 2, asyncHttp);
	}

	/** A JSON array of SmAskReplyJson; "1" or an empty array is no (more) data. */
	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			ArrayList<SmAskReplyJson> list = null;
			if (HasData(content) && !"1".equals(content)) {
				try {
					list = new SmAskQuestionManagerImpl().getSmAskReplyData(content);
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
			boolean hasData = list != null && list.size() > 0;
			if (ispullUp) {
				smlist = list;
				id_swipe_ly.setRefreshing(false);
				toast_text.setVisibility(hasData ? View.GONE : View.VISIBLE);
			} else if (hasData) {
				smlist.addAll(list);
			} else {
				if (pageid != 0) {
					pageid--;
				}
				showErrorMsg("无更多数据");
			}
			adapter.setList(smlist);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			id_swipe_ly.setRefreshing(false);
		}

		@Override
		public void onFinish() {
			listView.getMoreComplete();
			loadStateView.stopLoad();
		}
	};
}
