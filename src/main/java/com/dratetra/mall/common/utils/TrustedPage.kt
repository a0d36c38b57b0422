package com.dratetra.mall.common.utils

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import java.util.concurrent.CountDownLatch

/**
 * Whether the page the web view shows now is on https from the given host; the web modules' bridges
 * hand the session only to such a page. Bridge methods run off the UI thread, so the address is
 * read on it while this waits.
 */
fun Activity.isTrustedPage(webView: WebView, host: String?): Boolean {
    val latch = CountDownLatch(1)
    var url: String? = null
    runOnUiThread {
        url = webView.url
        latch.countDown()
    }
    latch.await()
    val uri = Uri.parse(url ?: return false)
    return uri.scheme == "https" && host != null && uri.host == host
}
