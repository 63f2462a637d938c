/*
 * Shows a url in a web view under a title bar with a back button. startAction puts the url, title
 * and a share flag into the intent. initView copies them into fields, and loadUrl returns the
 * stored url.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.ui.webview.WebActivity
import com.cylavia.user.R

import cpm.nzh.common.utils.TextUtil

class EasyWebActivity : WebActivity() {

    companion object {
        fun startAction(
            context: Context?,
            url: String,
            title: String,
            showShare: Boolean = false
        ) {
            // The elvis return ends the call when context is null, so no intent is built.
            val intent = Intent(context ?: return, EasyWebActivity::class.java)
            intent.apply {
                putExtra("url", url)
                putExtra("title", title)
                putExtra("showShare", showShare)
                context?.startActivity(this)
            }
        }
    }


    private var title: String?=null
    private var url: String?=null
    private var showShare: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getView(): Int {
        return R.layout.activity_news_detail
    }

    override fun loadUrl(): String? {
        // Returns the field initView fills; it is still null if read before initView has run.
        return url
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        showShare = intent.getBooleanExtra("showShare", false)
        // The layout's default title stays when the extra is absent or empty.
        if (TextUtil.isNotEmpty(title)) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Goes through onBackPressed, so any back handling in the activity chain applies.
            onBackPressed()
        }
    }

}
