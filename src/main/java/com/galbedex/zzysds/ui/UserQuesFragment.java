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
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.adapter.QuizAdapter;
import com.galbedex.zzysds.ui.util.pullview.PullListView;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的提问中未采纳的问题 (status 1); UserQuesFragment1 shows the accepted ones (status 2). Pages
 * of getMyAsks count from 0; a row opens the question.
 */
public class UserQuesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private LoadStateView loadStateView;
	private SwipeRefreshLayout id_swipe_ly;
	private PullListView listView;
	private TextView toast_text;
	private QuizAdapter adapter;

	private int userId;
	private int status;
	private int page;
	private boolean ispullUp;
	private List<SmAskQuestionJson> smlist;

	static UserQuesFragment newInstance(int userId) {
		return withArguments(new UserQuesFragment(), userId, 1);
	}

	protected static <F extends UserQuesFragment> F withArguments(F fragment, int userId, int status) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("status", status);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getInt("userId", -1);
		status = getArguments().getInt("status", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container, false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		toast_text.setText("暂时没有提问");
		toast_text.setVisibility(View.GONE);
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		adapter = new QuizAdapter(getActivity(), null);
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				if (smlist == null) {
					loadData();
					return;
				}
				ispullUp = false;
				page++;
				request();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's header.
				if (smlist != null && position >= 1 && position <= smlist.size()) {
					Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
					intent.putExtra("smAskQuestionId", smlist.get(position - 1).getSmAskQuestionId());
					startActivity(intent);
				}
			}
		});
		loadData();
		return view;
	}

	/** Reloads from the first page (also after a reply is accepted). */
	public void loadData() {
		ispullUp = true;
		page = 0;
		request();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	private void request() {
		FactoryManager.getGetObject().getMyAsks(getActivity(), userId, page, status, asyncHttp);
	}

	/** A JSON array of SmAskQuestionJson; "1" or an empty array is no (more) data. */
	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			List<SmAskQuestionJson> list = null;
			if (HasData(content) && !"1".equals(content)) {
				try {
					list = FactoryManager.getFromJson().fromJson(content, "SmAskQuestionJson");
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
				if (page != 0) {
					page--;
				}
				showErrorMsg("无更多数据");
			}
			adapter.setListData((ArrayList<SmAskQuestionJson>) smlist);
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
