/*
 * Shows a daily sign-in popup built from three SignCycleJson extras and a HuangliJson extra passed
 * in the launching Intent. onCreate collects these into a SignInJson and then waits for the
 * popup's first layout, because the list items are sized from its measured width. onGlobal then
 * fills the horizontal sign-in list and three text views. It plays a scale-in on the popup
 * followed by a StandUp animation on the close area. A GET request is also sent, and its body is
 * only logged; the go-sign button replaces the popup with DailySignInActivity, while the close
 * button and Back just finish it.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SignCycleJson;
import com.galbedex.zzysds.dao.entity.SignInJson;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.ui.util.adapter.DailySignInRecyclerAdapter;
import com.galbedex.zzysds.util.ScreenUtils;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 每日签到
 * 
 */
public class DailySignInPopupActivity extends TidyBaseActivity implements
		View.OnClickListener {

	private SignInJson signInJson;
	private HuangliJson huangliJson;

	private LinearLayout llPopup;
	private LinearLayout llClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_daily_sign_in_popup);

		// The cycles are added in extra order 1, 2, 3, and an absent extra adds null rather than
		// being skipped, so the list always has three entries.
		signInJson = new SignInJson();
		List<SignCycleJson> signCycleJsons = new ArrayList<SignCycleJson>();

		Intent intent = getIntent();
		signCycleJsons.add((SignCycleJson) intent
				.getSerializableExtra("SignCycleJson1"));
		signCycleJsons.add((SignCycleJson) intent
				.getSerializableExtra("SignCycleJson2"));
		signCycleJsons.add((SignCycleJson) intent
				.getSerializableExtra("SignCycleJson3"));
		signInJson.setSignCycles(signCycleJsons);

		huangliJson = (HuangliJson) intent.getParcelableExtra("HuangliJson");

		getBaseImageLoader();

		llPopup = (LinearLayout) findViewById(R.id.ll_popup);
		// The popup's measured width is zero before layout, so all sizing and filling is deferred
		// to the first layout pass.
		llPopup.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed at once so that onGlobal runs a single time even though later
						// layouts would fire this listener again.
						llPopup.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						int width = llPopup.getMeasuredWidth();
						int height = llPopup.getMeasuredHeight();
						int left = llPopup.getLeft();
						int top = llPopup.getTop();

						onGlobal(width, height, left, top);
					}
				});

		llClose = (LinearLayout) findViewById(R.id.ll_close);
		findViewById(R.id.btn_close).setOnClickListener(this);

		String url = "http://www.weather.com.cn/data/cityinfo/101010100.html";
		HttpUtil.get(DailySignInPopupActivity.this, url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.d("DailySignInPopupActivity", "weather"
								+ new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				}

		);

	}

	private void onGlobal(int width, int height, int left, int top) {

		RecyclerView rvSignIn = (RecyclerView) findViewById(R.id.rv_sign_in);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvSignIn.setLayoutManager(mLayoutManager);
		DailySignInRecyclerAdapter signInAdapter = new DailySignInRecyclerAdapter(
				DailySignInPopupActivity.this, getLoginUser(), baseImageLoader);

		// Three items share the popup width minus the px value ScreenUtils.dip2px returns for 32;
		// for a 1000 px popup and a result of 64, each item gets (1000 - 64) / 3 = 312 px, with
		// integer division dropping any remainder.
		signInAdapter.setWidth((width - ScreenUtils.dip2px(this, 32)) / 3);

		signInAdapter.setSignInJson(signInJson);
		rvSignIn.setAdapter(signInAdapter);

		TextView tvNongli = (TextView) findViewById(R.id.tv_nongliriqi);
		tvNongli.setText(huangliJson.getNongliriqi());
		TextView tvYi = (TextView) findViewById(R.id.tv_yi);
		// Shows the second '#'-separated field, so "a#b#c" gives "b"; a value with nothing after
		// its first '#' splits into one element and this index throws
		// ArrayIndexOutOfBoundsException, and the same holds for tvJi below.
		tvYi.setText(huangliJson.getYi().split("#")[1]);
		TextView tvJi = (TextView) findViewById(R.id.tv_ji);
		tvJi.setText(huangliJson.getJi().split("#")[1]);

		findViewById(R.id.btn_go_sign).setOnClickListener(this);

		AnimationSet replaceAnimation = new AnimationSet(false);// 动画集合
		// Keeps the popup at full scale after the animation ends instead of letting it snap back.
		replaceAnimation.setFillAfter(true);


		// Grows both axes from 30% to 100% around a pivot at the view's right edge and top, so the
		// popup unfolds from its top-right corner.
		ScaleAnimation scale = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		scale.setDuration(1000);

		replaceAnimation.addAnimation(scale);
		scale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				llPopup.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The close area is made visible and animated only after the popup finishes
				// scaling, so the two animations run one after the other.
				YoYo.with(Techniques.StandUp).duration(1000)
						.interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {
						llClose.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animator) {

					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}).playOn(llClose);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});


		llPopup.startAnimation(replaceAnimation);
	}

	@Override
	public void onClick(View view) {

		if (R.id.btn_go_sign == view.getId()) {
			Intent sign = new Intent(DailySignInPopupActivity.this,
					DailySignInActivity.class);
			startActivity(sign);
			// Finishing here means that leaving DailySignInActivity does not return to the popup.
			finish();
		} else if (R.id.btn_close == view.getId()) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
