/*
 * Opens a grid of share platforms for a fixed message and link, and shares directly to the tapped
 * platform through the controller in Configuration. The link comes from the "shareurl" extra or
 * falls back to a fixed page. The screen closes on the close button or once the share reports its
 * outcome.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.adapter.SelfShareAdapter;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享界面: the share grid (the platforms in SelfShareAdapter's order) for the page in extra
 * "shareurl", or the app's page when none is given. The screen closes when the share ends.
 */
public class InformationShareActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog_hotpapar);
		String shareUrl = getIntent().getStringExtra("shareurl");
		if (shareUrl == null) {
			shareUrl = "http://share.example";
		}
		setShareContent(null, "运势测算，快来看看吧！", shareUrl);
		GridView shareGrid = (GridView) findViewById(R.id.share_grid);
		shareGrid.setAdapter(new SelfShareAdapter(this));
		shareGrid.setOnItemClickListener(this);
		findViewById(R.id.share_close_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes platforms, so the adapter and that array must list the
		// platforms in the same order.
		SHARE_MEDIA plat = platforms[position];
		// Both Weixin targets need the app with package com.tencent.mm; without it the user is
		// offered the install and nothing is shared.
		if ((SHARE_MEDIA.WEIXIN.equals(plat) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(plat))
				&& !LoginDialog.isAppInstalled(this, "com.tencent.mm")) {
			LoginDialog.InstallWechat(this);
			return;
		}
		Configuration.mController.directShare(this, plat, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA plat, int eCode, SocializeEntity entity) {
				// Code 200 counts as success; any other code is reported as a failure, and the
				// screen closes either way.
				if (eCode == 200) {
					showSuccessMsg(StringUtils.convertPlateformToStr(plat) + "分享成功");
				} else {
					showErrorMsg(StringUtils.convertPlateformToStr(plat) + "分享失败");
				}
				finish();
			}
		});
	}
}
