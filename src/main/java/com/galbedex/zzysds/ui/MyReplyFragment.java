/*
 * Lists a user's replies with pull-down refresh and pull-up load more, and opens a question detail
 * or an information detail on tap. Both kinds of loading go through the single asyncHttp handler.
 * ispullUp is true for a refresh and false for load more, and tells the handler whether to replace
 * smlist or append to it. pageid tracks the last page requested, and isLoading blocks a second
 * request while one is in flight. onCreateView starts the first refresh, and isFromOther tells the
 * adapter whether the replies belong to another user.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.SmAskQuestionManager;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.adapter.ReplyAdapter;
import com.galbedex.zzysds.ui.util.pullview.PullListView;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * fragment 我的回复中的个人
 */
public class MyReplyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private String TAG = "MyReplyFragment";
	private LoadStateView loadStateView;
	private PullListView listView;
	private ReplyAdapter adapter;

	private int pageid;
	private SwipeRefreshLayout id_swipe_ly = null;

	private Handler handler = new Handler();

	private SmAskQuestionManager manager;
	private int userId;
	private UserSystem loginUser;
	private TextView toast_text;
	private boolean isFromOther;
	private List<SmAskReplyJson> smlist ;
	private List<SmAskReplyJson> new_smlist;
	private boolean ispullUp;
	private boolean isLoading;
	/**
	 * Callers must create the fragment through this method, so that onCreate finds "userId" in the
	 * arguments.
	 */
	static MyReplyFragment newInstance(int userId){
		MyReplyFragment newFragment = new MyReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		userId = getArguments().getInt("userId", -1);
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		// True when the viewed user differs from the logged-in user; it is passed to the adapter.
		isFromOther = loginUser.getUserId() != userId;
		manager = new SmAskQuestionManagerImpl();
		
		initImageLoader();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container, false);
		
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		/* 设置下拉进度的主题颜色 */
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		listView = (PullListView) view.findViewById(R.id.listView);
		
		// smlist is still null here; the adapter receives its real list later through setList.
		adapter = new ReplyAdapter(getActivity(), (ArrayList<SmAskReplyJson>) smlist,
				imageLoader, options, 0);
		adapter.setFromOther(isFromOther);
		listView.setAdapter(adapter);
		
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		toast_text.setText("暂时没有提问回复");
		
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The reply is read at position - 1, so position 1 maps to the first reply. Kind 1
				// opens QuestionDetailActivity, and any other kind opens
				// InformationDetailActivity, both with the question id.
				if (position<=smlist.size()) {
					SmAskReplyJson smAskReply = smlist.get(position-1);
					
					if (smAskReply.getKind() == 1) {
						//问问详情
						 Intent intent = new Intent(getActivity(),
						 QuestionDetailActivity.class);
						 intent.putExtra("smAskQuestionId", smAskReply.getSmAskQuestionId());
						 startActivity(intent);
						
					} else {
						// 资讯
						Intent detail = new Intent(getActivity(),InformationDetailActivity.class);
						detail.putExtra("smAskQuestionId",smAskReply.getSmAskQuestionId());
						startActivity(detail);
					}
				}
			}
		});
		onRefresh();
		
		return view;
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		isLoading = true;
		// Always asks for page 0, matching the pageid reset in onRefresh.
		FactoryManager.getGetObject().getMyReplys30(getActivity(), 0, userId, 1, asyncHttp);
	}
	
	private void loadMore() {
		// While a request is in flight, this only ends the load-more indicator. Otherwise it asks
		// for page 0 when nothing is loaded, or for the next page; for example, after pages 0 and
		// 1 have loaded, pageid goes from 1 to 2.
		if (isLoading) {
			listView.getMoreComplete();
			return;
		}
		ispullUp =false;
		if(smlist==null||smlist.size()==0){
			pageid=0;
		}else{
			pageid++;
		}
		isLoading = true;
		FactoryManager.getGetObject().getMyReplys30(getActivity(), pageid, userId, 1, asyncHttp);
	}


	@Override
	public void onRefresh() {
		// A refresh is ignored while a request is running; otherwise it resets pageid to 0 before
		// loading.
		if (isLoading) {
			id_swipe_ly.setRefreshing(false);
			return;
		}
		ispullUp = true;
		pageid = 0;
		loadData();
	}
	
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			Log.d("Myreply", content);
			try {
				// On a refresh, data replaces the whole list. With no data, the empty message is
				// shown and the list hidden only if nothing was loaded before, so earlier rows
				// stay visible.
				if (ispullUp) {
					// 下拉刷新
					if(content!=null&&HasData(content)){
						smlist = manager.getSmAskReplyData(content);
						adapter.setList((ArrayList<SmAskReplyJson>) smlist);
						adapter.notifyDataSetChanged();
					} else if (smlist == null || smlist.size() == 0) {
						toast_text.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						id_swipe_ly.setVisibility(View.GONE);
					}
					id_swipe_ly.setRefreshing(false);
				}else{ // 上拉加载
					// On load more, data is appended. With no data, pageid rolls back so the next
					// attempt asks for the same page again; for example, pageid 2 returns to 1,
					// and the next loadMore requests 2 again.
					if(content!=null&&HasData(content)){
						new_smlist = manager.getSmAskReplyData(content);
						if (smlist == null) {
							smlist = new ArrayList<SmAskReplyJson>();
						}
						smlist.addAll( new_smlist);
						adapter.setList((ArrayList<SmAskReplyJson>) smlist);
						adapter.notifyDataSetChanged();
					}else {
						if (pageid!=0) {
							pageid--;
						}
						showErrorMsg("无更多数据");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				showErrorMsg(e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			id_swipe_ly.setRefreshing(false);
			// Only a failed load more rolls pageid back; a failed refresh already requested page
			// 0.
			if (!ispullUp && pageid != 0) {
				pageid--;
			}
			showErrorMsg("网络请求失败");
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, clearing both indicators and isLoading so the next
			// refresh or load more can start.
			listView.getMoreComplete();
			loadStateView.stopLoad();
			isLoading = false;
			super.onFinish();
		}
	};
}
