/*
 * Hosts the news site in a WebView for a home-page tab. initView enables JavaScript and DOM
 * storage, keeps link navigation inside the WebView, drives a progress bar from load progress and
 * loads the site once. The hosting activity asks webViewCanBack whether the page can go back, and
 * steps back with onBackPressed. An event-bus message restores full color saturation to the
 * window, and onDestroy unregisters from the bus and tears the WebView down.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

/**
 * 首页的资讯标签：在网页里打开资讯站点。返回键先在网页内后退（HomeActivity 通过
 * webViewCanBack/onBackPressed 调用）。
 */
public class InformationNewFragment extends BaseFragment {
    /**
     * 资讯站点
     */
    private static final String NEWS_URL = "https://news.example/";

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.bg_webview_progress)
    private ProgressBar progressBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_information;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered in initData and released in onDestroy, so messages arrive for the whole life
        // of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        isTitleBar(true, tv_title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // With a plain WebViewClient set, links open inside this WebView instead of handing off to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again for any lower value, for
                // example when the next page starts loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // initView runs again when the view is rebuilt, so only the first run loads the page.
        if (webView.getUrl() == null) {
            webView.loadUrl(NEWS_URL);
        }
    }

    /**
     * 网页能否后退
     */
    public boolean webViewCanBack() {
        // webView is null after onDestroy, so at that point this returns false and onBackPressed
        // does nothing.
        return webView != null && webView.canGoBack();
    }

    /**
     * 网页后退一页
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 切到本标签时恢复窗口的正常颜色（首页在灰色模式下会置灰）
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "======MainThread=======" + messageEvent.getMessage());
        if ("REQUEST_InformationNew_DARK_Fragment".equals(messageEvent.getMessage())) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 1 leaves colors unchanged. Set as the decor view's hardware layer
            // paint, this filter replaces any earlier layer paint there.
            cm.setSaturation(1f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Replaces the content, clears history, detaches the view from its parent and only then
        // destroys it, since a WebView should be out of the view hierarchy before destroy. The
        // field is then nulled for the back helpers.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
