/*
 * Draws a tarot card per tap: the button shows a progress dialog and asks the tarot manager for a
 * result with the async handler. The handler parses the reply body into a Tarot. onFinish
 * dismisses the dialog and either fills the result views through showTarot or shows a toast. The
 * result layout stays hidden until the first card arrives.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Tarot;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;

import org.apache.http.Header;

/**
 * 塔罗占卜: each tap draws one card from the server (askquestion/divination.html, one Tarot
 * object) and shows it the way the tarot detail does.
 */
public class StarsignTarotDivinationActivity extends TidyBaseActivity implements View.OnClickListener {

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_divination);
		((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.str_tarot_divination);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_divination).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_divination:
			// The dialog is held in a field so the handler's onFinish can dismiss it.
			dialog = CustomProgressDialog.show(this, null, "占卜中...");
			FactoryManager.getStarsignTarotManager().getStarsignTarotDivinationResult(this,
					getLoginUser().getUserId(), 1, async);
			break;
		}
	}

	/**
	 * Fills every result field from the card; kind 1 is shown as 正位 and any other kind as 逆位.
	 */
	private void showTarot(Tarot tarot) {
		String image = tarot.getTarotimage();
		// Relative image names get the media server prefix; names starting with "http" and a null
		// image are passed on unchanged.
		if (image != null && !image.startsWith("http")) {
			image = "http://media.example/sm/media/" + image;
		}
		getBaseImageLoader().displayImage(image, (ImageView) findViewById(R.id.iv_tarot), getBaseOptions());
		((TextView) findViewById(R.id.tv_tarot_name)).setText(getString(R.string.str_tarot_name_kind,
				tarot.getTarotname(), tarot.getKind() == 1 ? "正位" : "逆位"));
		((TextView) findViewById(R.id.tv_tarot_related_word)).setText(getString(
				R.string.str_tarot_relatedwords, tarot.getRelatedwords()));
		((TextView) findViewById(R.id.tv_tarot_horoscope)).setText(getString(R.string.str_tarot_horoscope,
				tarot.getHoroscope()));
		((TextView) findViewById(R.id.tv_tarot_des)).setText(tarot.getMoral());
		// Revealed only here, so the result area stays hidden until a card arrives.
		findViewById(R.id.ll_tarot_result).setVisibility(View.VISIBLE);
	}

	/** One Tarot as JSON; "1", an empty body or a failure leaves the last card shown. */
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		// Kept across taps, since this one handler serves every request.
		private Tarot tarot;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			tarot = (Tarot) FactoryManager.getFromJson().fromJsonIm(new String(responseBody), Tarot.class);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Cleared so that a card from an earlier tap is not shown again after a failed
			// request.
			tarot = null;
		}

		@Override
		public void onFinish() {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null card, from a failure or a body that would not parse, gets the failure toast.
			if (tarot != null) {
				showTarot(tarot);
			} else {
				Toast.makeText(StarsignTarotDivinationActivity.this, R.string.str_data_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
