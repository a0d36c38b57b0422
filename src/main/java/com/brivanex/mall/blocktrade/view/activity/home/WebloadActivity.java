/*
 * Opens one H5 page out of a fixed set, chosen by an int code from the launching screen.
 * getPageTitle and getUrl map the same code to the bar title and the address, so a new page needs
 * a case in both. initData stores the code, and initView then sets the title, turns on JavaScript
 * and DOM storage, tracks loading on the progress bar and loads the address. onDestroy empties,
 * detaches and destroys the WebView.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 网页模块：按传入的编号加载对应的 H5 页面。
 * 1 智采，2 智销，6 院内院外（带项目用户 id，见 MainFragmentButtonDialog），8 院内院外，110 工行e商管家。
 */
public class WebloadActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.bg_webview_progress)
    private ProgressBar progressBar;

    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_load;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The object is cast to int, so the launcher must pass an integer code; initView reads it
        // for both the title and the address.
        type = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3(getPageTitle(type), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Visible while below 100 and gone at 100; e.g. progress 70 shows the bar at 70
                // and 100 hides it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getUrl(type));
    }

    /**
     * Codes 6 and 8 share one title because both open the same page, and any unknown code gives an
     * empty title.
     */
    private static String getPageTitle(int type) {
        switch (type) {
            case 1:
                return "智采";
            case 2:
                return "智销";
            case 6:
            case 8:
                return "院内院外";
            case 110:
                return "工行e商管家";
            default:
                return "";
        }
    }

    /**
     * Only code 6 appends the user id as a query parameter, e.g. hairUserId "42" gives HairProject
     * + "?userId=42", while 8 opens the same page without it. Unknown codes load about:blank, an
     * empty page, so the screen still opens.
     */
    private static String getUrl(int type) {
        switch (type) {
            case 1:
                return CommonConstants.SmartPick;
            case 2:
                return CommonConstants.SmartSales;
            case 6:
                return CommonConstants.HairProject + "?userId=" + BaseApp.getInstance().hairUserId;
            case 8:
                return CommonConstants.HairProject;
            case 110:
                return CommonConstants.ICBC_register;
            default:
                return "about:blank";
        }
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
        // Back first walks the page history, and only closes the screen on the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The page is replaced with empty content and its history cleared before the view is taken
        // out of its parent and destroyed; nulling the field makes the check skip a second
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
