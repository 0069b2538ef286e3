/*
 * Feedback screen that shows a help text and posts the user's message together with a contact.
 * getData first shows the text cached under "sm_reply_back", then fetches a fresh copy through
 * AsyncHttp 0, which saves it and displays it only when nothing was cached. The submit button
 * checks both fields, shows a progress dialog and posts through asyncHttp. Its onFinish dismisses
 * the dialog through handler message 0 and closes the screen when the submission succeeds.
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
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.util.BearException;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 *	@desc:意见反馈
 */
public class FeedbackActivity extends BaseActivity{
	private ImageButton backBtn=null;//返回按钮
	private TextView titleText=null;//标题文本
	private TextView toastText=null;//反馈提示
	private EditText contentEdit=null,contactEdit=null;//内容和联系方式编辑框
	private Button feedBtn=null;//反馈按钮
	
	/**缓存的后台说明字符串*/
	private String cachedBack=null;
	private ProgressDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		init();
		getData();
		setListener();
	}
	
	private void init(){
		backBtn=(ImageButton)findViewById(R.id.ib_back);
		titleText=(TextView)findViewById(R.id.tv_topbar_title);
		titleText.setText("反馈");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		toastText=(TextView)findViewById(R.id.feed_toast_txt);
		contentEdit=(EditText)findViewById(R.id.inputcontent_edit);
		contactEdit=(EditText)findViewById(R.id.contact_edit);
		feedBtn=(Button)findViewById(R.id.comit_feed_btn);
	}
	
	private void getData(){
		try {
			MemoryJson memoryJson=FactoryManager.getMemoryJsonDao(this).SelectByLogo(memoryDao, "sm_reply_back");
			if (memoryJson!=null) {
				this.cachedBack=memoryJson.getJson();
			}
			
			if (cachedBack!=null&&cachedBack.length()>0) {
				toastText.setText(cachedBack);
			}
			// The fresh text is requested even when a cached copy exists, so a newer text is saved
			// for the next visit.
			FactoryManager.getParameterManager().getBackString(this, new AsyncHttp(0));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		feedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contact=contactEdit.getText().toString().trim();
				// The contact is checked before the content, so when both are empty only the
				// contact message is shown.
				if (contact==null||contact.length()==0) {
					showErrorMsg("请输入联系方式！");
					return;
				}
				String input=contentEdit.getText().toString().trim();
				if (input==null||input.length()==0) {
					showErrorMsg("请输入要反馈的内容！");
					return;
				}
				dialog=CustomProgressDialog.show(FeedbackActivity.this, null, "正在提交...");
				try {
					FactoryManager.getPostObject().addFeedback(FeedbackActivity.this, 
							getUserSystem(FeedbackActivity.this),
							input,contact, asyncHttp);
				} catch (BearException e) {
					// Dismisses the progress dialog opened just above, because no reply will
					// arrive to close it.
					handler.sendEmptyMessage(0);
					showErrorMsg(e);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Only what 0 is handled, and it dismisses the progress dialog if one was shown.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		};
	};
	
	/**提交反馈的回调*/
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler(){
		
		private String sucContent;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content=new String(responseBody);
			sucContent=content;
		}
		
		@Override
		public void onFinish() {
			// The dialog is dismissed before the result is judged. HasDatas decides success from
			// the stored body, and onFailure never sets that body.
			handler.sendEmptyMessage(0);
			if (HasDatas(sucContent)) {
				showSuccessMsg("反馈成功!");
				FeedbackActivity.this.finish();
			}else {
				showErrorMsg("反馈失败,请重试!");
			}
			
		}
	};
	
	private class AsyncHttp extends AsyncHttpResponseHandler{
		
		private int from;
		
		public AsyncHttp(int from){
			this.from=from;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// A failed fetch replaces the shown text, including a cached one, with the built-in
			// message.
			toastText.setText("您的宝贵意见是我们前进的动力，感谢您的支持！");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (responseBody!=null) {
				try {
					String content=new String(responseBody);
					if (from==0) {//后台说明
						if (HasDatas(content)) {//有数据
							FactoryManager.getMemoryJsonDao(FeedbackActivity.this).InsertOrUpdate(memoryDao, "sm_reply_back", content);
							// The fresh text is displayed only when the cache was empty; otherwise
							// the cached copy stays on screen and the saved new text appears on
							// the next visit.
							if (cachedBack==null||cachedBack.length()==0) {//缓存为空或者空字符串
								toastText.setText(content);
							}
						}else {
							toastText.setText("您的宝贵意见是我们前进的动力，感谢您的支持！");
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
			}
		}
	}
	
	
}
