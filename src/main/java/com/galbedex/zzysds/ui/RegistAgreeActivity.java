/*
 * Shows the user agreement from a bundled HTML asset in a WebView under a titled top bar with the
 * search button hidden; the back button closes the screen.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;

public class RegistAgreeActivity extends TidyBaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_agree);
		((TextView)findViewById(R.id.tv_topbar_title)).setText("用户协议");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		findViewById(R.id.ib_back).setOnClickListener(this);
		WebView agreement = (WebView)findViewById(R.id.agreement_web);
		agreement.loadUrl("file:///android_asset/user_agreement.html");
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ib_back)
			finish();
	}

}
