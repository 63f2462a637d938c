/*
 * Shows the user agreement in a swipe-back web screen. The base delegate takes the layout, the
 * WebView and the URL from the overrides here, and the title bar's back button pops this screen.
 */
package com.cylavia.login.ui.agreement

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.cylavia.core.address.Address
import com.cylavia.core.delegate.SwipeBackWebBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.login.R

/**
 * 用户协议
 */
class AgreementDelegate : SwipeBackWebBaseDelegate(){

    companion object{
        fun newInstance()=AgreementDelegate()
    }
    override fun setContentView(): Any = R.layout.delegate_agreement

    override fun setWeb(): WebView = contentView.findViewById(R.id.wv_content)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun loadUrl(): String = Address.TeacherAddress.URL_USER_AGREEMENT
}
