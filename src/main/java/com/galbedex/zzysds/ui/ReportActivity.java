/*
 * Lets the user report another user. The UserSystem passed as the serializable extra "other"
 * labels the title and is sent through the post object's addFeedback, together with the complaint
 * text and a QQ or phone contact. A progress dialog covers the request, and the reply handler
 * drives the screen through handler messages: 1 dismisses the dialog, 0 closes the activity.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.util.BearException;

import org.apache.http.Header;

/**
 * 用户举报界面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener{
	/**返回上一个页面按钮*/
	private ImageButton backBtn;
	/**标题*/
	private TextView titleText;
	/**举报用户*/
	private UserSystem otherUser;
	/**输入要举报用户的问题资料*/
	private EditText contentEdit;
	/**输入qq或者电话号码*/
	private EditText qqOrPhoneEdit;
	/**提交按钮*/
	private Button commitBtn;
	private ProgressDialog dialog;
	/**
	 * Messages are handled in the order sent, so sending 1 then 0 dismisses the dialog before the
	 * activity finishes.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				ReportActivity.this.finish();
			}else if(msg.what==1){
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
					dialog=null;
				}
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		// May be null; init then keeps the layout's default title.
		otherUser=(UserSystem) getIntent().getSerializableExtra("other");
		init();
		setListener();
	}
	
	private void init(){
		backBtn=(ImageButton) findViewById(R.id.ib_back);
		titleText=(TextView) findViewById(R.id.report_title_txt);
		if(otherUser!=null&&otherUser.getUserName()!=null){
		     titleText.setText("举报"+otherUser.getUserName());
		}
		contentEdit=(EditText) findViewById(R.id.report_content_edit);
		qqOrPhoneEdit=(EditText) findViewById(R.id.qq_phone_edit);
		commitBtn=(Button) findViewById(R.id.report_commit_btn);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.report_commit_btn://提交
			String content=contentEdit.getText().toString().trim();
			// Both fields are required after trimming; the first empty one shows its prompt and
			// stops the submit.
			if(content==null||content.length()==0){
				showErrorMsg("请输入您要举报的用户的问题内容！");
				return;
			}
			String qqOrPhone=qqOrPhoneEdit.getText().toString().trim();
			if(qqOrPhone==null||qqOrPhone.length()==0){
				showErrorMsg("请输入您的QQ或者电话号码！");
				return;
			}
			//添加举报信息到服务器
			try {
				// The dialog is shown before the request so the reply handler or the catch below
				// can dismiss it with message 1.
				dialog=CustomProgressDialog.show(ReportActivity.this, null, "提交举报信息中...");
				FactoryManager.getPostObject().addFeedback(ReportActivity.this, this.otherUser, content, qqOrPhone, new AsyncHttp());
			} catch (BearException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
				showErrorMsg("提交失败!");
			}
			break;
		}
	}
	
	private class AsyncHttp extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String re=new String(responseBody);
			if(re!=null){
				// "1" means stored: show success, dismiss the dialog, then close; "0" dismisses it
				// and shows the failure prompt.
				if(re.equals("1")){//提交成功
					showSuccessMsg("提交成功！");
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
				}else if(re.equals("0")){//提交失败
					handler.sendEmptyMessage(1);
					showErrorMsg("提交失败!");
				}
			}else{
				handler.sendEmptyMessage(1);
				showErrorMsg("提交失败!");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			handler.sendEmptyMessage(1);
			// 网络异常时可能没有响应内容
			String re=responseBody!=null?new String(responseBody):null;
			if(re!=null){
				showErrorMsg(""+re);
			}
		}
	}

}
