/*
 * Sends the two custom-fortune requests as form POSTs to fixed URLs through HttpUtil. Each method
 * returns at once, and the reply reaches the supplied handler.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.manager.CustomFortuneManager;
import com.galbedex.zzysds.net.util.HttpUtil;

public class CustomFortuneManagerImpl implements CustomFortuneManager {

    @Override
    public void customfortune(Context context,int appUserId,int constellationtype,AsyncHttpResponseHandler async){

        String url = "http://test.fortune.example:9183/sm/askquestion/customfortune.html";
        RequestParams params = new RequestParams();
        // The keys given to put are the names the server receives, so renaming them changes the
        // request itself.
        params.put("appuserId",appUserId);
        params.put("constellationtype",constellationtype);
        HttpUtil.post(context, url, params, async);
    }
    @Override
    public void getcustomfortune(Context context,int appuserId,int userpaikey,int fortuneTimeType,AsyncHttpResponseHandler async){
        String url = "http://test.fortune.example:9183/sm/askquestion/getcustomfortune.html";
        RequestParams params = new RequestParams();
        params.put("appuserId", appuserId);
        // The userpaikey argument is sent under the key "kind", so the request contains no
        // parameter named userpaikey.
        params.put("kind", userpaikey);
        params.put("fortuneTimeType", fortuneTimeType);
        HttpUtil.post(context, url, params, async);
    }

}
