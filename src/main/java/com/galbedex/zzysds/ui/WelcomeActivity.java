/*
 * Splash screen that sets up the app and then routes to the guide, login or main screen. onCreate
 * queues message 0 to start the background service after 500 ms and posts this activity as a
 * Runnable after 100 ms. run makes sure the home-screen shortcut exists once and then picks the
 * next screen, sending message 1, 2 or 3 after a further delay. handleMessage opens that screen
 * and finishes this one, and onDestroy drops the pending run and navigation messages.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MemoryJson;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.util.QuickUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 * Serves as both the callback of its own handler and the delayed startup task.
 */
public class WelcomeActivity extends BaseActivity implements Handler.Callback, Runnable {
    private Handler handler;

    @Override
    public boolean handleMessage(Message arg0) {
        // Case 0 starts the service, 1 opens login, 2 opens the main screen and 3 the launch
        // guide; every navigation case finishes this activity.
        switch (arg0.what) {
        case 0:
            Intent intent = new Intent("com.galbedex.zzysds.SmBackService");
            // Binding the action to this package makes the service intent explicit, which Android
            // requires for startService from version 5.0 on.
            intent.setPackage("com.galbedex.zzysds");
            startService(intent);
            break;
        case 1:
            Intent loto = new Intent(WelcomeActivity.this, AppLoginActivity.class);
            loto.putExtra("i", 0);
            loto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loto);
            finish();
            break;
        case 2:
            Intent loto2 = new Intent(WelcomeActivity.this, MainFragmentActivity.class);
            loto2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loto2);
            finish();
            break;
        case 3:
            Intent gotoy = new Intent(this, AppLaunchGuidePageActivity.class);
            startActivity(gotoy);
            finish();
            break;
        }
        // Returning true marks every message as handled here.
        return true;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.welcome_layout);
        handler = new Handler(this);
        // The handler is built on the main looper, so run and all messages execute on the UI
        // thread.
        handler.sendEmptyMessageDelayed(0, 500);
        handler.postDelayed(this, 100);
    }

    @Override
    protected void onDestroy() {
        // Removing the Runnable and messages 1 to 3 keeps a destroyed splash from opening another
        // screen.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        MobclickAgent.setDebugMode(false);
        // The shortcut step runs first, so the navigation delays in getUserWin start counting
        // after it.
        JudgeInstall();
        getUserWin();
    }

    /**
     * The "create_quick" flag row makes this work happen once: the shortcut is added only if
     * absent, and the flag is written either way. Exceptions are swallowed so startup goes on.
     */
    private void JudgeInstall() {
        try {
            boolean isExit = FactoryManager.getSyhcDao(WelcomeActivity.this).isExist(syhcDao, "create_quick");
            if (!isExit) {
                QuickUtil util = new QuickUtil();
                boolean boo = util.hasShortcut(this);
                if (!boo) {
                    util.addShortcut(this);
                }
                FactoryManager.getSyhcDao(WelcomeActivity.this).insertInto(syhcDao, "create_quick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the register request only while no "Register" flag row exists; AsyncHttp writes that
     * row when the server answers "1".
     */
    private void ToRegister() {
        try {
            boolean isexist = FactoryManager.getSyhcDao(this).isExist(syhcDao, "Register");
            if (!isexist) {
                FactoryManager.getGetObject().toRegister(WelcomeActivity.this, new AsyncHttp());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The guide shows when no "guide" record exists or the installed versionCode is higher than
     * its stored number. Example: stored "12" with versionCode 13 shows it. Any exception leaves
     * the flag false, falling through to login or main.
     */
    private void getUserWin() {
        boolean isShowGuide = false;
        try {
            Dao<MemoryJson, Integer> memoryDao = FactoryManager.getSmDbOpenHelper(this).getMemoryJsonDao();
            MemoryJson mj = FactoryManager.getMemoryJsonDao(this).SelectByLogo(memoryDao, "guide");
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            if (mj == null) {
                isShowGuide = true;
            } else {
                int localVersionCode = Integer.parseInt(mj.getSaveDate());
                if (packageInfo.versionCode > localVersionCode) {
                    isShowGuide = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShowGuide) {
            // The guide and login paths wait 1500 ms; the main screen waits 2000 ms.
            handler.sendEmptyMessageDelayed(3, 1500);
        } else {
            UserSystem user = getUserSystem(this);
            if (user == null)
                handler.sendEmptyMessageDelayed(1, 1500);
            else
                handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    private class AsyncHttp extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String content = new String(responseBody);
                if ("1".equals(content)) {
                    FactoryManager.getSyhcDao(WelcomeActivity.this).insertInto(syhcDao, "Register");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Failures record nothing, so a later ToRegister call sends the request again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

    }

}
