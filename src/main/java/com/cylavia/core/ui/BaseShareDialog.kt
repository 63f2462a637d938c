/*
 * Shows a share sheet along the bottom of the screen that sends one web link to WeChat, WeChat
 * Moments or QQ through the UMeng share SDK. onCreate cleans the title texts, builds one UMWeb and
 * one listener, sizes the window, and then wires the buttons. Each platform button checks that the
 * app is installed, closes the dialog and hands the shared UMWeb and listener to a ShareAction. A
 * successful share with a positive discussion id is reported to the server through addShareNums,
 * and only that path calls the ShareOkListener.
 */
package com.cylavia.core.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.coorchice.library.SuperTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.R
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class BaseShareDialog : Dialog {
    /**
     * Sent as fkTeaRecruitDiscuss after a share; zero or below skips the server call.
     */
    var mDiscussId: Int = 0
    var mode: Int = 0
    var title:String=""
    var subTitle:String=""
    var htmlUrl:String=""
    var mcontext: Context
    companion object {
        const val SHARE_HTML = 0x01
        const val SHARE_IMAGE = 0x02
    }
    /** UMengShareAPI对象  */
    private val mUMShareApi: UMShareAPI
    private var mUMShareWeb: UMWeb? = null
    private var mUMShareListener:UMShareListener?=null
    /**
     * Called only after the server accepts the share count, so shares made with mDiscussId at zero
     * or below never reach it.
     */
    var mShareOkListener: ShareOkListener
    /**
     * @param mode body_text,image
     * @param title 标题
     * @param subTitle 副标题
     * @param htmlUrl html页面
     */
    constructor(mcontext: Context,mDiscussId: Int,mode: Int,title: String,subTitle:String,htmlUrl:String,mShareOkListener: ShareOkListener)
            : super(mcontext, R.style.CustomDialogWithShadow){
        this.mcontext=mcontext
        this.mDiscussId=mDiscussId
         this.mode=mode
        this.title=title
        this.subTitle=subTitle
        this.htmlUrl=htmlUrl
        this.mShareOkListener=mShareOkListener
        // Used only to check whether each target app is installed.
        mUMShareApi = UMShareAPI.get(Core.getApplicationContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share, null))
        // Runs before initView so the title texts are cleaned and mUMShareWeb exists before any
        // button can share it.
        initUmengShare();
        initWindow()
        initView()
    }

    override fun show() {
        super.show()
    }

    private fun initWindow(){
        val window = window //获取window对象，用于设置dialog弹出的位置、width设置(默认为包裹内容)、style
        if (null != window) {
            window!!.setGravity(Gravity.BOTTOM) //设置dialog的位置
            val lp = window!!.attributes
            val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            // Full display width, wrapped height and bottom gravity make the dialog span the
            // screen along its bottom edge.
            lp.width = display.width
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = 0

            lp.gravity = Gravity.BOTTOM // Gravity.BOTTOM
            window!!.attributes = lp

        }
    }

    fun addShareNums(platform: SHARE_MEDIA?) {
        // Only the discussion id is posted; the success toast and mShareOkListener.ok() wait for
        // the server's result, and a failed request shows a failure toast instead.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_ADD_SHARE_NUMS)
                .params("fkTeaRecruitDiscuss", mDiscussId)
                .execute(object : LoaderNetCallBacks<Model<Any>>(this, true) {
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
        // The empty check runs before line breaks are removed, so a title made only of \r and \n
        // ends up empty rather than becoming the app name.
        if(TextUtils.isEmpty(title)){
            title=context.getResources().getString(R.string.app_name)
        }
        if(TextUtils.isEmpty(subTitle)){
            subTitle=context.getResources().getString(R.string.app_name)
        }

        // For example "Line1\r\nLine2" becomes "Line1Line2" in the shared card.
        title=title.replace("\r","").replace("\n","")
        subTitle=subTitle.replace("\r","").replace("\n","")
        mUMShareListener=object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {

            }

            override fun onResult(platform: SHARE_MEDIA?) {
                // A positive id defers the success toast to addShareNums; otherwise the toast
                // shows at once and no listener is notified.
                if (mDiscussId > 0) {
                    addShareNums(platform)
                } else {
                    ToastUtils.showToast("分享成功")

                }


            }

            override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                ToastUtils.showToast( "网络错误")
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
                ToastUtils.showToast("取消分享")
            }
        }
        // One UMWeb is built per dialog creation and reused by every platform button, with the
        // bundled logo as thumbnail.
        mUMShareWeb = UMWeb(htmlUrl)
        mUMShareWeb!!.setTitle(title)
        mUMShareWeb!!.setThumb(UMImage(context, R.mipmap.teacher_logo))
        mUMShareWeb!!.setDescription(subTitle)

    }

    interface ShareOkListener{
        fun ok()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.ll_we_chat_share).setOnClickListener {
            // The dialog context is cast to Activity here and for ShareAction, so the dialog must
            // be created with an Activity.
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.WEIXIN)) {
                dismiss()
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(title)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()

            } else {
                ToastUtils.showToast("请安装微信")
            }
        }
        findViewById<LinearLayout>(R.id.ll_we_chat_circle_share).setOnClickListener {
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                dismiss()
                // Moments receives only the web media, while the WeChat and QQ buttons also attach
                // the title as text.
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
            } else {
                ToastUtils.showToast("请安装微信")
            }
        }
        findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.QQ)) {
                dismiss()
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withText(title)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
            } else {
                ToastUtils.showToast("请安装QQ")
            }
        }
        findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
