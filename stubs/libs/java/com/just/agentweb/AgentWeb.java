// Stand-in for AgentWeb: com.just.agentweb.AgentWeb (builder and holder of the WebView).
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts an android.webkit.WebView into a parent view:
 * AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator(color)
 * .setWebChromeClient(..).createAgentWeb().ready().go(url).
 * It then gives access to the WebView, its settings, the JavaScript interfaces the page can
 * call, and calls into the page's JavaScript.
 */
public final class AgentWeb {

    private final Activity mActivity;
    private final WebView mWebView;
    private final IndicatorView mIndicator;

    private final WebCreator mWebCreator = new WebCreator() {
        @Override
        public WebView getWebView() {
            return mWebView;
        }
    };

    private final IAgentWebSettings mAgentWebSettings = new IAgentWebSettings() {
        @Override
        public WebSettings getWebSettings() {
            return mWebView.getSettings();
        }
    };

    private final JsInterfaceHolder mJsInterfaceHolder = new JsInterfaceHolder() {
        @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        @Override
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    };

    private final JsAccessEntrace mJsAccessEntrace = new JsAccessEntrace() {
        @Override
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        js.append(',');
                    }
                    js.append(jsValue(params[i]));
                }
            }
            js.append(')');
            callJs(js.toString());
        }
    };

    private AgentWeb(CommonBuilder builder) {
        mActivity = builder.mActivity;
        mWebView = builder.mWebView != null ? builder.mWebView : new WebView(mActivity);
        ViewGroup.LayoutParams lp = builder.mLayoutParams != null ? builder.mLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (builder.mIndicatorColor != null) {
            // the WebView with a thin progress bar along its top
            FrameLayout frame = new FrameLayout(mActivity);
            frame.addView(mWebView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIndicator = new IndicatorView(mActivity, builder.mIndicatorColor);
            int height = (int) (2 * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            builder.mViewGroup.addView(frame, lp);
        } else {
            mIndicator = null;
            builder.mViewGroup.addView(mWebView, lp);
        }
        WebChromeClient chromeClient = builder.mWebChromeClient != null
                ? builder.mWebChromeClient : new WebChromeClient();
        chromeClient.mIndicator = mIndicator;
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient());
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    /**
     * A new WebLifeCycle is made on each call, and it has only onDestroy, which takes the WebView
     * out of its parent and destroys it; AgentWeb's WebLifeCycle also has onPause and onResume.
     */
    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onDestroy() {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    /**
     * Sets only JavaScript, DOM storage and the UTF-8 default text encoding; AgentWeb's own
     * default settings change more of the WebView than these three.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void ready() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    AgentWeb go(String url) {
        if (mIndicator != null) {
            mIndicator.setProgress(0);
        }
        mWebView.loadUrl(url);
        return this;
    }

    private void callJs(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript(js, null);
                }
            });
        }
    }

    /** JSON text stays a JavaScript value; anything else becomes a string literal. */
    private static String jsValue(String param) {
        if (param == null) {
            return "null";
        }
        String trimmed = param.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return trimmed;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return trimmed;
            }
        } catch (JSONException e) {
            // not JSON: passed as a string
        }
        return JSONObject.quote(param);
    }

    public static final class AgentBuilder {
        private final Activity mActivity;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        /** The view the WebView goes into, with its layout parameters there. */
        public IndicatorBuilder setAgentWebParent(ViewGroup v, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, v, lp));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder mBuilder;

        IndicatorBuilder(CommonBuilder builder) {
            mBuilder = builder;
        }

        /** A progress bar of the given colour along the top of the WebView. */
        public CommonBuilder useDefaultIndicator(int color) {
            mBuilder.mIndicatorColor = color;
            return mBuilder;
        }
    }

    public static final class CommonBuilder {
        private final Activity mActivity;
        private final ViewGroup mViewGroup;
        private final ViewGroup.LayoutParams mLayoutParams;
        private Integer mIndicatorColor;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private WebView mWebView;

        CommonBuilder(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
            mActivity = activity;
            mViewGroup = viewGroup;
            mLayoutParams = lp;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        /** Uses this WebView instead of a new one. */
        public CommonBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** The progress bar: a line whose length is the page's load progress, hidden once loaded. */
    static final class IndicatorView extends View {
        private final Paint mPaint = new Paint();
        private int mProgress;

        IndicatorView(Context context, int color) {
            super(context);
            mPaint.setColor(color);
        }

        void setProgress(int progress) {
            mProgress = progress;
            setVisibility(progress >= 100 ? GONE : VISIBLE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
    }
}
