/*
 * Shows a list of users fetched from the server, and a button to the forecaster application screen
 * that is hidden when the status value is "1" or "2". onCreate reads the stored user from the
 * local database, asks the server for that user's appraise type, and requests the list with the
 * same user. The list reply fills the ScpAdapter and hides the loading view. The appraise-type
 * reply updates and saves the user, then message 0 reloads it and sets the button. The button's
 * visibility also comes from the is_master extra at start and from the result returned by the
 * application screen.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.SearchManager;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.adapter.ScpAdapter;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

public class ScpActivity extends AbListViewActivity {
	private String TAG = "ScpActivity";
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private RelativeLayout loadView;
	private UserSystem user;
	private String is_master = null;
	private ImageButton btn = null;
	/**
	 * Message 0 reloads the user from the database after the server's appraise type has been
	 * saved. If the read throws, the previous user object is kept.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				try {
					user = FactoryManager.getUserManager().getUserSystem(dao,
							ScpActivity.this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Appraise type 1 or 2 hides the button, the same values that hide it in init for
				// is_master.
				if ("1".equals("" + user.getAppraiseType())
						|| "2".equals("" + user.getAppraiseType())) {
					btn.setVisibility(View.GONE);
				} else {
					btn.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scp);
		this.loadView = (RelativeLayout) this.findViewById(R.id.progressView);
		loadView.setVisibility(View.VISIBLE);
		is_master = this.getIntent().getStringExtra("is_master");
		initImageLoader();
		this.manager = FactoryManager.getSearchManager();
		init();
		// userList is not yet set here; the list reply supplies it through setList.
		adapter = new ScpAdapter(this, userList, imageLoader, options);
		((ListView) this.findViewById(R.id.scp_list)).setAdapter(adapter);

		this.setListener();
		// Must run before getZJjson, because it loads the user that the list request is given.
		getUserFromServer();
		manager.getZJjson(this, user, asyncHttp);
	}

	private void getUserFromServer() {
		try {
			user = FactoryManager.getUserManager().getUserSystem(dao,
					ScpActivity.this);
			if (user != null) {
				FactoryManager.getGetObject().getUserAppriseType(this, user,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String resultStr = new String(arg2);
								// An empty body or the literal text "null" leaves the user
								// unchanged; otherwise the body is parsed as a short appraise
								// type.
								if (!TextUtils.isEmpty(resultStr)
										&& !"null".equals(resultStr)) {
									try {
										user.setAppraiseType(Short
												.parseShort(resultStr));
										FactoryManager.getUserSystemDao(
												ScpActivity.this)
												.InsertOrUpdate(dao, user, 1);
										handler.sendEmptyMessage(0);
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}

							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {

							}

						});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Without saved values, scrolling does not pause image loading, but flinging does.
		pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL",
				false);
		pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING",
				true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		this.imageLoader.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.imageLoader.pause();
	}

	private void applyScrollListener() {
	}

	private ScpAdapter adapter;
	ArrayList<UserSystem> userList;
	private SearchManager manager;
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String list = new String(arg2);
			// The loading view is hidden in onFinish, once the reply has been handled.
			if (list != null && HasData(list)) {
				try {
					// Replaces the whole list with the parsed reply; a parse failure keeps the old
					// list and shows the error.
					userList = manager.getZJdata(list);
					adapter.setList(userList);
					adapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);
				} catch (BearException e) {
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			loadView.setVisibility(View.GONE);

		}

		@Override
		public void onFinish() {
			super.onFinish();
			loadView.setVisibility(View.GONE);
		}
	};

	private void init() {
		this.backBtn = (ImageButton) this.findViewById(R.id.ib_back);
		this.titleText = (TextView) this.findViewById(R.id.titlename_text);
		this.titleText.setText("运势大师认证大师");
		btn = (ImageButton) findViewById(R.id.btn);
		if ("1".equals(is_master) || "2".equals(is_master)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning without a result (e.g. via back) delivers no data
		if (data == null || data.getExtras() == null) {
			return;
		}
		// Any returned intent with extras updates is_master, whatever the request and result codes
		// are.
		is_master = data.getExtras().getString("is_master");
		// As in init, "1" or "2" hides the button.
		if ("1".equals(is_master) || "2".equals(is_master)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScpActivity.this.finish();
			}

		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application screen opens only for users with at least 50 accepted answers;
				// with a missing user or fewer answers, a message is shown instead.
				if (user != null && user.getAcceptCount() >= 50) {
					Intent intent = new Intent();
					intent.setClass(ScpActivity.this,
							ApplyForForecasterActivity.class);
					startActivityForResult(intent, 0);
				} else {
					initMsgDialog("您的采纳数不满足50个,快去回答问题吧!");
				}
			}
		});

	}
}
