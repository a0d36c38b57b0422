// Stand-in for AgentWeb: com.just.agentweb.WebChromeClient.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * The WebChromeClient given to AgentWeb: a plain android.webkit.WebChromeClient that also
 * moves AgentWeb's progress bar.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    /** set by AgentWeb when it uses this client; null without a progress bar */
    AgentWeb.IndicatorView mIndicator;

    public WebChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mIndicator != null) {
            mIndicator.setProgress(newProgress);
        }
    }
}
