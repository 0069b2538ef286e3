/*
 * Runs a fortune-stick screen: the user tilts the phone or taps a button, a stick image swings,
 * and then the draw result is fetched from the server and shown in two dialogs in turn. Sensor
 * callbacks and the button both lead to getData, whose response handler builds an HTML string and
 * posts message 3 to the Handler. Message 3 dismisses the progress dialog and shows the stick
 * dialog, whose button opens the result dialog. The Handler's message codes, the single dialog
 * field and outMsgHtml are the state that the sensor, network, share and broadcast callbacks
 * share. Sharing goes through the Umeng controller, and results also arrive by a
 * "com.galbedex.share" broadcast.
 */
package com.galbedex.zzysds.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.json.bean.SmSelfTestingValuesJson;
import com.galbedex.zzysds.listeners.LotteryService;
import com.galbedex.zzysds.ui.util.CustomProgressDialog;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.NewSensorManagerHelper;
import com.galbedex.zzysds.util.BearException;
import com.galbedex.zzysds.util.LotteryUtil;
import com.galbedex.zzysds.util.OpenLingUtil;
import com.galbedex.zzysds.util.StringUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

public class ShakeSignActivityTwo extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Plays the R.raw.cq sound when the automatic button or the again button starts a draw, and is
     * released in onDestroy.
     */
    private OpenLingUtil openling=null;
    private boolean isHasTest=false;
    /**
     * One field holds whichever dialog is current: a progress dialog, the stick dialog, the result
     * dialog or a share progress dialog. Each show replaces the reference, so a dismiss always
     * acts on the latest one.
     */
    private Dialog dialog=null;
    private Animation anim;
    
    /**
     * Set once a tilt beyond ±10 has been seen, and stays true afterwards, so zero readings only
     * count toward a fetch after a real shake.
     */
    private boolean isHasYao=false;

    private ImageView shakeImg;
    private Button autoBtn;
    
    private NewSensorManagerHelper sensorHelper;
    /**
     * Counts zero-tilt readings since the last strong tilt, which resets it to 0; small nonzero
     * tilts leave it unchanged.
     */
    private int size=0;
    
    private int smSelfTestingId;
    private List<SmSelfTestingValuesJson> valuesList=null;
    private TextView tvQian;
    
    private Button btnRes;
    private PopupWindow popupWindow;
    private Button btn_again;
    private OpenLingUtil openLeft;
    private boolean isLogin=false;

    private ImageButton backBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_two);
        // Sent with the request in getData; it is -1 when the starting intent has no such extra.
        smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
        openling=new OpenLingUtil(this, R.raw.cq, syhcDao);
        openLeft=new OpenLingUtil(this, R.raw.left, syhcDao);
        anim=AnimationUtils.loadAnimation(this, R.anim.rotate1);
        init();
        setListener();
        // Replaces the shared controller in Configuration on every onCreate, so later share and
        // OAuth calls use this instance.
        Configuration.mController = UMServiceFactory
				.getUMSocialService(
						"http://app.example",
						RequestType.SOCIAL);

		setSsoHandler();
		supportPlatform();
		setShareContent(
				"http://test.example/sm/media/default/test/test11.jpg",
				"刚玩了运势大师的观音灵签，碉堡了！快来看看你的运气如何吧！http://app.example",
				"http://app.example");
        // Registered here and unregistered in onDestroy, so share-result broadcasts are only
        // handled while this screen exists.
        receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerUnexported(this, receiver, filter);
    }
    
    private void init(){
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        shakeImg=(ImageView) findViewById(R.id.shake_aval_img);
        autoBtn=(Button) findViewById(R.id.automatic_swing_check_btn);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fetches again only when getUserWin returns 10 and isLogin is set, and then clears the
        // flag so it happens once per return.
        if(FactoryManager.getUserManager().getUserWin(this, getUserSystem(this))== 10 && isLogin){
            getData();
            isLogin=false;
        }
    }
	
	// 私有方法(初始化)
    @SuppressWarnings("deprecation")
	private void setListener() {
        sensorHelper=new NewSensorManagerHelper(this);
        sensorHelper.setOnShakeListener(new NewSensorManagerHelper.OnShakeListener() {
            @Override
            public void shake(int drgee) {
                try {
                    // A tilt beyond ±10 counts as a shake: it plays the left sound, marks the
                    // screen as shaken and restarts the zero count. For example, 12 triggers it,
                    // but -5 does not.
                    if(drgee!=0&&(drgee<-10||drgee>10)){
                        openLeft.openLing(ShakeSignActivityTwo.this);
                        isHasYao=true;
                        size=0;
                    }
                    // Pushes the angle 10 degrees further from zero, so 5 draws at 15 and -12 at
                    // -22, while 0 stays 0 and brings the image back upright.
                    if(drgee<0){
                        drgee-=10;
                    }else if(drgee>0){
                        drgee+=10;
                    }
                    shakeImg.setRotation(drgee);
                    // After a shake, the sixth zero reading (size 6 > 5) stops the sensor,
                    // straightens the image and requests the result, so the stick settles before
                    // the fetch.
                    if(isHasYao&&drgee==0){
                        ++size;
                        if(size>5){
                            sensorHelper.stop();
                            shakeImg.setRotation(0);
                            getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        backBtn.setOnClickListener(this);
        autoBtn.setOnClickListener(this);
    }
	
	private void getData() {
	    // Kept in dialog so that message 3 or the failure paths can dismiss it.
	    dialog=CustomProgressDialog.show(this, null, "出签中···");
	    // The reply is handled by asyncHttp below.
	    FactoryManager.getGetObject().getSmSelfTestingValuesJson(this, getUserSystem(this), smSelfTestingId, null, asyncHttp);
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode+"  "+resultCode);
        }
    }
	/**
	 * Built from the latest successful response and read by showResDialog, so it has to be filled
	 * before the result dialog opens.
	 */
	String outMsgHtml="";
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler() {
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset, and HasData decides whether
            // it is worth parsing.
            String content=new String(responseBody);
            if(content!=null&&HasData(content)){
                try {
                    valuesList=FactoryManager.getFromJson().fromJson(content, "SmSelfTestingValuesJson");
                    // Resets the text at the first item so a new response replaces the old one,
                    // but an empty list leaves the previous text in place. Each outMsg is followed
                    // by a line break and eight non-breaking spaces, so "A" and "B" render as A,
                    // then an indented B.
                    for(int i=0;i<valuesList.size();i++){
                        if(i==0){
                            outMsgHtml="";
                        }
                        outMsgHtml+=valuesList.get(i).getOutMsg()+"<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                    }
                    // Waits 2 s so the "drawing" progress dialog stays up, then message 3 swaps it
                    // for the stick dialog.
                    handler.sendEmptyMessageDelayed(3, 2*1000);
                } catch (BearException e) {
                    e.printStackTrace();
                    // Message 1 dismisses the progress dialog when the JSON cannot be parsed.
                    handler.sendEmptyMessage(1);
                    showErrorMsg("解签失败！");
                }
                
            }else{
                showErrorMsg("解签失败！");
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showErrorMsg("解签失败！");
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
                dialog.cancel();
            }
        }
        
        @Override
        public void onFinish() {
        }
    };
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages 3 and 5 so that no dialog or fetch starts after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        try {
            openling.cloaseLing();
            unregisterReceiver(receiver);
            // The lottery observer key is only unregistered when it is positive.
            if (lotteryServiceKey > 0) {
                LotteryService
                        .unregisteredObserver(lotteryServiceKey);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
	   
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // position indexes the inherited platforms array, so the list order must match that array.
        SHARE_MEDIA platform = platforms[position];
        // WeChat targets need the WeChat app and otherwise prompt its install; the other platforms
        // go through OAuth first.
        if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
			if(!LoginDialog.isAppInstalled(this, "com.tencent.mm")){
				LoginDialog.InstallWechat(this);
			}else{
				directShare(platform);
			}
		}else if (doOauthVerify(platform)) {
			directShare(platform);
		}
    }
    
    /**
     * Returns true only when the platform is already authenticated. Otherwise it starts an
     * asynchronous OAuth whose onComplete shares by itself and returns false, so the caller does
     * not share twice. Sina without its app only prompts the install.
     */
    private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean isAuthendicate = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			isAuthendicate = true;
		} else {
			if(SHARE_MEDIA.SINA.equals(platform)&&!LoginDialog.isAppInstalled(this, "com.sina.weibo")){
				LoginDialog.InstallSina(this);
			}else{
				Configuration.mController.doOauthVerify(this, platform,
						new SocializeListeners.UMAuthListener() {
							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {

								handler.sendEmptyMessage(1);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform) + "授权失败");
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// Authorization counts as successful only when a non-empty uid
								// comes back.
								if (value != null
										&& !TextUtils.isEmpty(value
												.getString("uid"))) {
									// 用户已经认证过,直接执行分享
									directShare(platform);
								} else {
									handler.sendEmptyMessage(1);
									showErrorMsg(StringUtils
											.convertPlateformToStr(platform)+ "授权失败,请重试!");
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {

								handler.sendEmptyMessage(1);
								showErrorMsg(StringUtils
										.convertPlateformToStr(platform) + "授权被取消");
							}

						});
			}
		}
		return isAuthendicate;
	}
    
    private void directShare(SHARE_MEDIA platform){
        // Message 0 shows the sharing progress dialog, and the callbacks below dismiss it.
        handler.sendEmptyMessage(0);
		Configuration.mController
				.directShare(this, platform, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if(dialog != null){
							dialog.dismiss();
						}
						// Status 200 means success. A lottery observer is then registered when
						// LotteryUtil says the share lottery is shown.
						if (eCode == 200) {
							handler.sendEmptyMessage(1);
							Toast.makeText(ShakeSignActivityTwo.this,
									StringUtils.convertPlateformToStr(platform)+"分享成功", Toast.LENGTH_SHORT).show();
							if (LotteryUtil.isShownShareLottery(ShakeSignActivityTwo.this)) {
								LotteryService.registeredObserver(
										ShakeSignActivityTwo.this, false);
							}
						} else {
							handler.sendEmptyMessage(1);
							Toast.makeText(ShakeSignActivityTwo.this,
									StringUtils.convertPlateformToStr(platform)+"分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
    }
    
    @SuppressWarnings("deprecation")
    private void showDialog(){
        // Replaces the progress dialog reference, which message 3 has just dismissed.
        dialog=new Dialog(this);
        View dialogContentView=View.inflate(this, R.layout.qian_dialog, null);
        tvQian=(TextView) dialogContentView.findViewById(R.id.text_qian);
        btnRes=(Button) dialogContentView.findViewById(R.id.btn_resloution);
        tvQian.setText("一支签");
        btnRes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The stick dialog closes before showResDialog stores the result dialog in the
                // same field.
                dialog.dismiss();
                showResDialog();
            }
        });
        Window window = dialog.getWindow();
        // A transparent background lets the layout's own background and shape show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(dialogContentView);
        // Touching outside does not close the dialog, so the user proceeds through the result
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    @SuppressWarnings("deprecation")
    private void showResDialog(){
        dialog=new Dialog(this);
        View resView=View.inflate(this, R.layout.shake_lingqian_dialog_bg, null);
        btn_again=(Button) resView.findViewById(R.id.aval_again_test);
        resultWeb=(TextView) resView.findViewById(R.id.aval_result_web);
        // The text is HTML: the <br> and &nbsp; added in onSuccess become line breaks and
        // indentation.
        resultWeb.setText(Html.fromHtml(outMsgHtml.trim()));
        resView.findViewById(R.id.share_sina).setOnClickListener(this);
        resView.findViewById(R.id.share_weixin).setOnClickListener(this);
        resView.findViewById(R.id.share_qq).setOnClickListener(this);
        resView.findViewById(R.id.share_kzone).setOnClickListener(this);
        // The share row is set GONE, so the four share buttons wired above are not visible in this
        // dialog.
        resView.findViewById(R.id.ll_share).setVisibility(View.GONE);
        btn_again.setOnClickListener(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(resView);
        dialog.show();
    }
    private TextView resultWeb;
    /**
     * Message codes: 0 shows the sharing progress, 1 dismisses and clears dialog, 2 closes
     * popupWindow, 3 swaps the progress dialog for the stick dialog, 4 shows the coin-gift
     * progress, and 5 stops the sensor and fetches.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            int what=msg.what;
            if(0==what){
                dialog=CustomProgressDialog.show(ShakeSignActivityTwo.this, null,"分享中...");
            }else if(1==what){
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }else if(4==what){
                dialog=CustomProgressDialog.show(ShakeSignActivityTwo.this, null,"分享成功,正在赠送金币...");
            }else if(3==what){
                // Expects dialog to still be the progress dialog from getData, since message 3 is
                // only sent after a successful parse.
                dialog.dismiss();
                showDialog();
            }else if(2==what){
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }else if(what==5){
                sensorHelper.stop();
                shakeImg.setRotation(0);
                getData();
            }
            // Returning false lets the Handler's own handleMessage also run.
            return false;
        }
    });
    
    /**
     * Treats shareId 0 as success and any other value as failure. Intents without shareId only
     * dismiss the current dialog.
     */
    private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialog != null){
				dialog.dismiss();
			}
			if(intent!=null&&intent.hasExtra("shareId")){
				int shareId =  intent.getIntExtra("shareId", -1);
				if(shareId == 0){
					handler.sendEmptyMessage(1);
					Toast.makeText(ShakeSignActivityTwo.this, "分享成功", Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(ShakeSignActivityTwo.this)) {
						LotteryService.registeredObserver(
								ShakeSignActivityTwo.this, false);
					}
				}else{
					handler.sendEmptyMessage(1);
					Toast.makeText(ShakeSignActivityTwo.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	
	private MyReceiver receiver;
	
    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform;
        switch (v.getId()) {
        case R.id.automatic_swing_check_btn:
            try {
                sensorHelper.stop();
                openling.openLing(this);
                shakeImg.startAnimation(anim);
                // Removing pending 5s first means repeated taps within 400 ms cause a single
                // fetch.
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 400);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            break;
        case R.id.share_sina:
            // Each share button picks a fixed index into platforms, so this mapping depends on the
            // order supportPlatform sets up.
            platform=platforms[4];
            if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
    			directShare(platform);
    		}else if (doOauthVerify(platform)) {
    			directShare(platform);
    		}
            break;
            
        case R.id.share_weixin:
            platform=platforms[0];
            if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
    			if(!LoginDialog.isAppInstalled(this, "com.tencent.mm")){
    				LoginDialog.InstallWechat(this);
    			}else{
    				directShare(platform);
    			}
    		}else if (doOauthVerify(platform)) {
    			directShare(platform);
    		}
            break;
        case R.id.share_qq:
            platform=platforms[2];
            if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
    			directShare(platform);
    		}else if (doOauthVerify(platform)) {
    			directShare(platform);
    		}
            break;
        case R.id.share_kzone:
            platform=platforms[1];
            if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
    			directShare(platform);
    		}else if (doOauthVerify(platform)) {
    			directShare(platform);
    		}
            break;
        case R.id.ib_back:
            finish();
            break;
        // Closes the result dialog and starts a new draw the same way as the automatic button.
        case R.id.aval_again_test:
            dialog.dismiss();
            sensorHelper.stop();
            try {
                openling.openLing(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            shakeImg.startAnimation(anim);
            handler.sendEmptyMessageDelayed(5, 400);
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Dismisses whichever dialog is current so none is left attached while the activity is
        // paused.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
