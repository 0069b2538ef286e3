/*
 * Settings screen that wires the follow, rating, about and back rows to their actions and keeps a
 * mute checkbox in step with a flag stored through a Syhc DAO. onCreate must run first: it fetches
 * syhcDao, sets the checkbox from the stored flag before attaching the listener, and reads the
 * channel number into marketId. When the rating row is tapped, marketId picks a market app package
 * from the market_info XML resource, and the store page opens in that app or in any market app.
 * Every failure in these steps is only printed or shown as a toast.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Syhc;
import com.galbedex.zzysds.ui.util.LoginDialog;
import com.galbedex.zzysds.ui.util.TidyBaseActivity;
import com.galbedex.zzysds.util.ToastUtils;

import org.xmlpull.v1.XmlPullParser;

public class OtherSettingsActivity extends TidyBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

  /*
  *声音
  */
  protected Dao<Syhc,Integer> syhcDao;
  /**
   * Channel number read once in onCreate from the manifest meta-data key BaiduMobAd_CHANNEL, 0
   * when the key is absent; getMarketPackageName matches it against market ids.
   */
  private int marketId;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_other_settings);
    findViewById(R.id.ib_back).setOnClickListener(this);
    ((TextView)findViewById(R.id.tv_topbar_title)).setText("其它设置");
    //隐藏搜索
    findViewById(R.id.ib_search).setVisibility(View.GONE);
    
    findViewById(R.id.ll_follow).setOnClickListener(this);//关注我们
    findViewById(R.id.ll_rating).setOnClickListener(this);//给个好评
    findViewById(R.id.ll_share).setVisibility(View.GONE);
    findViewById(R.id.ll_about).setOnClickListener(this);//关于我们
    CheckBox cbSilent=(CheckBox) findViewById(R.id.cb_silent);//静音
    try {
      // If this throws, syhcDao stays null and that null is what the later isCloseLing and
      // setCloseLing calls receive.
      syhcDao=FloatDeskApplication.getHelper().getSyhcDao();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    try {
      // The initial state is set before the listener is attached below, so this setChecked does
      // not reach onCheckedChanged and neither shows a toast nor writes the flag back.
      if (FactoryManager.getSyhcDao(OtherSettingsActivity.this).isCloseLing(syhcDao)) {
        cbSilent.setChecked(true);
      }else {
        cbSilent.setChecked(false);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    cbSilent.setOnCheckedChangeListener(OtherSettingsActivity.this);
    try {
      PackageManager pm = this.getPackageManager();
      ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(),
                                PackageManager.GET_META_DATA);
      // getInt falls back to 0 when the key is missing.
      marketId = info.metaData.getInt("BaiduMobAd_CHANNEL", 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onClick(View view) {
    switch(view.getId()){
    case R.id.ll_follow:
        // Without the client installed, the user is sent to install it instead of opening the
        // profile link.
        if(!LoginDialog.isAppInstalled(this, "com.sina.weibo")){//检查是否安装新浪微博客户端
            LoginDialog.InstallSina(this);
        }else{
            Intent weibo=new Intent();
            weibo.setAction("android.intent.action.VIEW");
            weibo.addCategory("android.intent.category.DEFAULT");
            // The sinaweibo scheme link is resolved by the installed client and opens a fixed user
            // profile.
            weibo.setData(Uri.parse("sinaweibo://userinfo?uid=1000000000"));
            startActivity(weibo);
        }
        break;
    case R.id.ll_rating:
        // packageName is null when no market entry matches marketId; the empty case opens any
        // market app, the non-empty case targets that one app.
        String packageName = getMarketPackageName(marketId);
        try {
            if (TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the market app start in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // startActivity throws ActivityNotFoundException when no installed app handles market
            // links, which leads here.
            ToastUtils.show(OtherSettingsActivity.this, "您所安装的版本在本机未找到对应市场，请直接反馈我们！");
        }
        try {
            if(!TextUtils.isEmpty(packageName)){
               Log.d("OtherSettingActivity", "packageName " + packageName);
               Uri uri = Uri.parse("market://details?id=" + getPackageName());
               Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
               goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               // setPackage limits resolution to the chosen market app; if that app is absent,
               // startActivity throws and the catch retries without the restriction.
               goToMarket.setPackage(packageName);
               startActivity(goToMarket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 指定市场打开失败时改用任意市场
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            } catch (Exception e1) {
                e1.printStackTrace();
                ToastUtils.show(OtherSettingsActivity.this, "您所安装的版本在本机未找到对应市场，请直接反馈我们！");
            }
        }
        break;
    case R.id.ll_share:
        Intent forward = new Intent(this, InformationShareActivity.class);
        startActivity(forward);
        break;
    case R.id.ll_about:
        Intent aboutUs = new Intent(this, AboutUsActivity.class);
        startActivity(aboutUs);
        break;
    case R.id.ib_back:
       finish();
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    try {
      // Checked means the ring is closed, so true is stored and the toast reports it.
      if(isChecked){
        ToastUtils.show(this, "已关闭铃声");
        FactoryManager.getSyhcDao(OtherSettingsActivity.this).setCloseLing(syhcDao, true);
      }else {
        ToastUtils.show(this, "已开启铃声");
        FactoryManager.getSyhcDao(OtherSettingsActivity.this).setCloseLing(syhcDao, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   *  根据不同市场id获取包名
   */
  private String getMarketPackageName(int marketId) {
      String packageName = null;
      // Scans the market_info XML for the first market element whose id attribute equals marketId
      // as a decimal string (marketId 0 matches id "0") and returns its package_name attribute; it
      // returns null when nothing matches, and a parse error is swallowed so null is returned as
      // well.
      XmlResourceParser parser = getResources().getXml(R.xml.market_info);
      int eventType;
      try {
          eventType = parser.getEventType();
          while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                  String name = parser.getName();
                  if (name.equals("market")) {
                      String id = String.valueOf(marketId);
                      if (id.equals(parser.getAttributeValue(null, "id"))) {
                          packageName = parser
                                  .getAttributeValue(null, "package_name");
                          return packageName;
                      }
                  }
                  break;
              }
              eventType = parser.next();
          }
      } catch (Exception e) {
      } finally {
          // The finally block also runs after the early return inside the loop, so the parser is
          // closed on every path.
          parser.close();
      }
      return packageName;
  }
  
}
