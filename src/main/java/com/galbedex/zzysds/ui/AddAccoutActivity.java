/*
 * Form for adding a cash-out account of one of three kinds (bank card, Alipay, WeChat) for the
 * user id passed in the launching intent. onCreate requests the bank list; the reply fills types
 * and list, and handler message 0 then binds the spinner. Changing the radio selection calls
 * CheckType, which sets type and the account's type and relabels the form. Saving validates the
 * fields in order, copies them into account and posts it with the selected banktypeId. A reply of
 * "1" sets result code 1 and closes the screen.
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Account;
import com.galbedex.zzysds.dao.entity.BankType;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.StringUtils;
import com.galbedex.zzysds.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddAccoutActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton backBtn;
	private RadioGroup typeGroup;
	private RadioButton bankCardRadio;
	private RadioButton alipayRadio;
	private RadioButton wechatRadio;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView txt1;
	private EditText cardEdit;
	private LinearLayout bankLinear;
	private Spinner bankSpinner;
	private EditText remarkEdit;
	private LinearLayout defaultLinear;
	private RadioButton defaultRadio;
	private Button saveBtn;
	/**
	 * -1 when the intent has no "appuserid" extra; sent unchanged with both requests.
	 */
	private int appuserId;//用户id
	private Account account;
	/**
	 * 0 bank card, 1 Alipay, 2 WeChat, as set by CheckType; the account type stored on account is
	 * this value plus one.
	 */
	private int type = 0;
	/**
	 * Bank names in the same order as types, so one spinner position indexes both lists.
	 */
	private List<String> list;
	private List<BankType> types;
	/**
	 * Set to the first bank when the list loads and then follows the spinner; it is sent with the
	 * save request for every account type.
	 */
	private int banktypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);
		list = new ArrayList<String>();
		account = new Account();
		// Type 1 matches the bank-card radio that InitData checks.
		account.setAccountType(1);
		// Not the default account until the user taps the default row.
		account.setIsdefault(0); 
		appuserId = getIntent().getIntExtra("appuserid", -1);
		init();
		getBankType();
		InitData();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		typeGroup = (RadioGroup) findViewById(R.id.type_group);
		bankCardRadio = (RadioButton) findViewById(R.id.bank_card_radio);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		wechatRadio = (RadioButton) findViewById(R.id.wechat_radio);
		nameEdit  = (EditText) findViewById(R.id.account_name_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		txt1 = (TextView) findViewById(R.id.account_txt_1);
		cardEdit = (EditText) findViewById(R.id.account_card_edit);
		bankLinear = (LinearLayout) findViewById(R.id.account_linear4);
		bankSpinner = (Spinner) findViewById(R.id.account_bank_spinner);
		remarkEdit = (EditText) findViewById(R.id.account_remarks_edit);
		defaultLinear = (LinearLayout) findViewById(R.id.default_account_linear);
		defaultRadio = (RadioButton) findViewById(R.id.default_account_radio);
		saveBtn = (Button) findViewById(R.id.account_save_btn);
	}

	private void getBankType(){
		FactoryManager.getAccountManager().getBankType(this, appuserId, new AsyncHttpResponse(0));
	}
	
	private void InitData() {
		// This runs before setListener registers the group listener, so CheckType is not called;
		// the bank-card labels come from the layout and the account type from onCreate.
		bankCardRadio.setChecked(true);
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		defaultLinear.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position arg2 indexes types because list was built from types in the same order.
				banktypeId = types.get(arg2).getBanktypeId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			} 
		});
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The mode is chosen by comparing the checked button's text with three fixed
				// labels; text that matches none leaves type unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) AddAccoutActivity.this.findViewById(radioButtonId);
				String checked = rb.getText().toString();
				if (checked.equals("银行储蓄卡")) {
					CheckType(0);
				}else if (checked.equals("支付宝钱包")) {
					CheckType(1);
				}else if (checked.equals("微信")) {
					CheckType(2);
				}
			}
		});
		remarkEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
				if (s != null && s.length() > 0) {
					account.setRemarks(s.toString());
				}else {
					account.setRemarks("");
				}
					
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
		case R.id.default_account_linear:
			// Tapping the row toggles the radio; isdefault becomes 1 when the radio turns on and 0
			// when it turns off.
			boolean isCheck = defaultRadio.isChecked();
			if (isCheck) {
				account.setIsdefault(0);
			}else {
				account.setIsdefault(1);
			}
			defaultRadio.setChecked(isCheck?false:true);
			break;
		case R.id.account_save_btn:
			 // Checks run in the order name, phone, then card or account number; the first failure
			 // shows a message and breaks out of the switch without sending anything.
			 final String name = nameEdit.getText().toString().trim();
			 if (name == null || name.length() == 0) {
				if (type == 0) {
					showErrorMsg("请输入您的银行卡帐户名");
				}else if(type == 1){
					showErrorMsg("请输入您的支付宝帐户名");
				}else if (type == 2) {
					showErrorMsg("请输入您的微信帐户名");
				}
				break;
			}else {
				account.setName(name);
			}
			 String phonenumber = phoneEdit.getText().toString().trim();
			 if (phonenumber == null || phonenumber.length() == 0) {
				showErrorMsg("请输入您的真实手机号");
				break;
			}else {
				if (!StringUtils.isMobileNO(phonenumber)) {
					showErrorMsg("请输入正确的手机号码");
					break;
				}
				account.setPhonenumber(phonenumber);
			}
			
			String banknumber = cardEdit.getText().toString().trim();
			// Only bank cards get a format check through TextUtils.checkBankCard; Alipay and
			// WeChat numbers only need to be non-empty.
			if (type == 0) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的银行卡卡号！");
					break;
				} else {
					if (!TextUtils.checkBankCard(banknumber)) {
						showErrorMsg("请输入正确的银行卡卡号！");
						break;
					}
				}
			}else if (type == 1) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的支付宝帐号！");
					break;
				}
			}else if (type == 2) {
				if (banknumber == null || banknumber.length() == 0) {
					showErrorMsg("请输入您的微信帐号！");
					break;
				}
			}
			// The number field is stored as banknumber for every account type.
			account.setBanknumber(banknumber);
			FactoryManager.getAccountManager().addCashAccount(this, appuserId, banktypeId, account, new AsyncHttpResponse(1));
			break;
		}
	}
	
	/**
	 * E.g. CheckType(1) sets type 1 and account type 2, shows the Alipay hints and hides the
	 * bank-selection row, which is shown again only for type 0.
	 */
	private void CheckType(int type) {
		this.type = type;
		account.setAccountType(type + 1);
		if (type == 0) {
			nameEdit.setHint("请输入您的银行卡帐户名");
			txt1.setText("银行卡号 : ");
			cardEdit.setHint("请输入您的银行卡卡号");
			bankLinear.setVisibility(View.VISIBLE);
		}else if (type == 1) {
			nameEdit.setHint("请输入您的支付宝帐户名");
			txt1.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的支付宝帐号");
			bankLinear.setVisibility(View.GONE);
		}else if (type == 2) {
			nameEdit.setHint("请输入您的微信帐户名");
			txt1.setText("支付帐号 : ");
			cardEdit.setHint("请输入您的微信帐号");
			bankLinear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created with the activity; message 0 binds list to the spinner after the bank-type reply.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0://设置适配器
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddAccoutActivity.this, R.layout.spinner_item_1, list);
				adapter.setDropDownViewResource(R.layout.account_spinner_item); // 设置样式
				bankSpinner.setAdapter(adapter);
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * One instance per request; from chooses how the reply is handled (0 bank types, 1 add
	 * account). After a failure content is still null, so the bank list stays empty or the add
	 * reports failure.
	 */
	private class AsyncHttpResponse extends AsyncHttpResponseHandler{
		//0-获取银行类型
		//1-添加账户
		private int from;
		private String content;
		public AsyncHttpResponse(int from) {
			this.from = from;
		}
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			this.content = content;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}
		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					// Parsing is skipped unless HasDatas accepts the body.
					if (content != null && HasDatas(content) ) {
						types = FactoryManager.getFromJson().fromJson(content, "BankType");
						if (types != null && types.size() > 0) {
							// The first bank becomes the selected bank, matching the spinner's
							// initial position.
							banktypeId = types.get(0).getBanktypeId();
							for (int i = 0; i < types.size(); i++) {
								list.add(types.get(i).getBankname());
							}
							handler.sendEmptyMessage(0);
						}
					}
				}else if (from == 1) {
					// Only the exact body "1" counts as success.
					if (content != null && content.equals("1")) {
						showSuccessMsg("添加账户成功！");
						Intent intent = new Intent();
						// Result code 1 with an empty intent tells the calling screen that an
						// account was added.
						AddAccoutActivity.this.setResult(1, intent);
						AddAccoutActivity.this.finish();
					}else {
						showErrorMsg("添加账户失败!");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
			}
		} 
	}
}
