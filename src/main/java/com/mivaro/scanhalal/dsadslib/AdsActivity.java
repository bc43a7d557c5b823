/*
 * The screen hides the title and status bar, then loads the URL from the "url" extra in a WebView.
 */
package com.mivaro.scanhalal.dsadslib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.scanhalal.R;

import timber.log.Timber;

/**
 * Shows the ad page at the "url" extra full screen; the close button finishes.
 */
public class AdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ads);

        String url = getIntent().getStringExtra("url");
        Timber.v("Full screen ad : " + url);

        WebView webView = (WebView) findViewById(R.id.act_ads_webview);
        // Keeps the page's own links inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.act_ads_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started the ad.
                finish();
            }
        });
    }
}
