/*
 * Shows one agreement in a WebView, chosen by an int code from the launching screen. initData
 * stores the code, and initView maps it to a title and an address in one switch, then loads the
 * page. Back walks the page history first, and onDestroy blanks, detaches and destroys the
 * WebView.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 协议页，按传入的编号显示对应的协议：10 开店协议，11 平台用户注册协议，12 账期服务协议。
 */
public class UserProtocolActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webView;

    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast needs an int-valued object from the launcher, and initView reads type after
        // this.
        type = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        String title;
        String url;
        // Codes other than 10 and 12, 11 included, fall to the user agreement, so an unexpected
        // code still shows a page; e.g. 12 gives 账期服务协议 and 7 gives 用户协议.
        switch (type) {
            case 10:
                title = "开店协议";
                url = "https://www.mall.example/appdown/protocol/openShop.html";
                break;
            case 12:
                title = "账期服务协议";
                url = "https://www.shop.example/appdown/protocol/CreditPayAgreement.html";
                break;
            case 11:
            default:
                title = "用户协议";
                url = "https://www.shop.example/appdown/protocol/PlatformUserRegistrationAgreement.html";
                break;
        }
        setTitle3(title, R.mipmap.ic_back, "", this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Without a WebViewClient, link taps inside the agreement would leave this WebView for
        // another app.
        webView.setWebViewClient(new WebViewClient());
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
        // Returning true consumes the key while there is history; otherwise the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and detached before destroy(), and nulling the field stops a second
        // teardown.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
