/*
 * Leaves URL loading to the default WebViewClient behaviour and only logs the URL of each
 * intercepted request whose scheme, trimmed, is http or https in any letter case.
 */
package com.cylavia.core.utils.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.coorchice.library.utils.LogUtils
import cpm.nzh.common.utils.TextUtil

class MyWebViewClient :WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return     super.shouldOverrideUrlLoading(view, request)
    }


    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val uri = request?.url
        // A null url still yields the non-empty text "null" from toString(), so the scheme null
        // check is what actually skips requests without a URL.
        if (TextUtil.isNotEmpty(uri.toString()) && uri?.scheme!=null && (uri.scheme!!.trim().toString().equals(
                "http",true) ||
            uri.scheme!!.trim().toString().equals("https",true)))
        {
            LogUtils.e("url"+uri)
        }

        // Returning the superclass result, null by default, lets the WebView fetch the resource
        // itself, so nothing is replaced.
        return super.shouldInterceptRequest(view, request)
    }

}
