/*
 * Edits an existing withdrawal account passed in the launching intent, then sends the changed
 * account back to the server. onCreate fills the form from the account and, only for account type
 * 1, requests the bank list; AsyncHttpResponse parses that list and posts message 0 so the handler
 * fills the spinner. Three listeners write into the shared account object: the remark watcher on
 * every edit, the default row on each tap, and save after validating the fields. The bank spinner
 * and the handler both set banktypeId, which save sends with the update request (tag 1); on
 * success the activity returns result code 1 and finishes.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.BankType;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UpdateAccoutActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The three type radios are made unclickable in init, so they only show the account type and
	 * never change it.
	 */
	private ImageButton backBtn;
	private RadioButton bankCardRadio, alipayRadio, wechatRadio;
	private EditText nameEdit, phoneEdit, cardEdit, remarkEdit;
	private TextView txt1;
	private LinearLayout bankLinear, defaultLinear;
	private Spinner bankSpinner;
	private RadioButton defaultRadio;
	private Button saveBtn;

	/**
	 * appuserId is -1 when the intent lacks "appuserid"; banktypeId keeps its default 0 unless a
	 * bank list loads or a spinner item is picked.
	 */
	private int appuserId, banktypeId;
	private Account account;
	/**
	 * Filled from the bank list response; its order matches list, so a spinner index also indexes
	 * types.
	 */
	private List<BankType> types;

	/**
	 * Bank names shown in the spinner, and position is the index of the account's current bank
	 * within them.
	 */
	private List<String> list;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);
		list = new ArrayList<String>();

		appuserId = getIntent().getIntExtra("appuserid", -1);
		// With no "Account" extra a blank Account is used, so the later getters in ShowInfo,
		// getBankType and onClick have an object to call.
		account = (Account) getIntent().getSerializableExtra("Account");
		if (account == null) {
			account = new Account();
		}
		// init must run first because ShowInfo and setListener use the views it looks up.
		init();
		ShowInfo();
		getBankType();
		setListener();
	}

	private void init() {
		((TextView) findViewById(R.id.account_txt)).setText("提现账户");

		backBtn = (ImageButton) findViewById(R.id.ib_back);
		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		bankCardRadio.setClickable(false);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		alipayRadio.setClickable(false);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		wechatRadio.setClickable(false);
		nameEdit = (EditText) findViewById(R.id.account_name_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		txt1 = (TextView) findViewById(R.id.account_txt_1);
		cardEdit = (EditText) findViewById(R.id.account_card_edit);
		bankLinear = (LinearLayout) findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarkEdit = (EditText) findViewById(R.id.account_remarks_edit);
		defaultLinear = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
		saveBtn = (Button) findViewById(R.id.account_save_btn);
		// The form uses the add-account layout, so only the title and button text are changed
		// here.
		saveBtn.setText("保存修改");
	}

	/**
	 * Type 1 shows the bank row and a card-number label; types 2 and 3 hide it and use an account
	 * label; any other type leaves the layout as it is.
	 */
	private void ShowInfo() {
		if (account != null) {
			if (account.getAccountType() != null
					&& account.getAccountType() == 1) {
				bankCardRadio.setChecked(true);
				txt1.setText("银行卡号:");
				cardEdit.setHint("请输入您的银行卡卡号");
				bankLinear.setVisibility(View.VISIBLE);
			} else if (account.getAccountType() != null
					&& account.getAccountType() == 2) {
				alipayRadio.setChecked(true);
				txt1.setText("支付帐号 : ");
				cardEdit.setHint("请输入您的支付宝帐号");
				bankLinear.setVisibility(View.GONE);
			} else if (account.getAccountType() != null
					&& account.getAccountType() == 3) {
				wechatRadio.setChecked(true);
				txt1.setText("支付帐号 : ");
				cardEdit.setHint("请输入您的微信帐号");
				bankLinear.setVisibility(View.GONE);
			}

			if (account.getName() != null) {
				nameEdit.setText(account.getName());
			}
			if (account.getPhonenumber() != null) {
				phoneEdit.setText(account.getPhonenumber());
			}
			if (account.getBanknumber() != null) {
				cardEdit.setText(account.getBanknumber());
			}

			if (account.getRemarks() != null) {
				remarkEdit.setText(account.getRemarks());
			}

			// Only an isdefault of exactly 1 checks the radio; any other value leaves it
			// unchecked.
			if (account.getIsdefault() == 1) {
				defaultRadio.setChecked(true);
			} else {
				defaultRadio.setChecked(false);
			}
		}
	}

	/**
	 * Only bank card accounts need the bank list; the response handler is tagged 0 so onFinish
	 * parses the list.
	 */
	private void getBankType() {
		if (account.getAccountType() != null
				&& account.getAccountType() == 1) {
			FactoryManager.getAccountManager().getBankType(
					UpdateAccoutActivity.this, appuserId,
					new AsyncHttpResponse(0));
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		defaultLinear.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the spinner index, valid in types because list and types are built in
				// the same loop.
				banktypeId = types.get(arg2).getBanktypeId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Each edit is copied straight into account, so save never reads remarkEdit itself.
		remarkEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					account.setRemarks(s.toString());
				} else
					account.setRemarks("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.account_save_btn:
			// Trimming makes a blank entry such as "   " count as empty and fail the check.
			String name = nameEdit.getText().toString().trim();
			// The error text depends on the account type; with any other type no message shows,
			// but save still stops.
			if (name == null || name.length() == 0) {
				if (account.getAccountType() != null
						&& account.getAccountType() == 1) {
					showErrorMsg("请输入您的银行卡帐户名");
				} else if (account.getAccountType() != null
						&& account.getAccountType() == 2) {
					showErrorMsg("请输入您的支付宝帐户名");
				} else if (account.getAccountType() != null
						&& account.getAccountType() == 3) {
					showErrorMsg("请输入您的微信帐户名");
				}
				return;
			} else {
				account.setName(name);
			}

			String phonenumber = phoneEdit.getText().toString().trim();
			if (phonenumber == null || phonenumber.length() == 0) {
				showErrorMsg("请输入您的真实手机号");
				return;
			} else {
				account.setPhonenumber(phonenumber);
			}

			// Type 1 needs a non-empty number that passes TextUtils.checkBankCard; types 2 and 3
			// only need non-empty text; other types get no check.
			String banknumber = cardEdit.getText().toString().trim();
			if (account.getAccountType() != null
					&& account.getAccountType() == 1) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的银行卡卡号！");
					return;
				} else if (!TextUtils.checkBankCard(banknumber)) {
					showErrorMsg("请输入正确的银行卡卡号！");
					return;
				}
			} else if (account.getAccountType() != null
					&& account.getAccountType() == 2) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的支付宝帐号！");
					return;
				}
			} else if (account.getAccountType() != null
					&& account.getAccountType() == 3) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的微信帐号！");
					return;
				}
			}
			account.setBanknumber(banknumber);

			FactoryManager.getAccountManager().updateCashAccount(
					UpdateAccoutActivity.this, appuserId, banktypeId, account,
					new AsyncHttpResponse(1));
			break;
		// Tapping the row flips both the flag and the radio: a checked radio sets isdefault 0 and
		// unchecks, an unchecked one sets 1 and checks.
		case R.id.default_account_linear:
			boolean isCheck = defaultRadio.isChecked();
			if (isCheck) {
				account.setIsdefault(0);
			} else {
				account.setIsdefault(1);
			}
			defaultRadio.setChecked(!isCheck);
			break;
		}
	}

	/**
	 * One handler class serves both requests; from is 0 for the bank list and 1 for the account
	 * update.
	 */
	private class AsyncHttpResponse extends AsyncHttpResponseHandler {
		private String content;
		private int from;

		public AsyncHttpResponse(int from) {
			this.from = from;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is only stored here; onFinish acts on it, so after a failure content stays
			// null, nothing loads for tag 0 and tag 1 shows the failure message.
			String content = new String(responseBody);
			this.content = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					if (content != null && HasDatas(content)) {
						types = FactoryManager.getFromJson().fromJson(
								content, "BankType");
						if (types != null && types.size() > 0) {
							for (int i = 0; i < types.size(); i++) {
								// The bank whose name equals the account's bank type name is
								// preselected; the last match wins, and with no match position
								// stays 0, selecting the first bank.
								if (types.get(i).getBankname().equals(account.getBankTypeName())) {
									position = i;
								}
								list.add(types.get(i).getBankname());
							}
							// The spinner is filled through the handler's message 0 rather than
							// inside this loop.
							handler.sendEmptyMessage(0);
						}
					}
				} else if (from == 1) {
					// Only the exact body "1" counts as success; the caller receives result code
					// 1.
					if (content != null && content.equals("1")) {
						showSuccessMsg("修改账户成功！");
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
					} else {
						showErrorMsg("修改账户失败!");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message 0 binds the collected names to the spinner; other messages are ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						UpdateAccoutActivity.this, R.layout.spinner_item_1,
						list);
				adapter.setDropDownViewResource(R.layout.account_spinner_item);
				bankSpinner.setAdapter(adapter);
				bankSpinner.setSelection(position);
				// banktypeId is set here as well, so it matches the preselected bank even before
				// the user touches the spinner.
				banktypeId  = types.get(position).getBanktypeId();
				break;
			default:
				break;
			}
			return false;
		}
	});

}
