/*
 * A first-run consent dialog that shows the privacy policy and the registration agreement in an
 * embedded WebView. Two text links switch which page is loaded. Agreeing stores SP_IS_FIRST as
 * true, posts a MessageEvent, starts the SDKs through BaseApp and closes. Disagreeing shuts the
 * whole app down. The back key steps back through WebView history before leaving, and onDestroy
 * detaches and destroys the WebView.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.PPayApp;
import com.dratetra.mall.common.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 用户协议弹框
 */

public class UserAgeetmentDialogActivity  extends Activity  implements View.OnClickListener{
    private Button btn_disagree;
    private Button btn_agree;
    private TextView tv_login_privacy;
    private TextView tv_login_agreement;
    /**
     * 网页控件
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ageetment_dialog);
        webView = findViewById(R.id.web_view);
        btn_disagree = findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(this);
        btn_agree  = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);

        tv_login_privacy  = findViewById(R.id.tv_login_privacy);
        tv_login_agreement = findViewById(R.id.tv_login_agreement);
        tv_login_privacy.setOnClickListener(this);
        tv_login_agreement.setOnClickListener(this);

        // JavaScript is switched on before the first load, so the opening page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.shop.example/static/agreement/PrivacyPolicy.html");

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_disagree:
                // finish alone would only close this dialog. exitApp and then System.exit(0) end
                // the rest of the app and its process.
                finish();
                //exit System
                PPayApp.getInstance().exitApp();
                System.exit(0);
                break;
            case R.id.btn_agree:
                // Saving SP_IS_FIRST as true in preferences is the only persisted result of
                // agreeing. It is written before the event and the SDK start.
                SPUtils.put(this, "SP_IS_FIRST", true);
                EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_ACTIVITY"));
                //初始化三方SDK
                BaseApp.getInstance().initSDK();
                finish();
                break;
            // Both links load into the same WebView. The privacy page is also the one shown at
            // start, so tapping this link first just reloads it.
            case R.id.tv_login_privacy:
                webView.loadUrl("https://www.shop.example/static/agreement/PrivacyPolicy.html");
                break;
            case R.id.tv_login_agreement:
                webView.loadUrl("https://www.shop.example/appdown/protocol/PlatformUserRegistrationAgreement.html");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当WebView 返回可用的时候跳转到上一网页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //webView的销毁
    @Override
    protected void onDestroy() {
        // webView is set to null at the end, so a repeated call skips the teardown.
        if (webView != null) {
            // Blank content is loaded and the history cleared, so no page stays held before
            // destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
