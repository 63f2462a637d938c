/*
 * Shows the privacy policy as a web page inside a swipe-back screen: the base class takes the web
 * view from setWeb and the page address from loadUrl, while the title bar's back button pops this
 * screen.
 */
package com.cylavia.login.ui.privacy

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.cylavia.core.delegate.SwipeBackWebBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.login.R

class PrivacyRegimeDelegate : SwipeBackWebBaseDelegate() {

    companion object {
        fun newInstance(): PrivacyRegimeDelegate = PrivacyRegimeDelegate()
    }

    override fun setContentView(): Any = R.layout.delegate_privacy_regime

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        (contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title))
            .setOnBackClickListener {
                pop()
            }
    }

    override fun setWeb(): WebView = contentView.findViewById(R.id.wv_content)

    override fun loadUrl(): String = "https://www.app-host.example/static/yszc.html"

}
