/*
 * Shows the beginner guide as a web page in a ProgressWebView, under a top bar whose back button
 * finishes the activity. The web view runs JavaScript with DOM storage and an application cache
 * kept in the app's cache directory. The loading view ends when the page finishes loading.
 * onDestroy clears that cache and the history, then destroys the web view.
 */
package com.galbedex.zzysds.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.DataLoadingView;
import com.galbedex.zzysds.ui.util.ProgressWebView;

/**
 * 新手指南Activity
 */
public class GuideActivity extends BaseActivity {

    private ProgressWebView webView = null;
    private ImageButton backBtn = null;
    private TextView titleText = null;
    private DataLoadingView loadingView;


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        titleText = (TextView) findViewById(R.id.titlename_text);
        titleText.setText("新手指南");
        loadingView = (DataLoadingView) findViewById(R.id.loadingView);

        webView = (ProgressWebView) findViewById(R.id.palmistry_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // setLayerType needs API 11, which the TargetApi annotation on onCreate covers; it makes
        // the web view render in software.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String dir = getApplicationContext().getCacheDir().getPath();
        webSettings.setAppCachePath(dir);
        // A cached copy is used even when it has expired, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://test.example/sm/media/sm40/sm_course.htm");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // This is the only place the loading view is ended.
                loadingView.endLoading();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GuideActivity.this.finish();

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the cache files on disk. destroy comes last because the web
        // view cannot be used after it.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroyDrawingCache();
        webView.destroy();

    }

}
