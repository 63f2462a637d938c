/*
 * Fills in the hooks of WebActivity for a plain page with a title bar and a back button. This
 * class supplies the layout, the WebView and the address. The address and title arrive as the
 * "url" and "title" extras that startAction writes.
 */
package com.cylavia.core.ui.webview

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView

import com.cylavia.core.R

/**
 * 简单的webview,有一个标题和返回
 */
class EasyWebActivity : WebActivity() {

    override fun getView(): Int {
        return R.layout.activity_web_easy
    }

    override fun loadUrl(): String {
        // A missing extra yields an empty address.
        return intent.getStringExtra("url") ?: ""
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        // An absent or empty title leaves the layout's own text in place.
        if(title != null && title.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    companion object {
        fun startAction(context: Context?, url: String, title: String) {
            val intent = Intent(context ?: return, EasyWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }
}
