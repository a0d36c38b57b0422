/*
 * Shows a shop-opening protocol page in a WebView and gates the apply button on an agreement
 * checkbox. The shop type index arrives as the intent object in initData, before initListener uses
 * it to choose the B2C page or the default page and the button background. Agreement is held in
 * isAgree. The checkbox flips it, and a MessageEvent carrying REQUEST_LOGIN_AGREE_ACTIVITY forces
 * it true, which relies on the EventBus registration made in initListener and dropped in
 * onDestroy. With agreement, the button forwards the index to OpenShopInfoActivity and closes this
 * screen.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.login.TickAgeeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

/**
 * 文件名：OpenShopActivity
 * 功    能：开店界面
 */
public class OpenShopActivity extends BaseActivity {
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.img_user_agree)
    private ImageView img_user_agree;
    @ViewInject(R.id.tv_open_privacy)
    private TextView tv_open_privacy;
    @ViewInject(R.id.btn_open_shop)
    private Button btn_open_shop;

    /**
     * Starts false on every new instance, so the user must agree again each time the screen is
     * created.
     */
    private boolean isAgree = false;// 默认不选
    private int index;// 0:B2B，2:B2C

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_shop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The object is cast and unboxed to int, so the caller must pass an Integer;
        // NewOpenShopActivity passes 0 or 2.
        index = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        btn_open_shop.setOnClickListener(this);
        img_user_agree.setOnClickListener(this);
        tv_open_privacy.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Utils.setStatusTextColor(true, this);
        setTitle3("我要开店", R.mipmap.ic_back, "", this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only 2 selects B2C; 0 or any other value falls to the default page and the ff5000 button
        // shape.
        if(index == 2) {//B2C
            webView.loadUrl("https://www.mall.example/appdown/protocol/openShop_B2C.html");
            btn_open_shop.setBackground(getResources().getDrawable(R.drawable.shape_round_1449ce));
        }else {
            webView.loadUrl("https://www.mall.example/appdown/protocol/openShop.html");
            btn_open_shop.setBackground(getResources().getDrawable(R.drawable.shape_round_ff5000));
        }
        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_user_agree://同意协议
                // Assignment, not comparison: the flag is inverted first and the branch follows
                // the new value, so the icon matches isAgree after every tap.
                if (isAgree = !isAgree) {
                    img_user_agree.setImageResource(R.mipmap.ic_select);
                    LogUtils.e(TAG, "=isAgree= 同意=" + isAgree);
                } else {
                    img_user_agree.setImageResource(R.mipmap.ic_unselect);
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isAgree);
                }
                break;
            case R.id.tv_open_privacy://用户协议
                IntentUtil.get().goActivityObj(this, UserProtocolActivity.class, 10);
                break;
            case R.id.btn_open_shop: //申请开店
                // Without agreement the button only opens TickAgeeDialogActivity with extra 2 and
                // stays on this screen.
                if (!isAgree) {
                    IntentUtil.get().goActivityObj(this, TickAgeeDialogActivity.class, 2);
                } else {//补充信息
                    IntentUtil.get().goActivity(this, OpenShopInfoActivity.class, index);
                    finish();
                }
                break;
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    //捕获Webview物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when no page is left to go back to does the
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Empties the page and history, detaches the view from its parent, then destroys it
            // and drops the field reference, before EventBus is unregistered.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // 取消注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        // Delivered on the main thread because it changes the checkbox image; this handler only
        // ever sets agreement and never clears it.
        if (CommonConstants.REQUEST_LOGIN_AGREE_ACTIVITY.equals(messageEvent.getMessage())) { //已同意协议
            isAgree = true;
            img_user_agree.setImageResource(R.mipmap.ic_select);
        }
    }

}
