/*
 * Shows the screen after a reward question has been posted, with two clickable links appended into
 * one TextView. The first link behaves like back: it broadcasts a home refresh, shows the center
 * tab and finishes. The second link refreshes home, opens the login user's question list and
 * finishes. On creation, a background thread also requests the login user's test-user list. The
 * response handler then replaces the locally stored test users with the server's list.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.ScreenUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * 悬赏完成
 */
public class OfferRewardThirdActivity extends TidyBaseActivity implements
		View.OnClickListener {

	private UserSystem loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_offer_reward_third);

		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("我要提问");
		findViewById(R.id.ib_search).setVisibility(View.GONE);

		TextView tvIntent = (TextView) findViewById(R.id.tv_intent);
		String source1 = getResources()
				.getString(R.string.intent_after_post_suc1);
		SpannableString spannableString1 = new SpannableString(source1);
		// The span runs from index 4 to the end of the first string, and a tap acts like the back
		// button.
		spannableString1.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				onBackPressed();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// 16 sp is converted to pixels because TextPaint sizes are in pixels.
				ds.setColor(getResources().getColor(R.color.color_of_323232));
				ds.setTextSize(ScreenUtils.sp2px(
						OfferRewardThirdActivity.this, 16.0F));
				ds.setUnderlineText(true);
				ds.clearShadowLayer();
			}
		}, 4, source1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvIntent.setText(spannableString1);

		String source2 = getResources()
				.getString(R.string.intent_after_post_suc2);
		SpannableString spannableString2 = new SpannableString(source2);
		// The span covers characters 1 through 4 of the second string, since the end index 5 is
		// exclusive.
		spannableString2.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				refreshHomePage();
				Intent userQues = new Intent(OfferRewardThirdActivity.this,
						UserQuesActivity.class);
				userQues.putExtra("UserSystem", FactoryManager.getUserManager()
						.getLoginUserInfo());
				startActivity(userQues);
				finish();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_of_323232));
				ds.setTextSize(ScreenUtils.sp2px(
						OfferRewardThirdActivity.this, 16.0F));
				ds.setUnderlineText(true);
				ds.clearShadowLayer();
			}
		}, 1, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvIntent.append(spannableString2);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		tvIntent.setMovementMethod(LinkMovementMethod.getInstance());

		// 同步测试账号信息
		loginUser = FactoryManager.getUserManager().getLoginUserInfo();
		new Thread(new Runnable() {
			public void run() {
				FactoryManager.getTestUserManager().getTestUserList(
						OfferRewardThirdActivity.this, loginUser.getUserId(),
						1, 0, new MyAsyncHttpResponseHandler());
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (R.id.ib_back == v.getId()) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Every exit through back, including the ib_back button, sends the refresh broadcast and
		// the center-tab broadcast before finishing.
		refreshHomePage();
		Configuration.sendShowCenterTabBroadcast(this);
		finish();
	}

	private void refreshHomePage() {
		Intent intent = new Intent();
		// Receivers registered for "com.refresh.fragment" get is_refresh set to "1".
		intent.setAction("com.refresh.fragment");
		intent.putExtra("is_refresh", "1");
		sendBroadcast(intent);
	}

	/**
	 * 获取测试账户异步消息回调
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			// The bytes are decoded with the platform default charset.
			String content = new String(bytes);
			if (!TextUtils.isEmpty(content)) {
				try {
					@SuppressWarnings("unchecked")
					List<TestUser> serverTestUsers = (List<TestUser>) FactoryManager
							.getFromJson().fromJson(content, "TestUserJsonJ");
					// The local list is replaced only when the parse yields a non-null list. An
					// empty server list clears all of this user's local test users.
					if (serverTestUsers != null) {
						// 刷新本地数据
						// 清空本地数据
						List<TestUser> localTestUserList = FactoryManager
								.getTestUserManager().getTestUserList4LocalDB(
										loginUser.getUserId());
						for (TestUser localTestUser : localTestUserList) {
							FactoryManager.getTestUserManager()
									.delTestUser4LocalDB(localTestUser);
						}
						for (TestUser serverTestUser : serverTestUsers) {
							FactoryManager.getTestUserManager()
									.addTestUser2LocalDB(serverTestUser);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
		}
	}
}
