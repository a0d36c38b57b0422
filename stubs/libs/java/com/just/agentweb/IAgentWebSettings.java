// Stand-in for AgentWeb: com.just.agentweb.IAgentWebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;

/** The settings of AgentWeb's WebView. */
public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
