/*
 * Loads the "link" extra into a JavaScript-enabled WebView and lets the page's own title fill the
 * bar when no "title" extra is given. The WebView is destroyed together with the screen.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.utils.StringUtils;

/**
 * A web page: Intent extras "title" (title bar text; when empty the page's own title) and "link"
 * (the URL). Links inside the page open here too; BACK goes back in the page first.
 */
public class CommonActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_head_title);
        webView = (WebView) findViewById(R.id.wv_common);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Checked on every title change, so a page title never overrides a given title.
                if (StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A missing or empty title leaves the bar blank until the page reports its own.
        initTopBar(getIntent().getStringExtra("title"));
        String link = getIntent().getStringExtra("link");
        // Without a link nothing loads and the page stays blank.
        if (!StringUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; it must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
