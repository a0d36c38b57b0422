/*
 * Opens an address handed over by the launching screen in an in-app WebView, with a progress bar
 * and a bar title that follows the loaded page. initData stores the address and initView
 * configures the WebView and loads it, so the field must be set before initView runs. Back steps
 * through the page history before closing, and onDestroy tears the WebView down before the
 * activity's own teardown.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 扫码得到的网址（如工行e商管家的商户注册页）在应用内打开，标题取网页标题。
 */
public class ICBCWebViewActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.bg_webview_progress)
    private ProgressBar progressBar;

    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_data_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The launcher's object must be a String or the cast throws; the value is read only by
        // loadUrl in initView.
        url = (String) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("详情", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is visible below 100 and gone at 100, e.g. 40 shows it at 40, and a
                // later load starting below 100 shows it again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the bar keeps 详情 or the last non-empty title.
                if (!TextUtils.isEmpty(title)) {
                    setTitle3(title, R.mipmap.ic_back, "", ICBCWebViewActivity.this);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while there is history; on the first page the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is swapped for empty content and its history cleared, then the view is
            // detached from its parent before destroy(), and the field is nulled so the check
            // skips a second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
