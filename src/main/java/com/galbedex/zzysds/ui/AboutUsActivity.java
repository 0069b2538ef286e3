/*
 * Shows an about screen with the installed version, a three-row menu and an update check. On
 * creation it fills the title and version label, binds the menu and sends a background version
 * request whose result can only add a badge to the third row. Tapping a row opens feedback after a
 * login check, shows a contact dialog, or runs a manual version check that reuses the same
 * response handler with a different request type. onClick handles the ids to_upgrade_txt and
 * next_upgrade_txt: both dismiss the stored upgrade dialog, and the first also starts the download
 * service.
 */
package com.galbedex.zzysds.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.AbListViewActivity;
import com.galbedex.zzysds.ui.util.CornerListView;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.UpgradeDialog;
import com.galbedex.zzysds.ui.util.customdialog.CustomDialog;
import com.galbedex.zzysds.util.JudgeUtil;
import com.galbedex.zzysds.util.PpyUpgradeServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AboutUsActivity extends AbListViewActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView titleText;
	private CornerListView listView;
	/**
	 * Progress dialog for the manual check, created when row 2 is tapped and dismissed in the
	 * handler's onFinish for request type 1.
	 */
	private ProgressDialog dialog;
	/**
	 * Assigned only when a manual check finds the installed version at or below the server's
	 * forced version; onClick dismisses it.
	 */
	private UpgradeDialog upgradeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.about);
		init();
		setListener();
	}
	private void init(){
		backBtn = (ImageButton)findViewById(R.id.ib_back);
		titleText = (TextView)findViewById(R.id.tv_topbar_title);
		String format = getResources().getString(R.string.about_us_title);
		titleText.setText(String.format(format, getResources().getString(R.string.app_name)));
		findViewById(R.id.ib_search).setVisibility(View.GONE);

		TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		format = getResources().getString(R.string.version_name);
		// When the version name is empty, neither the label nor the background update check is set
		// up.
		String versionName = JudgeUtil.getInstallApkInfo(AboutUsActivity.this);
		if (!TextUtils.isEmpty(versionName)) {
			tvVersionName.setText(String.format(format, versionName));
			// Background check with request type 0: its onFinish only swaps in a badged adapter
			// and never shows a dialog or message.
			initVersionUpdateInfo(versionName);
		}
		
		listView = (CornerListView)findViewById(R.id.about_list);

		// Rows start without the update badge; the keys item and badge fill the title and badge
		// views, in that order.
		SimpleAdapter adapter2 = new SimpleAdapter(this,
				  getDataSource2(false),
				  R.layout.simple_list_item_1,
				  new String[] { "item", "badge"},
				  new int[] { R.id.item_title, R.id.badge});

		listView.setAdapter(adapter2);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				AboutUsActivity.this.finish();
			} 
		});		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> parent,final View view,int position,long id) { 
		    	switch (position) {
				case 0:
					// Feedback opens only when getUserWin returns 10; any other value shows the
					// login dialog with argument 0 instead.
					int userId = FactoryManager.getUserManager().getUserWin(AboutUsActivity.this, getUserSystem(AboutUsActivity.this));
					if (userId != 10) {
						LoginDialog.initDialog(AboutUsActivity.this, 0);
					} else {
						FeedbackAPI.initAnnoy(AboutUsActivity.this.getApplication(), Configuration.BAICHUANKEY);
						// openFeedbackActivity returns a non-empty message when it cannot open,
						// and that message is shown as a toast.
						String errorMsg = FeedbackAPI.openFeedbackActivity(AboutUsActivity.this);
						if (!TextUtils.isEmpty(errorMsg)) {
							Toast.makeText(AboutUsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					
					break;
				case 1:
					final CustomDialog dialog1 = new CustomDialog(AboutUsActivity.this);
					dialog1.setTitle("联系客服");
					dialog1.addContentView(createContactServiceView());
					dialog1.show();

					break;
				case 2:
					dialog = CustomProgressDialog.show(AboutUsActivity.this, null,"正在检查软件是否有新的版本...");
					String versionName = JudgeUtil.getInstallApkInfo(AboutUsActivity.this);
					// Request type 1 makes onFinish dismiss the progress dialog and report the
					// outcome.
					if (versionName != null && versionName.length() > 0) {
						FactoryManager.getGetObject().isUpgradeApps(versionName, AboutUsActivity.this, new MyAsyncHttpResponseHandler(1));
					}
					break;
				default:
					break;
				}
		    }    		    
		});
	}
	
	private View createContactServiceView(){
		View view = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.layout_contact_service_dialog_view,null);
    	TextView tvServicePhone = (TextView) view.findViewById(R.id.tv_service_phone);
    	
    	// The phone and QQ numbers come from string resources and are captured as final values for
    	// the click listeners.
    	final String phoneNum = getResources().getString(R.string.contact_service_phone_number);
    	tvServicePhone.setText(String.format(getResources().getString(R.string.contact_service_phone), phoneNum));
    	tvServicePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Uri uri = Uri.parse("tel:" + phoneNum);  
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(intent);
			}
		});
    	TextView tvServiceQQ = (TextView) view.findViewById(R.id.tv_service_qq);
    	final String qqNum = getResources().getString(R.string.contact_service_qq_number);
    	tvServiceQQ.setText(String.format(getResources().getString(R.string.contact_service_qq), qqNum));
    	tvServiceQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The android.text ClipboardManager is used, whose setText copies plain text.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(qqNum);
				Toast.makeText(AboutUsActivity.this, "QQ号码已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
	
	private void initVersionUpdateInfo(String versionName) {
		FactoryManager.getGetObject().isUpgradeApps(versionName, this, new MyAsyncHttpResponseHandler(0));
	}
	/**
	 * Builds the rows in the order the click positions 0, 1 and 2 expect; isOlder puts the update
	 * drawable in the third row's badge, otherwise the badge is 0.
	 */
	public List<Map<String, Object>> getDataSource2(boolean isOlder) {  
	  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	  Map<String, Object> map = new HashMap<String, Object>();
	  map.put("item", "用户反馈");
	  map.put("badge", 0);  
	  list.add(map);

	  map = new HashMap<String, Object>();
	  map.put("item", "联系客服");
	  map.put("badge", 0);
	  list.add(map);

	  map = new HashMap<String, Object>();
	  map.put("item", "检查新版本");
	  map.put("badge", isOlder ? R.drawable.ic_version_update_tag : 0);
	  list.add(map);
	  
	  return list;  
	}  
	/**
	 * onSuccess stores the body as text and onFailure sets a flag; onFinish, which the async
	 * library calls after either one, acts on them. reqType 0 is the background badge check and 1
	 * is the manual check.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private String response;
		private int reqType;
		private boolean failed;
		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			response = new String (responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			failed = true;

		}
		@Override
		public void onFinish() {			
			if (reqType == 0) {
				// A reply starting with yes means a newer version exists, so the adapter is
				// rebuilt with the third row badged.
				if(response != null && response.startsWith("yes")){
					SimpleAdapter adapter2 = new SimpleAdapter(AboutUsActivity.this,
							  getDataSource2(true),
							  R.layout.simple_list_item_1,
							  new String[] { "item", "badge"},
							  new int[] { R.id.item_title, R.id.badge});
	
					listView.setAdapter(adapter2);
				}
			} else if (reqType == 1) {
				if(dialog!=null && dialog.isShowing())
		        {
					dialog.dismiss();
					dialog.cancel();
		        }
				if(response != null && response.startsWith("yes")){
					// Everything after the first # is split on #. Index 2 is the forced-upgrade
					// version and indices 3 onward become the dialog text, one per line. For
					// example, yes#a#b#2.5#fix1#fix2 gives a, b, 2.5, fix1, fix2, so the version
					// is 2.5 and the text is fix1 and fix2 on two lines.
					String[] retVals = response.substring(response.indexOf("#")+1).split("#");
					String info = "";
					for(int i = 3;i<retVals.length;i++)
					{
						info += retVals[i]+"\n";
					}
					// Drops the newline that the loop appends after the last line.
					if(info.endsWith("\n"))
						info = info.substring(0,info.lastIndexOf("\n"));
					float forcingUp = Float.parseFloat(retVals[2]);
					String versionName = JudgeUtil.getInstallApkInfo(AboutUsActivity.this);
					// Both versions are compared as floats, so the installed version name has to
					// parse as a single decimal number.
					float curVersion = Float.parseFloat(versionName);
					// The dialog appears only when the installed version is at or below the forced
					// one, e.g. 2.4 or 2.5 against 2.5; 2.6 shows nothing.
					if(curVersion <= forcingUp)
					{
						upgradeDialog = UpgradeDialog.createDialog(AboutUsActivity.this,"亲 , 运势大师升级为"+forcingUp+"版本了!" ,info ,"马上升级", "下次再说");
					}
				} else if (failed) {
					// This message is shown only when there was no yes reply and onFailure ran; a
					// successful reply without yes is reported as already up to date.
					AboutUsActivity.this.showErrorMsg("检查新版本失败，请稍后再试！");
				} else {
					AboutUsActivity.this.showErrorMsg("这已是最新版本！");
				}
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismisses the dialog and passes the download address to PpyUpgradeServices under the
		// extra key downUrl.
		case R.id.to_upgrade_txt:// 升级
			UpgradeDialog.dismiss(upgradeDialog);
			Intent intent = new Intent(AboutUsActivity.this ,PpyUpgradeServices.class);
			intent.putExtra("downUrl" ,"http://test.update-server.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
			startService(intent);
			break;
		case R.id.next_upgrade_txt:// 下次再说
			UpgradeDialog.dismiss(upgradeDialog);
			break;
		}
	}
}
