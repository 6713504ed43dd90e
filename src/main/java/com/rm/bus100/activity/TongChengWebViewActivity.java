/*
 * Hosts a web page in a WebView and reports back to its caller by result. The confirm button sets
 * RESULT_OK and closes. Back navigation first steps through the page's history and only then
 * leaves the screen.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ecx.ln.bus.R;

/**
 * The insurer's page with the order's insurance details (extras "url", "title"). The user confirms
 * them with the button below the page, which returns RESULT_OK; leaving returns RESULT_CANCELED.
 */
public class TongChengWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongcheng_web);
        initViews();
        setHeadTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.wv_tongcheng);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.btn_tongcheng_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, so the screen is only left once the first page is
        // reached.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
