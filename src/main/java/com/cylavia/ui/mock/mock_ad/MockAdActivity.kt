/*
 * Shows a mock exam's introduction page in a web view and lets the user open the prize sign-up
 * screen or share the page. Callers go through startAction, which packs the page id, name and
 * prize status into intent extras. initView reads these back into the three fields, and loadUrl
 * and getUMWeb then build their addresses from mockPageId. The prize status decides whether the
 * sign-up button is shown. The share button opens CustomShareDialog, and each of its three
 * callbacks fills the ShareAction with the same title text and web link.
 */
package com.cylavia.ui.mock.mock_ad

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.ui.webview.WebActivity
import com.cylavia.practice.R
import com.cylavia.ui.mock.mock_win.MockWinningActivity

class MockAdActivity : WebActivity() {

    /**
     * Set only in initView from the intent extras; loadUrl and getUMWeb both append it, so they
     * rely on initView having run first.
     */
    var mockPageId = ""
    var mockPageName = ""
    var mockPackagePrizeStatus = ""

    override fun getView(): Int = R.layout.activity_mock_ad

    /**
     * The in-app page uses the teacherMockTestIntroApp route, while the shared link in getUMWeb
     * uses teacherMockTestIntro for the same id.
     */
    override fun loadUrl(): String {
        return "https://www.mock-school.example/H10/index.html#/teacherMockTestIntroApp/$mockPageId"
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        mockPageId = intent.getStringExtra("mockPageId").toString()
        mockPageName = intent.getStringExtra("mockPageName").toString()
        mockPackagePrizeStatus = intent.getStringExtra("mockPackagePrizeStatus").toString()
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { finish() }
        // Only the exact status "0" hides the sign-up button; any other value shows it.
        if (mockPackagePrizeStatus == "0") {
            findViewById<TextView>(R.id.tv_sign_up).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_sign_up).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_sign_up)
            .setOnClickListener {
                MockWinningActivity.startAction(this, mockPageId)
            }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            CustomShareDialog(this, object :
                CustomShareDialog.OnShareClickListener {
                // WeChat, WeChat Moments and QQ are configured identically: the page name as text
                // and the link built by getUMWeb as media.
                override fun onWeChatClick(shareAction: ShareAction) {
                    shareAction.withText(mockPageName)
                        .withMedia(getUMWeb())
                }

                override fun onWeChatCircleClick(shareAction: ShareAction) {
                    shareAction.withText(mockPageName)
                        .withMedia(getUMWeb())
                }

                override fun onQQClick(shareAction: ShareAction) {
                    shareAction.withText(mockPageName)
                        .withMedia(getUMWeb())
                }

            }).show()
        }

    }

    /**
     * Built anew on each share click, so the link, title and thumbnail always match the current
     * page id and name.
     */
    private fun getUMWeb(): UMWeb {
        val umWeb =
            UMWeb("https://www.mock-school.example/H10/index.html#/teacherMockTestIntro/$mockPageId")
        umWeb.setTitle(mockPageName)
        umWeb.setThumb(UMImage(this, R.mipmap.teacher_logo))
        umWeb.setDescription("向你推荐\"星辰教师\"：考教师，选星辰")

        return umWeb
    }

    companion object {
        fun startAction(
            context: Context?,
            mockPageId: String?,
            mockPackageName: String,
            mockPackagePrizeStatus: String
        ) {
            // TextUtils.isEmpty covers both null and empty ids, so no page opens without an id; a
            // null context still builds the intent, but the safe call skips starting it.
            if (TextUtils.isEmpty(mockPageId)) {
                return
            }
            val intent = Intent(context, MockAdActivity::class.java).apply {
                putExtra("mockPageId", mockPageId)
                putExtra("mockPageName", mockPackageName)
                putExtra("mockPackagePrizeStatus", mockPackagePrizeStatus)
            }
            context?.startActivity(intent)
        }
    }

}
