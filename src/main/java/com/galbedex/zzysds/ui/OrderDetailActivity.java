/*
 * Shows one order, read from a DearCountInfo passed as a serializable intent extra. The header
 * depends on the signed-in user's appraise type: type 1 shows the customer's name and avatar in
 * masterImg, and any other type shows the master's name and avatar in userImg. Avatar paths that
 * already start with "http" are used as they are, and other paths get a fixed media base address
 * put in front. After the header, the order fields are written into their text views.
 */
package com.galbedex.zzysds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.DearCountInfo;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.util.joooonho.SelectableRoundedImageView;
import com.galbedex.zzysds.util.Formater;

import java.text.ParseException;

public class OrderDetailActivity extends BaseActivity{
	private ImageButton backBtn;
	private TextView userNameText,onText,timeText,sexText,
	birthdayText,addressText,phoneText,qqText,emailText,contentText;
	private TextView titleText;
	private SelectableRoundedImageView userImg,masterImg;
	private DearCountInfo dcInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		// Read before showData, which uses it for the header and the order fields.
		dcInfo = (DearCountInfo) getIntent().getSerializableExtra("DearCountInfo");
		// Called before showData, because showData uses the inherited imageLoader and options.
		initImageLoader();
		init();
		showData();
		setListener();
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.ib_back);
		titleText = (TextView) findViewById(R.id.order_detail_title);
		userImg = (SelectableRoundedImageView) findViewById(R.id.user_head);
		masterImg = (SelectableRoundedImageView) findViewById(R.id.detail_user_img);
		userNameText = (TextView) findViewById(R.id.order_user_txt);
		onText = (TextView) findViewById(R.id.order_number_txt);
		timeText = (TextView) findViewById(R.id.order_time_txt);
		sexText = (TextView) findViewById(R.id.order_sex_txt);
		birthdayText = (TextView) findViewById(R.id.order_birthday_txt);
		addressText = (TextView) findViewById(R.id.order_address_txt);
		phoneText = (TextView) findViewById(R.id.order_telphone_txt);
		qqText = (TextView) findViewById(R.id.order_qq_txt);
		emailText = (TextView) findViewById(R.id.order_email_txt);
		contentText = (TextView) findViewById(R.id.order_content_text);
	}
	
	private void showData(){
		UserSystem userSystem = getUserSystem(this);
		if(userSystem != null){
			// Type 1 shows the customer's details, and every other type shows the master's
			// details.
			if(userSystem.getAppraiseType() == 1){
				titleText.setText("“"+ dcInfo.getUsername() + "”的订单详情");
				userImg.setVisibility(View.GONE);
				masterImg.setVisibility(View.VISIBLE);
				// Stays null when there is no avatar path, and is still passed to displayImage.
				String headurl = null ;
				if(dcInfo.getUserurl() != null){
					// The "http" prefix also matches "https" addresses, so those are kept as they
					// are.
					if(dcInfo.getUserurl().startsWith("http")){
						headurl = dcInfo.getUserurl();
					}else{
						headurl = "http://media.example/sm/media/" + dcInfo.getUserurl();
					}
				}
				imageLoader.displayImage(headurl, masterImg, options);
				userNameText.setText(dcInfo.getUsername() + "");
				
			}else{
				titleText.setText("我的订单详情");
				userImg.setVisibility(View.VISIBLE);
				masterImg.setVisibility(View.GONE);
				String headurl = null ;
				if(dcInfo.getMasterheadurl() != null){
					if(dcInfo.getMasterheadurl().startsWith("http")){
						headurl = dcInfo.getMasterheadurl();
					}else{
						headurl = "http://media.example/sm/media/" + dcInfo.getMasterheadurl();
					}
				}
				imageLoader.displayImage(headurl, userImg, options);
				userNameText.setText(dcInfo.getMastername() + "");
			}
		}
		
		if(dcInfo != null){
			onText.setText(dcInfo.getOrderid()+"");
			try {
				// If the creation time cannot be parsed, the stack trace is printed and the time
				// view keeps its layout text.
				timeText.setText(Formater.returnTimeDesChange(dcInfo.getCreateTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A value of 0 shows the first label, and any other value shows the second.
			if(dcInfo.getSex() == 0){
				sexText.setText("男");
			}else{
				sexText.setText("女");
			}
			birthdayText.setText(dcInfo.getBirthday());
			addressText.setText(dcInfo.getIncunabulum());
			phoneText.setText(dcInfo.getPhonenum());
			qqText.setText(dcInfo.getQqnum());
			emailText.setText(dcInfo.getAddr());
			contentText.setText(dcInfo.getContent() + "");
		}
	}
	
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
