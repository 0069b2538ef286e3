/*
 * Posts the three information-list requests to fixed URLs through HttpUtil. Results reach the
 * supplied handler, and nothing is returned or stored here.
 */
package com.galbedex.zzysds.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.zzysds.manager.InformationManager;
import com.galbedex.zzysds.net.util.HttpUtil;

public class InformationManagerImpl implements InformationManager {

    @Override
    public void greatkindlist(Context context, int appuserId, AsyncHttpResponseHandler async) {
        String url = "http://test.fortune.example:9183/sm/askquestion/greatkindlist.html";
        RequestParams params = new RequestParams();
        params.put("appuserId", appuserId);
        HttpUtil.post(context, url, params, async);
    }

    @Override
    public void greatlist(Context context, int appuserId, int page, int size,
                          int questionkindid, AsyncHttpResponseHandler async) {
        String url = "http://test.fortune.example:9183/sm/askquestion/greatlist.html";
        RequestParams params = new RequestParams();
        params.put("appuserId", appuserId);
        params.put("page", page);
        // A size of 0 leaves the parameter out of the request entirely, rather than sending
        // size=0.
        if (size != 0)
            params.put("size", size);
        params.put("questionkindid", questionkindid);
        HttpUtil.post(context, url, params, async);
    }

    @Override
    public void greatalllist(Context context, int appuserId, AsyncHttpResponseHandler async, int page) {
        String url = "http://test.fortune.example:9183/sm/askquestion/zixuntoutiao.html";
        RequestParams params = new RequestParams();
        params.put("appuserId", appuserId);
        params.put("page", page);
        HttpUtil.post(context, url, params, async);
    }

}
