/*
 * Bottom-anchored share sheet that sends a web link (URL, title, description, thumbnail) to WeChat
 * chat or WeChat Moments through the Umeng share SDK, or hands typed text to a listener for an
 * in-app share. onCreate inflates the layout, then builds the share payload and callback, so the
 * click handlers wired in initView find both ready. A successful platform share with a positive
 * mDiscussId is reported to the server by addShareNums, whose success then calls
 * ShareOkListener.ok. The in-app path works only after setOnPicSelectClickListener has been
 * called.
 */
package com.cylavia.discuss.ui.notice

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.utils.TextAdapter

/**
 * The WeChat click handlers cast mcontext to Activity, so it must be an Activity there. title and
 * subTitle are vars because initUmengShare rewrites them.
 */
class NoticeShareDialog(var mcontext: Context, var mDiscussId: Int, var mode: Int,
                        var title: String, var subTitle: String, var htmlUrl: String,
                        var mShareOkListener: ShareOkListener) : Dialog(mcontext, R.style.CustomDialogWithShadow) {

    /**
     * Assigned in the init block from the application context and used only for the install
     * checks.
     */
    private val mUMShareApi: UMShareAPI
    private var mUMShareListener: UMShareListener? = null
    private var mUMShareWeb: UMWeb? = null
    private var mOnPicSelectClickListener: OnPicSelectClickListener? = null

    /**
     * initUmengShare must run before initView, so dialog_tv shows the title after the empty
     * fallback and line-break stripping.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_parity_detail_claim_dialog, null))
        initUmengShare()
        initWindow()
        initView()
    }

    override fun show() {
        super.show()
    }

    /**
     * Stretches the dialog to the full display width with wrapped height, pinned to the bottom and
     * with window animations set to 0.
     */
    private fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val attributes = window.attributes
            attributes.width = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.windowAnimations = 0
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
    }

    // Reports a completed share of the discussion to the server
    fun addShareNums(shareMedia: SHARE_MEDIA?) {
        // Posts mDiscussId as fkTeaRecruitDiscuss. The dialog has already been dismissed by the
        // time this runs, because the click handlers dismiss before sharing.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_ADD_SHARE_NUMS)
            .params("fkTeaRecruitDiscuss", mDiscussId)
            .execute(object : LoaderNetCallBacks<Model<Any>>(this, true) {
                // Only a server success toasts and notifies mShareOkListener; onError toasts
                // without notifying it.
                override fun onResult(result: Model<Any>) {
                    ToastUtils.showToast("分享成功")
                    mShareOkListener.ok()
                }

                override fun onError(response: Response<Model<Any>>?) {
                    ToastUtils.showToast("分享失败")
                }
            })
    }

    private fun initUmengShare() {
        // An empty title or subtitle falls back to the app name string.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.app_name)
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = context.getResources().getString(R.string.app_name)
        }
        // Carriage returns and newlines are removed, not replaced, so "A\r\nB" becomes "AB".
        title = title.replace("\r", "").replace("\n", "")
        subTitle = subTitle.replace("\r", "").replace("\n", "")

        mUMShareListener = object : UMShareListener {
            override fun onStart(shareMedia: SHARE_MEDIA?) {

            }

            // Only positive ids are reported to the server; with mDiscussId 0 the share just
            // toasts success.
            override fun onResult(shareMedia: SHARE_MEDIA?) {
                if (mDiscussId > 0) {
                    addShareNums(shareMedia)
                } else {
                    ToastUtils.showToast("分享成功")
                }
            }

            override fun onCancel(shareMedia: SHARE_MEDIA?) {
                ToastUtils.showToast("取消分享")
            }

            override fun onError(shareMedia: SHARE_MEDIA?, t: Throwable?) {
                ToastUtils.showToast("网络错误")
            }

        }
        // The payload is built once at creation, so later changes to htmlUrl, title or subTitle do
        // not reach it.
        mUMShareWeb = UMWeb(htmlUrl)
        mUMShareWeb?.setTitle(title)
        mUMShareWeb?.setThumb(UMImage(context, R.mipmap.teacher_logo))
        mUMShareWeb?.setDescription(subTitle)
    }

    companion object {
        const val SHARE_HTML = 1
        const val SHARE_IMAGE = 2
    }

    init {
        mUMShareApi = UMShareAPI.get(Core.getApplicationContext())
    }

    fun initView() {
        findViewById<TextView>(R.id.dialog_tv).setText(title)
        findViewById<LinearLayout>(R.id.lin_share).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.claim_dialog_sure).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.img_public)
        // Switches the confirm view's background between two drawables depending on whether the
        // input is empty.
        findViewById<AppCompatEditText>(R.id.et_input_reason).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_input_reason).getText().toString())) {
                    findViewById<TextView>(R.id.claim_dialog_sure).setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    findViewById<TextView>(R.id.claim_dialog_sure).setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }
        })
        // Checks that WeChat is installed before sharing and dismisses the dialog first, so the
        // share screen opens without the sheet.
        findViewById<LinearLayout>(R.id.ll_we_chat_share).setOnClickListener { v ->
            if (mUMShareApi.isInstall(mcontext as Activity?, SHARE_MEDIA.WEIXIN)) {
                dismiss()
                // Only the chat share adds the title as text; the Moments share sends the web
                // media alone.
                ShareAction(mcontext as Activity?).setPlatform(SHARE_MEDIA.WEIXIN).withText(title)
                    .withMedia(mUMShareWeb).setCallback(mUMShareListener).share()
            } else {
                ToastUtils.showToast("请安装微信")
            }
        }
        findViewById<LinearLayout>(R.id.ll_we_chat_circle_share).setOnClickListener { v ->
            if (mUMShareApi.isInstall(mcontext as Activity?, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                dismiss()
                ShareAction(mcontext as Activity?).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(mUMShareWeb).setCallback(mUMShareListener).share()
            } else {
                ToastUtils.showToast("请安装微信")
            }
        }

        findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener { dismiss() }

        // Empty input only toasts. Non-empty input with no listener set does nothing and leaves
        // the dialog open.
        findViewById<LinearLayout>(R.id.ll_discuss_share).setOnClickListener { v ->
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_input_reason).getText().toString())) {
                ToastUtils.showToast("请输入内容")
            } else if (mOnPicSelectClickListener != null) {
                // Sends the raw input text, untrimmed, then dismisses.
                mOnPicSelectClickListener!!.onAddShareClick(
                    findViewById<AppCompatEditText>(R.id.et_input_reason).getText().toString()
                )
                dismiss()
            }
        }

    }

    /**
     * Called after the server confirms the share count update.
     */
    interface ShareOkListener {
        fun ok()
    }

    interface OnPicSelectClickListener {
        fun onAddShareClick(content: String)
    }

    /**
     * Without this call the in-app share button never forwards text.
     */
    fun setOnPicSelectClickListener(onPicSelectClickListener: OnPicSelectClickListener) {
        mOnPicSelectClickListener = onPicSelectClickListener
    }
}
