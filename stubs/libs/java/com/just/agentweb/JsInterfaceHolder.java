// Stand-in for AgentWeb: com.just.agentweb.JsInterfaceHolder.
package com.just.agentweb;

/** Adds Java objects that the page's JavaScript can call. */
public interface JsInterfaceHolder {

    /**
     * Makes the object's @JavascriptInterface methods callable from the page as window.name.
     */
    JsInterfaceHolder addJavaObject(String name, Object object);
}
