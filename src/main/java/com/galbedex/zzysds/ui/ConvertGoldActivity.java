/*
 * Shows one exchangeable good and the user's gold, checks the form, and sends the purchase through
 * PostObject. buyAsync keeps the reply text, and its onFinish closes the dialog and chooses the
 * message. On success it asks GetObject for the new balance, and goldAsync stores it through
 * UserManager and reloads the user so the gold text updates. The dialog and content fields carry
 * state from onClick to these handlers.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.dao.entity.VirtualGoodsGosn;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.util.StringUtils;

import org.apache.http.Header;

/**
 * 兑换详情: one good from GoldConvertActivity (Bundle "bundle", key "VirtualGoodsGosn"), bought
 * once for its needPoint 金币 with the receiver's contact data.
 */
public class ConvertGoldActivity extends BaseActivity implements View.OnClickListener {

	private VirtualGoodsGosn goods;
	private UserSystem user;
	private TextView goldText;
	private EditText nameEdit, phoneEdit, qqEdit, cityEdit, msgEdit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convertgold);
		// The screen must be started with Bundle "bundle" holding the good; without it this line
		// fails.
		goods = (VirtualGoodsGosn) getIntent().getBundleExtra("bundle").getSerializable("VirtualGoodsGosn");
		user = getUserSystem(this);
		((TextView) findViewById(R.id.tv_topbar_title)).setText("兑换详情");
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.convert_btn).setOnClickListener(this);
		// The image is loaded only when the good has a non-empty image path, which is appended to
		// a fixed media address.
		if (goods.getImgUrl() != null && goods.getImgUrl().length() > 0) {
			imageLoader.displayImage("http://test.example/sm/media/" + goods.getImgUrl(),
					(ImageView) findViewById(R.id.convert_goods_img), options);
		}
		((TextView) findViewById(R.id.convert_goods_name)).setText(goods.getGoodsName());
		((TextView) findViewById(R.id.convert_goods_need)).setText("需要" + goods.getNeedPoint() + "金币");
		((TextView) findViewById(R.id.convert_goods_desc)).setText(goods.getDisc());
		goldText = (TextView) findViewById(R.id.convert_gold_txt);
		// Needs a logged-in user, since getUserSystem returns null when the lookup fails.
		goldText.setText("你有 " + user.getUserPoints() + " 金币");
		nameEdit = (EditText) findViewById(R.id.convert_name_edit);
		phoneEdit = (EditText) findViewById(R.id.convert_phone_edit);
		qqEdit = (EditText) findViewById(R.id.convert_qq_edit);
		cityEdit = (EditText) findViewById(R.id.convert_city_edit);
		msgEdit = (EditText) findViewById(R.id.convert_msg_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.convert_btn:
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			// Checks run in this order: gold, then name, then phone, while QQ, city and message
			// are optional. With 80 gold and a need of 100, only the gold message shows and
			// nothing is sent.
			if (user.getUserPoints() < goods.getNeedPoint()) {
				showErrorMsg("您的金币不足，无法兑换！");
			} else if (name.length() == 0) {
				showErrorMsg("请输入姓名！");
			} else if (!StringUtils.isMobileNO(phone)) {
				showErrorMsg("请输入正确的手机号码！");
			} else {
				dialog = CustomProgressDialog.show(this, null, "兑换中...");
				// Quantity 1; the first contact field is sent empty, followed by name, phone, QQ,
				// city and message.
				FactoryManager.getPostObject().buyGood(this, goods.getVirtualGoodsId(), 1, "", name, phone,
						qqEdit.getText().toString().trim(), cityEdit.getText().toString().trim(),
						msgEdit.getText().toString().trim(), user, buyAsync);
			}
			break;
		}
	}

	/** "1" = bought, "n=<gold>" = the server found too little 金币, anything else failed. */
	private AsyncHttpResponseHandler buyAsync = new AsyncHttpResponseHandler() {
		private String content;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// On failure content stays null, so onFinish shows the failure text.
			content = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			// onFinish runs after either callback, so the dialog closes whatever the outcome.
			if (dialog != null) {
				dialog.dismiss();
			}
			if ("1".equals(content)) {
				showSuccessMsg("兑换成功！");
				FactoryManager.getGetObject().getMyChangeValue(ConvertGoldActivity.this, user, goldAsync);
			} else if (content != null && content.startsWith("n=")) {
				showErrorMsg("您的金币不足，无法兑换！");
			} else {
				showErrorMsg("兑换失败，请稍后再试！");
			}
			// Reset so that the next purchase cannot reuse this reply.
			content = null;
		}
	};

	/** The balance after buying: "look#totalPoints#hadUsePoints#fssl". */
	private AsyncHttpResponseHandler goldAsync = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// The reply is split on "#" into its parts and saved to the user table through
				// dao.
				FactoryManager.getUserManager().getMyChangeValue(ConvertGoldActivity.this,
						new String(responseBody).split("#"), dao);
				// Read back from the table so the text shows the stored points; on any exception
				// the old text stays.
				user = getUserSystem(ConvertGoldActivity.this);
				goldText.setText("你有 " + user.getUserPoints() + " 金币");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};
}
