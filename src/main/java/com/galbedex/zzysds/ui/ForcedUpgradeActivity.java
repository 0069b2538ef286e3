/*
 * Shows an upgrade prompt built from the AndroidVersion passed in the launching intent. It either
 * offers to install an apk already present at a fixed external-storage path or starts
 * PpyUpgradeServices to download it. While downloading, a receiver registered in onCreate for
 * "com.service.progress" updates a label and progress bar. At 100 it hands off to a handler, which
 * unregisters the receiver, opens the installer on the same path and broadcasts
 * "com.galbedex.close". The url field is computed once in onCreate and shared by the file check,
 * the install dialog and the handler.
 */
package com.galbedex.zzysds.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AndroidVersion;
import com.galbedex.zzysds.util.PpyUpgradeServices;

import java.io.File;

/**
 * 强制升级提示界面
 */

public class ForcedUpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 更新包在sd卡上的路径
     */
    private String url;
    /**
     * 版本数据封装对象
     */
    private AndroidVersion androidVersion;

    //控件
    private LinearLayout infoLinear;
    private TextView titleTxt, contentTxt, upgradeTxt, nextTxt;
    private RelativeLayout upgradeRelative;
    private TextView txt;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_tips);
        // The extra must be present, because androidVersion is dereferenced on the next line and
        // in showData.
        androidVersion = (AndroidVersion) getIntent().getSerializableExtra("AndroidVersion");

        // Built from the version description, so "3.2" gives "<external
        // storage>/sm/upgrade/zhiming3.2.apk". Both install intents open this same path.
        url = Environment.getExternalStorageDirectory() + "/sm/upgrade/zhiming" + androidVersion.getVersiondes() + ".apk";

        // init must run first, because showData and setListener use the views it looks up.
        init();
        showData();
        setListener();

        // Stays registered until the handler sees completion or onDestroy runs.
        broad = new ResufeNumBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.service.progress");
        registerReceiver(broad, filter);
    }

    /**
     * 初始化控件
     */
    private void init() {
        infoLinear = (LinearLayout) findViewById(R.id.upgrade_info_linear);
        titleTxt = (TextView) findViewById(R.id.tips_title_txt);
        contentTxt = (TextView) findViewById(R.id.tips_content_txt);
        upgradeTxt = (TextView) findViewById(R.id.to_upgrade_txt);
        nextTxt = (TextView) findViewById(R.id.next_upgrade_txt);

        upgradeRelative = (RelativeLayout) findViewById(R.id.upgradeing_relative);
        txt = (TextView) findViewById(R.id.upgrade_view_text1);
        bar = (ProgressBar) findViewById(R.id.content_view_progress);
    }

    /**
     * 展示数据
     */
    private void showData() {
        titleTxt.setText("亲 , 运势大师升级为" + androidVersion.getVersiondes() + "版本了!");
        // The message uses '#' as its line separator, so "a#b#" becomes "a\nb\n", and the check
        // below turns that into "a\nb".
        String content = androidVersion.getMsg().replace("#", "\n");
        // Only one trailing newline is removed here; trim then strips any remaining edge
        // whitespace.
        if (content.endsWith("\n")) {
            content = content.substring(0, content.lastIndexOf("\n"));
        }
        contentTxt.setText(content.trim());
    }

    /**
     * 监听器
     */
    private void setListener() {
        upgradeTxt.setOnClickListener(this);
        nextTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_upgrade_txt:  //点击立即升级(判断sd的更新包是否存在)
                if (url != null && url.length() > 0) {
                    File file = new File(url);
                    // When the apk already exists, the break inside this block skips the download
                    // and only the install dialog is shown.
                    if (file.exists()) {
                        showHasDialog();
                        break;
                    }
                }
                // Swaps the info panel for the progress panel before the service starts, so
                // progress broadcasts have a visible target.
                infoLinear.setVisibility(View.GONE);
                upgradeRelative.setVisibility(View.VISIBLE);
                Intent intent = new Intent(ForcedUpgradeActivity.this, PpyUpgradeServices.class);
                intent.putExtra("version", androidVersion.getVersiondes());
                intent.putExtra("downUrl", "http://test.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=mrkj_sm_jj&complete=0");
                startService(intent);
                break;

            case R.id.next_upgrade_txt: //点击暂无升级,应该隐藏这个弹出框
                // Finishing alone does not notify the rest of the app; the broadcast below carries
                // isClose=false to listeners of the close action.
                finish();
                Intent intents = new Intent("com.galbedex.close");
                intents.putExtra("isClose",false);
                sendBroadcast(intents);
                break;
            default:
                break;
        }
    }

    /**
     * 当sd中已经存在要安装的apk的时候弹出对话框提示安装
     */
    private void showHasDialog() {
        new AlertDialog.Builder(this).setTitle("更新提示：").setMessage("您已经下载过最新的包了，是否立即安装?")
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is consumed, which keeps the prompt open until
        // one of its buttons is used.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 接收下载进度的广播
     */
    private class ResufeNumBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 将下载窗口的进度发送到当前界面
             */
            int show = intent.getIntExtra("downloadCount", 0);
            if (show == 100) {
                handler.sendEmptyMessage(2);
            } else {
                txt.setText("下载中" + show + "%");
                bar.setProgress(show);
            }
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 2 is the only one posted, by the receiver when the download reaches 100.
            if (msg.what == 2) {
                // Setting broad to null stops onDestroy from unregistering it again, which would
                // throw IllegalArgumentException.
                if (broad != null) {
                    unregisterReceiver(broad);
                    broad = null;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
                startActivity(intent);
                Intent intents = new Intent("com.galbedex.close");
                intents.putExtra("isClose",false);
                sendBroadcast(intents);
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });

    private ResufeNumBroad broad;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only reached with a live receiver when the download never reported completion.
        if (broad != null) unregisterReceiver(broad);
    }

}
