/*
 * Shows a refund request form for an order passed in the launching intent, loads the refund notice
 * and the selectable reasons from the server, and posts the request. onCreate reads the order info
 * and an int "types", binds views, starts the info request and then wires the clicks. The response
 * handled with tag 0 fills ryBean, which the reason popup, its adapter and the submit step all
 * read. Picking a reason stores its index in type, and a delayed handler message closes the popup
 * and shows that reason. A response code of 1000 on submit opens a confirmation dialog whose
 * button closes the screen and sends a broadcast.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.RefundTypeBean;
import com.galbedex.zzysds.util.DimensUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundRequestActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton backBtn;
	private TextView nameText;
	private TextView contentText;
	private TextView reasonText;
	private EditText telEdit;
	private EditText contentEdit;
	private Button refundBtn;
	/**
	 * type is the index of the chosen reason in ryBean's list, starting at 0 to match the first
	 * entry shown after loading; types comes from the intent and is passed unchanged to the submit
	 * call.
	 */
	private int type = 0, types;
	private DearCountInfo dcInfo;
	private PopupWindow pw;
	private Dialog dialog;
	/**
	 * Stays null until the info response parses, so the reason popup and submit check it first.
	 */
	private RefundTypeBean ryBean;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 is sent 100 ms after a popup item is tapped, so the tapped item's new
			// colour can be drawn before the popup closes; the label then shows the entry at the
			// updated index.
			if (msg.what == 0) {
				if (pw != null) {
					pw.dismiss();
					pw = null;
				}
				reasonText.setText(ryBean.getRefundTypeList().get(type)
						.getContent());
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_request);
		dcInfo = (DearCountInfo) getIntent().getSerializableExtra(
				"DearCountInfo");
		types = getIntent().getIntExtra("types", 0);
		init();
		// The request is asynchronous, so listeners are live before ryBean exists; the null checks
		// in showSort and onClick cover taps made before it arrives.
		getBackInfo();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		nameText = (TextView) findViewById(R.id.request_name_txt);
		nameText.setText("尊敬的" + getUserSystem(this).getUserName() + "用户:");
		contentText = (TextView) findViewById(R.id.refund_contn_txt);
		telEdit = (EditText) findViewById(R.id.request_telphone_edit);
		reasonText = (TextView) findViewById(R.id.reason_txt);
		contentEdit = (EditText) findViewById(R.id.request_content_edit);
		refundBtn = (Button) findViewById(R.id.request_refund_btn);
	}

	/******************************
	 * 请求后台退款界面信息
	 ****************/
	private void getBackInfo() {
		FactoryManager.getGetObject().requestBackInfo(this, new AsyncHttp(0));
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		reasonText.setOnClickListener(this);
		refundBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.reason_txt:
			showSort();
			break;
		case R.id.request_refund_btn:
			String telPhone = telEdit.getText().toString().trim();
			// trim() never returns null, so only the length check matters; input of spaces alone
			// counts as empty.
			if (telPhone == null || telPhone.length() == 0) {
				showErrorMsg("请输入您的联系电话！");
				break;
			}
			String content = contentEdit.getText().toString().trim();
			if (content == null || content.length() == 0) {
				showErrorMsg("请输入退款说明!");
				break;
			}
			if (ryBean == null) {
				showSuccessMsg("申请退款失败!");
				break;
			}
			// The reason is sent as the typeid of the entry at index type turned into a string,
			// e.g. typeid 3 becomes "3"; the reply is handled with tag 1.
			FactoryManager
					.getPostObject()
					.commitStatus(
							this,
							getUserSystem(this).getUserId(),
							4,
							dcInfo.getM_userid(),
							types,
							dcInfo.getOrderid(),
							telPhone,
							(ryBean.getRefundTypeList().get(type).getTypeid() + ""),
							content, new AsyncHttp(1));
			break;
		}
	}

	private void showSort() {
		if (ryBean == null) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.question_type_popup, null);
		// Width is 240 density-independent units in pixels, e.g. 480 px at density 2.0.
		pw = new PopupWindow(view,
				(int) (DimensUtil.getDensity(this) * 240),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A PopupWindow needs a background for outside touches to dismiss it on older Android
		// versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		view.findViewById(R.id.ques_popup_linear).setBackgroundResource(
				R.drawable.refund_request_corner);
		ListView termList = (ListView) view.findViewById(R.id.ques_term_list);
		final TermAdapter termAdapter = new TermAdapter(this);
		// Fills a flag for every position before the list is drawn, so getView finds one for each
		// row.
		termAdapter.setMap(type);
		termList.setAdapter(termAdapter);
		termList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				type = position;
				termAdapter.setMap(type);
				termAdapter.notifyDataSetChanged();
				handler.sendEmptyMessageDelayed(0, 100);
			}
		});
		pw.showAsDropDown(reasonText, 0, 0);
	}

	/**
	 * Lists the reason texts from ryBean and colours the selected one; map must be filled by
	 * setMap before getView runs, since a missing key gives null and unboxing it throws.
	 */
	public class TermAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private HashMap<Integer, Boolean> map;

		public TermAdapter(Context mContext) {
			this.mContext = mContext;
			inflater = LayoutInflater.from(this.mContext);
			map = new HashMap<Integer, Boolean>();
		}

		/**
		 * Rewrites every flag so only the given position is true; a position outside the list
		 * leaves all of them false.
		 */
		public void setMap(int position) {
			for (int i = 0; i < ryBean.getRefundTypeList().size(); i++) {
				if (position == i) {
					map.put(i, true);
				} else {
					map.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return ryBean.getRefundTypeList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_question_popup, null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView
						.findViewById(R.id.item_ques_choice_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(ryBean.getRefundTypeList().get(position)
					.getContent());
			if (map.get(position)) {
				holder.txt.setTextColor(Color.parseColor("#ea6767"));
			} else {
				holder.txt.setTextColor(Color.parseColor("#6c6c6c"));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView txt;
		}
	}

	/**
	 * pos picks the handling: 0 for the info load, 1 for the submit. onSuccess only stores the
	 * body and onFinish does all the work, so on failure sucContent stays null.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private String sucContent;// 成功的返回
		private int pos;

		public AsyncHttp(int pos) {
			this.pos = pos;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			this.sucContent = new String(responseBody);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (pos == 0) {
					// With no content the screen is left as it is, ryBean stays null and neither
					// the picker nor submit does anything.
					if (sucContent != null && HasDatas(sucContent)) {
						ryBean = (RefundTypeBean) FactoryManager.getFromJson()
								.fromJsonIm(sucContent, RefundTypeBean.class);
						if (ryBean != null) {
							contentText.setText(ryBean.getContent());
							// Shows the first reason, matching the starting type of 0.
							reasonText.setText(ryBean.getRefundTypeList()
									.get(0).getContent());
						}
					}
				} else if (pos == 1) {
					if (sucContent != null && HasDatas(sucContent)) {
						JSONObject jb = new JSONObject(sucContent);
						int code = jb.getInt("code");
						// Only code 1000 counts as accepted; any other code, an empty reply or a
						// JSON error shows the failure message.
						if (code == 1000) {
							showSuccessTips();
						} else {
							showSuccessMsg("申请退款失败!");
						}
					} else {
						showSuccessMsg("申请退款失败!");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// For the info load a parse error is only logged.
				if (pos == 1) {
					showSuccessMsg("申请退款失败!");
				}
			}
		}

	}

	private void showSuccessTips() {
		dialog = new Dialog(this, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.save_success);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/Cartoon_founder_simplified.ttf");
		TextView txt = (TextView) dialog
				.findViewById(R.id.save_toast_content_txt);
		txt.setText("您的退款申请已经受理，工作人员会在5个工作日内与您联系确认，请保持联系方式畅通。");
		txt.setTypeface(font);
		Button btn = (Button) dialog.findViewById(R.id.save_know_btn);
		btn.setText("知道了");
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking and clearing dialog keeps a second tap from acting again.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
					finish();
					// The broadcast goes out after finish so any registered receivers can refresh
					// their counts.
					Intent intent = new Intent("com.galbedex.refusecount");
					sendBroadcast(intent);
				}
			}
		});
		// Not cancelable, so the button is the only way out, and it also closes the screen.
		dialog.setCancelable(false);
		dialog.show();
	}
}
