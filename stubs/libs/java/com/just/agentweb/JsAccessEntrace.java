// Stand-in for AgentWeb: com.just.agentweb.JsAccessEntrace.
package com.just.agentweb;

/** Calls JavaScript functions of the loaded page. */
public interface JsAccessEntrace {

    /**
     * Calls window.method(params...). A parameter that is JSON text (an object or an array) is
     * passed as that value; any other parameter is passed as a string.
     */
    void quickCallJs(String method, String... params);
}
