// Stand-in for AgentWeb: com.just.agentweb.WebViewClient.
package com.just.agentweb;

/**
 * The WebViewClient given to AgentWeb: a plain android.webkit.WebViewClient, so pages open
 * inside the WebView.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    public WebViewClient() {
    }
}
