/*
 * Builds the today-fortune header from a CustomFortuneJson passed in the arguments and from the
 * logged-in user. It shows the sign and its date range from the birthday, the fortune text, a
 * five-star score with a 0–100 number, and the avatar. newInstance stores the object under
 * "CustomFortuneJson" and onCreate reads it back under that key. onCreateView and onClick both use
 * that object, so onCreate must run first. A tap opens MyPersonalFortuneActivity when the user has
 * a sign; otherwise the click is forwarded to InformationFragment.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.CustomFortuneJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.TidyBaseFragment;
import com.galbedex.zzysds.util.ConstellationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资讯头部的今日运势: the user's sign, today's score (first allindex field, out of 5, shown ×20)
 * and text. A tap opens the personal fortune, or, while the user has no sign, goes to
 * InformationFragment to complete the data.
 */
public class TodayFateFragment extends TidyBaseFragment implements View.OnClickListener {

	private CustomFortuneJson customFortuneJson;

	public static TodayFateFragment newInstance(CustomFortuneJson customFortuneJson) {
		TodayFateFragment f = new TodayFateFragment();
		Bundle args = new Bundle();
		args.putSerializable("CustomFortuneJson", customFortuneJson);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customFortuneJson = (CustomFortuneJson) getArguments().getSerializable("CustomFortuneJson");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.today_fate_layout, container, false);
		view.findViewById(R.id.ll_today_fortune).setOnClickListener(this);
		UserSystem user = getLoginUser();
		// A birthday not in yyyy-MM-dd form throws and is caught here, so the sign line keeps the
		// layout's text and the rest of the view still fills.
		try {
			Date birthday = new SimpleDateFormat("yyyy-MM-dd").parse(user.getBirthday());
			((TextView) view.findViewById(R.id.tv_constellation)).setText(getString(
					R.string.information_today_fortune_constellation, ConstellationUtil.getConstellation(birthday),
					ConstellationUtil.getConstellationDay(birthday)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) view.findViewById(R.id.tv_today_fortune)).setText(customFortuneJson.getContext());
		String allIndex = customFortuneJson.getAllindex();
		if (!TextUtils.isEmpty(allIndex)) {
			// Only the part before the first "#" is the score: "4#..." gives 4.0, shown as 4 stars
			// and "80", and "3.5#..." gives 3.5 stars and "70".
			float score = Float.parseFloat(allIndex.split("#")[0]);
			RatingBar rbJrys = (RatingBar) view.findViewById(R.id.rb_jrys);
			rbJrys.setIsIndicator(true);
			rbJrys.setNumStars(5);
			rbJrys.setRating(score);
			((TextView) view.findViewById(R.id.tv_jrys_defen)).setText(String.valueOf((int) (score * 20)));
		}
		String headurl = user.getUserHeadUrl();
		// A relative avatar path gets the media base URL in front of it; a full http or https URL
		// is used as it is.
		if (!TextUtils.isEmpty(headurl) && !headurl.startsWith("http:") && !headurl.startsWith("https:")) {
			headurl = "http://test.example/sm/media/" + headurl;
		}
		// Sex 1 picks the male default avatar options, and any other value picks the female ones.
		getBaseImageLoader().displayImage(headurl, (ImageView) view.findViewById(R.id.sriv_avatar),
				FloatDeskApplication.getGenderAvatarOptions(user.getSex() == 1 ? "男" : "女"));
		return view;
	}

	@Override
	public void onClick(View v) {
		int constellationtype = getLoginUser().getConstellationType();
		// Only types 1 to 12 count as a set sign; 0 or any other value takes the forwarding path
		// below.
		if (constellationtype > 0 && constellationtype <= 12) {
			Intent personalFortune = new Intent(getActivity(), MyPersonalFortuneActivity.class);
			personalFortune.putExtra("CustomFortuneJson", customFortuneJson);
			startActivity(personalFortune);
			return;
		}
		// Passes the same view to each InformationFragment in this fragment manager, which then
		// handles it as its own click.
		for (Fragment f : getFragmentManager().getFragments()) {
			if (f instanceof InformationFragment) {
				((InformationFragment) f).onClick(v);
			}
		}
	}
}
