/*
 * Shows the zodiac pairing page in a WebView, with a back button that closes the screen and the
 * top-right button reused to share the same page through InformationShareActivity.
 */
package com.galbedex.zzysds.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.zzysds.R;

// 属相配对
public class ZodiacPairingActivityTwo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selftest_web);

        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("生肖配对");
        // The button is hidden and then shown again below, so it ends up visible as the share
        // button.
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        ImageButton ib_search = (ImageButton) findViewById(R.id.ib_search);
        ib_search.setVisibility(View.VISIBLE);
        ib_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZodiacPairingActivityTwo.this, InformationShareActivity.class);
                intent.putExtra("shareurl", "http://test.app.example:9183/sm/selfhtml/shengxiao.html");
                // Request code 0 is passed with the page address under "shareurl".
                ZodiacPairingActivityTwo.this.startActivityForResult(intent, 0);
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://test.app.example:9183/sm/selfhtml/shengxiao.html");
        WebSettings webSetting = webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when none exists.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setJavaScriptEnabled(true);
        // Every clicked link is loaded in this same WebView, and returning true keeps it from
        // opening in another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
