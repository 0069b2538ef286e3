/*
 * Base for a user's paged list: subclasses supply the request, parser, adapter, row action and
 * empty text, while the base keeps the page number and the accumulated list. loadData asks for
 * page 0 and replaces the list; it runs on the first view, on pull-down, and on a footer tap
 * before anything has loaded. Otherwise the footer asks for the next page and appends it. One
 * handler serves both cases, told apart by ispullUp, and isLoading keeps a second request from
 * starting until onFinish.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.LoadStateView;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.BaseFragment;
import com.galbedex.zzysds.ui.util.pullview.PullListView;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * A user's list (argument "userId") read page by page, from page 0, into index_data_layout:
 * pulling down reloads it, the footer adds the next page, a row opens its item. A reply of "1"
 * or an empty array is no (more) data.
 */
abstract class PagedListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	protected int userId;
	private LoadStateView loadStateView;
	private SwipeRefreshLayout id_swipe_ly;
	private PullListView listView;
	private TextView toast_text;
	/**
	 * Index of the last page asked for; rolled back when a later page brings nothing or fails.
	 */
	private int page;
	/**
	 * True when the reply should replace smlist rather than extend it.
	 */
	private boolean ispullUp;
	private boolean isLoading;
	private ArrayList<T> smlist;

	protected abstract String emptyText();

	protected abstract ListAdapter createAdapter();

	protected abstract void request(int page, AsyncHttpResponseHandler handler);

	protected abstract ArrayList<T> parse(String content) throws BearException;

	protected abstract void showList(ArrayList<T> list);

	protected abstract void openRow(T item);

	protected static <F extends PagedListFragment<?>> F withUserId(F fragment, int userId) {
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the argument, userId is -1.
		userId = getArguments().getInt("userId", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container, false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		toast_text.setText(emptyText());
		toast_text.setVisibility(View.GONE);
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		listView.setAdapter(createAdapter());
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// A request is already running, so only the footer's loading state is ended.
				if (isLoading) {
					listView.getMoreComplete();
					return;
				}
				// With nothing loaded there is nothing to append to, so the first page is loaded
				// instead.
				if (smlist == null) {
					loadData();
					return;
				}
				ispullUp = false;
				page++;
				isLoading = true;
				request(page, asyncHttp);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's header.
				if (smlist != null && position >= 1 && position <= smlist.size()) {
					// Position 1 is smlist index 0; the size bound keeps footer taps out.
					openRow(smlist.get(position - 1));
				}
			}
		});
		loadData();
		return view;
	}

	/** Reloads from the first page. */
	public void loadData() {
		ispullUp = true;
		page = 0;
		isLoading = true;
		request(page, asyncHttp);
	}

	@Override
	public void onRefresh() {
		if (isLoading) {
			// A pull during a request only stops the spinner; the running request still finishes.
			id_swipe_ly.setRefreshing(false);
			return;
		}
		loadData();
	}

	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			ArrayList<T> list = null;
			if (HasData(content) && !"1".equals(content)) {
				try {
					list = parse(content);
				} catch (BearException e) {
					e.printStackTrace();
					showErrorMsg("数据解析失败");
					// On a parse error the list is left as it was: onFailure rolls back the page,
					// and the method returns before showList.
					onFailure(statusCode, headers, responseBody, e);
					return;
				}
			}
			boolean hasData = list != null && list.size() > 0;
			if (ispullUp) {
				// A reload with no data sets smlist to null, so the next footer tap loads page 0
				// again.
				smlist = list;
				id_swipe_ly.setRefreshing(false);
				toast_text.setVisibility(hasData ? View.GONE : View.VISIBLE);
			} else if (hasData) {
				smlist.addAll(list);
			} else {
				// Page 3 coming back empty sets page back to 2, so the next footer tap asks for
				// page 3 again.
				page--;
				showErrorMsg("无更多数据");
			}
			showList(smlist);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed reload keeps page at 0; only a failed next-page request is rolled back.
			if (!ispullUp) {
				page--;
			}
			id_swipe_ly.setRefreshing(false);
		}

		@Override
		public void onFinish() {
			listView.getMoreComplete();
			loadStateView.stopLoad();
			// Cleared last, after success and failure alike, so the guards above let new requests
			// through.
			isLoading = false;
		}
	};
}
