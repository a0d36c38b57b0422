// Stand-in for AgentWeb: com.just.agentweb.WebLifeCycle.
package com.just.agentweb;

/** Ends the WebView with the screen that holds it. */
public interface WebLifeCycle {
    void onDestroy();
}
