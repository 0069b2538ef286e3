/*
 * Runs the screen where a signed-in user applies to become a forecaster. The launching Intent
 * supplies two thresholds that fill the tip text. One text watcher per input copies its trimmed
 * text into a field, and validData checks those fields. A valid, agreed submission is posted
 * through the post object with an AsyncHttp handler. Its onFinish shows a success popup or an
 * error. The caller gets RESULT_OK with an "is_master" extra: "0" when the user leaves, "2" after
 * confirming success.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.StringUtils;

import org.apache.http.Header;

/**
 *	申请成为预测师界面
 */
public class ApplyForForecasterActivity extends BaseActivity implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener{
		private ImageButton back_btn;
		//显示姓名 电话号ID号码 地址等信息
		private EditText master_name,master_tel,master_IDNo,master_adress,master_aplyReson,master_qq;
		//提醒信息
		private TextView tipsTxt;
		//申请条件值，用于提示文字
		private int cnsize,hfsize;
		//申请成功弹出框
		private PopupWindow sucess_pop;
		/**
		 * Starts true, so a submission passes the agreement check until onCheckedChanged reports
		 * the box unchecked.
		 */
		private boolean isAgree = true;
		/**
		 * Set only by MyTextWatcher; each stays null until its field is first edited, and
		 * validData treats null as empty.
		 */
		private String name,phoneNumber,qq,idNumber,contactAddress,applyReson;
		/**
		 * May be null; the apply handler then shows an error instead of posting.
		 */
		private UserSystem user;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.apply_for_forecaster_layout);
			// Both default to 0 when the extra is absent, and must be read before
			// ininWidgetAndSetListener builds the tip text from them.
			hfsize = getIntent().getIntExtra("hfsize", 0);
			cnsize = getIntent().getIntExtra("cnsize", 0);
			ininWidgetAndSetListener();
			user = getUserSystem(this);
		}
		
		/**
		 * Binds every input to its own MyTextWatcher and routes clicks to onClick and checkbox
		 * changes to onCheckedChanged.
		 */
		private void ininWidgetAndSetListener(){
			back_btn = (ImageButton)findViewById(R.id.ib_back);
			back_btn.setOnClickListener(this);
			
			master_name = (EditText)findViewById(R.id.name);
			master_name.addTextChangedListener(new MyTextWatcher(MyTextWatcher.NAME_EDIT));
			master_tel = (EditText)findViewById(R.id.phoneNumber);
			master_tel.addTextChangedListener(new MyTextWatcher(MyTextWatcher.PHONE_EDIT));
			master_qq = (EditText)findViewById(R.id.qq_edit);
			master_qq.addTextChangedListener(new MyTextWatcher(MyTextWatcher.QQ_EDIT));
					
			master_IDNo = (EditText)findViewById(R.id.idNumber);
			master_IDNo.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ID_EDIT));
			master_adress = (EditText)findViewById(R.id.contactAddress);
			master_adress.addTextChangedListener(new MyTextWatcher(MyTextWatcher.ADDRESS_EDIT));
			master_aplyReson = (EditText)findViewById(R.id.applyReson);
			master_aplyReson.addTextChangedListener(new MyTextWatcher(MyTextWatcher.RESON_EDIT));
		
			TextView txt = (TextView) findViewById(R.id.agreement);
			txt.setOnClickListener(this);
			((CheckBox)findViewById(R.id.agree)).setOnCheckedChangeListener(this);
			findViewById(R.id.apply).setOnClickListener(this);
			tipsTxt = (TextView)findViewById(R.id.apply_toast_txt);
			// With hfsize 10 and cnsize 3 the first line reads "...提问数满10个,而且采纳数满3个,即可申请认证大师".
			tipsTxt.setText("1.回复用户的提问数满"+hfsize+"个,"+"而且采纳数满"+cnsize+"个,即可申请认证大师\n"+"2.认证大师每月可申请金币兑换现金");
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.ib_back:
					Intent intent_back_01 = new Intent();
					// The caller receives RESULT_OK on every exit and tells the outcomes apart
					// only by this extra's value.
					intent_back_01.putExtra("is_master", "0");
					setResult(RESULT_OK,intent_back_01);
					finish();
					break;
				case R.id.agreement:
					//显示协议内容
					Intent intent = new Intent();
					intent.setClass(this,RegistAgreeActivity.class);
					startActivity(intent);
					break;
				case R.id.apply:
					// Checks run in order: field validation, then agreement, then a loaded user;
					// each failing step shows its own message.
					if(validData()){
						//验证完毕开始认证申请
						if(isAgree){
							if(user!=null)
								System.out.println("id:"+user.getUserId());
							// Read again from the views, trimmed the same way as the watcher
							// fields, so they match the values validData checked.
							String master_name_str = master_name.getText().toString().trim();
							String master_tel_str = master_tel.getText().toString().trim();
							String master_qq_str = master_qq.getText().toString().trim();
							String master_IDNO_str = master_IDNo.getText().toString().trim();
							String master_address_str = master_adress.getText().toString().trim();
							String master_applyReson_str = master_aplyReson.getText().toString().trim();
							try {
								if(user!=null){
									// Handler type 1 makes onSuccess keep the response body for
									// onFinish.
									FactoryManager.getPostObject().ApplyForForecaster(this,new AsyncHttp(1), 
																	user.getUserId(),master_name_str,master_tel_str,
																	master_qq_str,master_IDNO_str,master_address_str,
																	master_applyReson_str);
								}else{
									showErrorMsg("数据错误");
								}
			
							} catch (BearException e) {
								// A BearException only prints a stack trace; no message reaches
								// the user.
								e.printStackTrace();
							}
						}else
							showErrorMsg("您还未接受申请协议");
					}
					break;
				// Both buttons come from the success popup; the close button is set GONE there, so
				// confirm is the reachable path.
				case R.id.ib_dialog_close:	
				case R.id.confirm_btn:
					if(sucess_pop!=null&&sucess_pop.isShowing())
						sucess_pop.dismiss();
					Intent intent_back_02 = new Intent();
					intent_back_02.putExtra("is_master", "2");
					setResult(RESULT_OK,intent_back_02);
					finish();
					break;
				default:
					break;
			}
			
		}
		//返回键
		@Override
		public boolean onKeyDown(int keyCode,KeyEvent event){
			// The repeat-count check finishes only on the first key-down event, not on
			// auto-repeats while the key is held.
			if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				Intent intent_back_03 = new Intent();
				intent_back_03.putExtra("is_master", "0");
				setResult(RESULT_OK,intent_back_03);
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isAgree) {
			this.isAgree = isAgree;
		}
		
		/**
		 * Shows only the first failing rule's message. The QQ length must be 5 to 12 characters
		 * inclusive: "1234" fails and "12345" passes.
		 */
		private boolean validData(){
			boolean isValid = false;
			
			if(TextUtils.isEmpty(name)){
				showErrorMsg("请输入您的姓名！");
			}else if(TextUtils.isEmpty(phoneNumber)){
				showErrorMsg("请输入您的手机号码！");
			}else if(!StringUtils.isMobileNO(phoneNumber)){
				showErrorMsg("请输入正确的手机号码！");
			}else if(TextUtils.isEmpty(qq)){
				showErrorMsg("请输入您的QQ号码！");
			}else if(qq.length()<5 || qq.length()>12){
				showErrorMsg("请输入正确的QQ号码！");
			}else if(TextUtils.isEmpty(idNumber)){
				showErrorMsg("请输入您的身份证号！");
			}else if(!StringUtils.isIDNum(idNumber)){
				showErrorMsg("请输入正确的身份证号！");
			}else if(TextUtils.isEmpty(contactAddress)){
				showErrorMsg("请输入您的真实地址！");
			}else if(TextUtils.isEmpty(applyReson)){
				showErrorMsg("请填写您的专长和简介！");
			}else{
				isValid = true;
			}
			return isValid;
		}
		
		/**
		 * The type given at construction chooses where onSuccess stores the body; only type 1 is
		 * handled.
		 */
		class AsyncHttp extends AsyncHttpResponseHandler{
			private int type;
			private String sucContent;
			public AsyncHttp(int type){
				super();
				this.type = type;
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String content = new String(responseBody);
				switch(type){
					case 1:
						sucContent = content;
						break;
					default:
						break;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, and a failure leaves sucContent null, so
				// the error branch runs. The body must equal "1" exactly; "1\n" counts as failure.
				if(sucContent!=null&&"1".equals(sucContent)){
					sucess_pop = showApplysucessMsg();
					// The view looked up by R.id.sucess_msg only anchors the popup's window; the
					// popup is centred with no offset.
					sucess_pop.showAtLocation((View) findViewById(R.id.sucess_msg), Gravity.CENTER, 0, 0);
				}else{
					showErrorMsg("认证申请失败");
				}
			}
		}
		
		/**
		 * Builds a full-screen, focusable popup whose buttons call back into this activity's
		 * onClick, which dismisses it and finishes.
		 */
		private PopupWindow showApplysucessMsg(){
			View view = LayoutInflater.from(this).inflate(R.layout.apply_success_msg, null);
			PopupWindow popup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			ImageButton close_btn = (ImageButton)view.findViewById(R.id.ib_dialog_close);
			close_btn.setVisibility(View.GONE);
			close_btn.setOnClickListener(this);
			Button confirm_btn = (Button)view.findViewById(R.id.confirm_btn);
			// The font is loaded from the app assets each time the popup is built.
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Cartoon_founder_simplified.ttf");
			confirm_btn.setTypeface(font);
			confirm_btn.setOnClickListener(this);
			return popup;
		}
		
		/**
		 * Each EditText gets its own instance; whichEdit picks which activity field
		 * afterTextChanged overwrites.
		 */
		private class MyTextWatcher implements TextWatcher{
			/**
			 * Distinct codes 1 to 6, one per input field.
			 */
			public static final int NAME_EDIT = 0x0001;
			public static final int PHONE_EDIT = 0x0002;
			public static final int ID_EDIT = 0x0003;
			public static final int ADDRESS_EDIT = 0x0004;
			public static final int RESON_EDIT = 0x0005;
			public static final int QQ_EDIT = 0x0006;
			
			private int whichEdit;			
			public MyTextWatcher(int whichEdit){
				this.whichEdit = whichEdit;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any unmatched code falls to default and changes nothing.
				switch(whichEdit){
					case MyTextWatcher.NAME_EDIT:
						name = s.toString().trim();
						break;
					case MyTextWatcher.PHONE_EDIT:
						phoneNumber = s.toString().trim();
						break;
					case MyTextWatcher.ID_EDIT:
						idNumber = s.toString().trim();
						break;
					case MyTextWatcher.ADDRESS_EDIT:
						contactAddress = s.toString().trim();
						break;
					case MyTextWatcher.RESON_EDIT:
						applyReson = s.toString().trim();
						break;
					case MyTextWatcher.QQ_EDIT:
						qq = s.toString().trim();
						break;
					default:
						break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}}}
