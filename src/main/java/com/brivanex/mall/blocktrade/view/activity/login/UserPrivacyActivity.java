/*
 * Shows the privacy policy page in a WebView with JavaScript on, and a plain WebViewClient keeps
 * link taps inside the view. Back first returns through the page history, and onDestroy blanks,
 * detaches and destroys the WebView before the activity's own teardown.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 隐私政策
 */
public class UserPrivacyActivity extends BaseActivity {
    /**
     * 与首次启动时的协议弹框加载同一份隐私政策
     */
    private static final String PRIVACY_URL = "https://www.shop.example/static/agreement/PrivacyPolicy.html";

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("隐私政策", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(PRIVACY_URL);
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
        // Returning true consumes the key, so the screen stays open while there is page history to
        // go back through.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is emptied, its history cleared and the view removed from its parent
            // before destroy(), and the field is nulled so the check skips it on any later pass.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
