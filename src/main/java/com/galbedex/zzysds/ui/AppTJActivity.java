/*
 * Shows the list of recommended apps. onCreate builds the AppTjAdapter from the shared image
 * loader and options, the manager and the user, then requests data. The adapter's state is 0 while
 * a request runs, 1 after any reply, whether or not a list was parsed, and 2 on failure.
 * notifyDataSetChanged follows each change.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AppTj;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.manager.AppTjManager;
import com.galbedex.zzysds.ui.util.adapter.AppTjAdapter;
import com.galbedex.zzysds.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 应用推荐: the apps offered for 金币. The adapter records a download and adds the gold; coming
 * back from a download (request 44) reloads the list.
 */
public class AppTJActivity extends BaseActivity {

	private AppTjManager manager;
	private UserSystem user;
	private AppTjAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apptj);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("应用推荐");
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manager = FactoryManager.getAppTjManager();
		// May be null when no user is stored; it goes to the adapter and the request as is.
		user = getUserSystem(this);
		adapter = new AppTjAdapter(imageLoader, options, manager, user, this);
		((ListView) findViewById(R.id.apptj_list)).setAdapter(adapter);
		getData();
	}

	/** The first page of Android apps (appType 1). */
	private void getData() {
		// Reset before every request, so a reload shows the loading state again.
		adapter.setState(0);
		adapter.notifyDataSetChanged();
		manager.getAppTjByNet(async, this, user, 0, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever resultCode is, including a cancelled return.
		if (requestCode == 44) {
			getData();
		}
	}

	/** A JSON array of AppTj; an empty array or "1" leaves state 1, a failure state 2. */
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform's default charset.
			String content = new String(responseBody);
			ArrayList<AppTj> list = null;
			// A reply of "1", blank or "null" skips parsing: list stays null, and the adapter
			// still gets state 1.
			if (HasData(content) && !"1".equals(content)) {
				try {
					list = manager.getAppTjByJson(content);
				} catch (BearException e) {
					// A parse error is only printed, so list stays null and state 1 follows.
					e.printStackTrace();
				}
			}
			adapter.setList(list);
			adapter.setState(1);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			adapter.setState(2);
			adapter.notifyDataSetChanged();
		}
	};
}
