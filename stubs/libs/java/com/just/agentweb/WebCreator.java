// Stand-in for AgentWeb: com.just.agentweb.WebCreator.
package com.just.agentweb;

import android.webkit.WebView;

/** Holds the WebView that AgentWeb put into its parent. */
public interface WebCreator {
    WebView getWebView();
}
