// Stand-in for AgentWeb: com.just.agentweb.PreAgentWeb.
package com.just.agentweb;

/**
 * An AgentWeb whose WebView is in place but has loaded nothing yet.
 */
public class PreAgentWeb {

    private final AgentWeb mAgentWeb;
    private boolean isReady = false;

    PreAgentWeb(AgentWeb agentWeb) {
        this.mAgentWeb = agentWeb;
    }

    /** Applies the default WebView settings (JavaScript and DOM storage on). */
    public PreAgentWeb ready() {
        if (!isReady) {
            mAgentWeb.ready();
            isReady = true;
        }
        return this;
    }

    /** Loads the URL. */
    public AgentWeb go(String url) {
        if (!isReady) {
            ready();
        }
        return mAgentWeb.go(url);
    }
}
