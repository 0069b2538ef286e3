/*
 * Lists the logged-in user's withdrawal orders: onCreate builds the views and starts the loading
 * indicator, then requests the records with the async handler. The handler parses the reply into
 * CashOrderTemp records in onSuccess. In onFinish it either fills the adapter or shows the empty
 * notice, and it ends the loading indicator in both cases. Back falls through to the app's launch
 * screen when nothing else of the app is running.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CashOrderTemp;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.adapter.MentionRecordAdapter;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.RunningTaskUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 提现记录界面: the logged-in user's withdrawal orders, newest as the server sends them.
 */
public class MentionRecordActivity extends BaseActivity {

	private ListView recordList;
	private MentionRecordAdapter adapter;
	private LinearLayout msgLinear;
	private LinearLayout noLinear;
	private TextView noText;
	private DataLoadingView loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionrecord);
		// The views must exist before the request, because the handler's onFinish writes to them.
		init();
		FactoryManager.getAccountManager().getCashRecords(this,
				getUserSystem(this).getUserId(), async);
	}

	private void init() {
		((TextView) findViewById(R.id.tv_topbar_title)).setText("提现记录");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.record_txt).setVisibility(View.GONE);
		msgLinear = (LinearLayout) findViewById(R.id.msg_linear);
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
		recordList = (ListView) findViewById(R.id.record_list);
		LinearLayout footView = new LinearLayout(this);
		// An empty 16-pixel footer leaves a gap below the last row.
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 16));
		recordList.addFooterView(footView);
		adapter = new MentionRecordAdapter(this);
		recordList.setAdapter(adapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("提现记录加载中...");
	}

	/**
	 * A JSON array of CashOrderTemp fills the list; an empty array, "1" or a failure shows the
	 * empty notice.
	 */
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		private List<CashOrderTemp> records;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			// A body of "1", one that HasData rejects, or a parse error leaves records null.
			if (HasData(content) && !"1".equals(content)) {
				try {
					records = FactoryManager.getFromJson().fromJson(content, "CashOrderTemp");
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// onFinish still runs after this, so the empty notice shows along with the error
			// message.
			showErrorMsg("获取提现记录失败！");
		}

		@Override
		public void onFinish() {
			if (records != null && records.size() > 0) {
				msgLinear.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				adapter.setCashOrderTemps(records);
				adapter.notifyDataSetChanged();
			} else {
				msgLinear.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				noText.setText("您还没有提现记录!");
			}
			loadView.endLoading();
		}
	};

	/**
	 * Opened from a push with nothing beneath it, Back starts the app instead of leaving it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The launch intent is started only after the default back handling has finished this
		// screen.
		if (!RunningTaskUtil.isOntherActivyRunning(this)) {
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
}
