/*
 * Drives the about screen: it wires the title bar, a hidden panel for saving a test user id and
 * sign, checkboxes for log output and the test server, the version label, the privacy link and the
 * share dialog. initData asks AboutPresenter for the newest version, and the presenter answers
 * through onCheckNewVersionSuccess, onCheckNewVersionFinish and onDownloadSuccessAndOpenFile.
 * mIsFirstLoad ties these together: the check run on entry only updates the version label, while
 * checks after onCheckNewVersionFinish open an update dialog. Settings are written through
 * SpUtils, and the save toasts ask the user to restart for them to apply.
 */
package com.cylavia.user.ui.about

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.NewVersionBean
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.ui.CustomUpdateDialog
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.version.VersionUtils
import com.cylavia.login.ui.privacy.PrivacyRegimeDelegate
import com.cylavia.user.R

/**
 * 描述：关于
 */

class AboutDelegate : SwipeBackMVPBaseDelegate<AboutPresenter>() {

    /**
     * Counts taps on the title bar and only resets on a save, so every tap from the tenth on
     * reveals the input panel again.
     */
    private var mTitleClickCount = 0

    /**
     * Stays true until onCheckNewVersionFinish runs; while true, a found update only recolours the
     * label instead of opening a dialog.
     */
    private var mIsFirstLoad = true

    companion object {

        fun newInstance(): AboutDelegate {
            return AboutDelegate()
        }
    }

    override fun setContentView(): Any = R.layout.delegate_about

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        //左上角退出按钮监听
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

        //显示输入框操作
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnClickListener {
            mTitleClickCount++
            if (mTitleClickCount >= 10) {
                contentView.findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.VISIBLE
            }
        }

        //保存测试账户和设备唯一码（操作）
        contentView.findViewById<Button>(R.id.btn_save_user_id).setOnClickListener {
            //测试用户ID
            val userId: String = contentView.findViewById<EditText>(R.id.et_user_id).text.toString().trim()
            //设备唯一码
            val sign: String = contentView.findViewById<EditText>(R.id.et_user_sign).text.toString().trim()

            //保存测试用户ID
            if (userId.isNotEmpty()) {
                // Stored only when the field is non-empty; the text is converted with toInt before
                // saving.
                SpUtils.saveUserId(userId.toInt())
            }

            //保存设备唯一码
            if (userId.isNotEmpty()) {
                // With an id entered, a sign is also required; without it the panel stays open and
                // the tap counter is kept, though the id was already saved above.
                if (sign.isNotEmpty()) {
                    SpUtils.save(SpType.USER_SIGN, sign)
                    mTitleClickCount = 0
                    ToastUtils.showToast("保存成功，请重启APP")
                    contentView.findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.GONE
                } else {
                    ToastUtils.showToast("请先输入sign")
                }
            } else {
                // With no id entered nothing is written, yet the panel is closed and the counter
                // reset just as after a save.
                mTitleClickCount = 0
                ToastUtils.showToast("保存成功，请重启APP")
                contentView.findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.GONE
            }
        }

        //是否打印日志
        contentView.findViewById<CheckBox>(R.id.cb_show_log).isChecked = SpUtils.readBoolean(SpType.TEST_MODE)
        // Each toggle is persisted at once; the box starts from the stored value read on the line
        // above.
        contentView.findViewById<CheckBox>(R.id.cb_show_log).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.save(SpType.TEST_MODE, isChecked)
        }

        //是否使用测试环境
        contentView.findViewById<CheckBox>(R.id.cb_change_test_server).isChecked = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER)
        contentView.findViewById<CheckBox>(R.id.cb_change_test_server).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.save(SpType.CHANGE_TEST_SERVER, isChecked)
        }

        //获取版本号
        try {
            // Either lookup step may yield null when the fragment has no context, which falls
            // through to the fixed "1.0.0" label.
            val versionName = context?.packageName?.let {
                context?.packageManager?.getPackageInfo(it, PackageManager.GET_CONFIGURATIONS)?.versionName
            }
            if (versionName == null || versionName.isBlank()) {
                contentView.findViewById<TextView>(R.id.tv_version).text = "1.0.0"
            } else {
                contentView.findViewById<TextView>(R.id.tv_version).text = versionName
            }
        } catch (e: Exception) {
            // A failed package lookup is only logged, leaving the label as laid out.
            e.printStackTrace()
        }

        //检测更新（操作）
        contentView.findViewById<LinearLayout>(R.id.rl_check_update).setOnClickListener {
            presenter.checkNewVersion()
        }

        //隐私政策（操作）
        contentView.findViewById<LinearLayout>(R.id.rl_privacy_regime).setOnClickListener {
            // Opens the privacy screen from the login module on top of this one.
            start(PrivacyRegimeDelegate.newInstance())
        }

        //分享（UMWeb初始化）
        val web = UMWeb("https://download.example/H5/index.html#/download")
        web.title = "这个APP，真的是考教师利器啊！" //标题
        web.setThumb(UMImage(context, R.mipmap.teacher_logo)) //缩略图
        web.description = "考教师，选示例！" //描述
        //分享（操作）
        contentView.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // The dialog picks the target; each callback only fills the ShareAction it is handed,
            // WeChat with text plus the web link, circle and QQ with the link alone.
            val dialog = CustomShareDialog(activity as Activity, object : CustomShareDialog.OnShareClickListener {
                override fun onWeChatClick(shareAction: ShareAction) {
                    shareAction.withText("考教师，选示例！")
                            .withMedia(web)
                }

                override fun onWeChatCircleClick(shareAction: ShareAction) {
                    shareAction.withMedia(web)
                }

                override fun onQQClick(shareAction: ShareAction) {
                    shareAction.withMedia(web)
                }
            })
            dialog.show()
        }
    }

    /**
     * Runs the first check while mIsFirstLoad is still true, so its result shows only in the
     * label.
     */
    override fun initData(presenter: AboutPresenter) {
        //检测新版本
        presenter.checkNewVersion()
    }

    override fun setPresenter(): AboutPresenter {
        return AboutPresenter(this)
    }

    /**
     * 检测新版本成功回调
     */
    fun onCheckNewVersionSuccess(newVersion: NewVersionBean) {
        // Strips the dots so the name compares as a number, e.g. "2.1.0" becomes 210 and beats a
        // current version code of 200.
        val versionNoWithoutPoint = newVersion.versionNo.replace(Regex("\\."), "")
        val versionNoLong = versionNoWithoutPoint.toLong()
        if (versionNoLong > VersionUtils.getVersionCode()) {
            // A newer version without a download link is shown as up to date.
            if (!newVersion.downloadUrl.isNullOrBlank()) {
                if (mIsFirstLoad) {
                    contentView.findViewById<TextView>(R.id.tv_new_version_code).setTextColor(Core.getColor(R.color.ColorMain))
                    contentView.findViewById<TextView>(R.id.tv_new_version_code).text = "检测到新版本"
                } else {
                    // The update counts as important when its description contains "重要", and that
                    // flag is passed to the dialog.
                    val isImportantUpdate = !newVersion.depict.isNullOrBlank() && newVersion.depict.contains("重要")
                    val dialog = CustomUpdateDialog(context, isImportantUpdate)
                    dialog.setOnUpdateClickListener(object : CustomUpdateDialog.OnUpdateClickListener {
                        override fun onSureClick() {
                            // Hands the dialog and the link to the presenter for the download.
                            presenter.downloadNewVersionApk(dialog, newVersion.downloadUrl)
                        }

                        override fun onCancelClick() {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            } else {
                contentView.findViewById<TextView>(R.id.tv_new_version_code).setTextColor(Core.getColor(R.color.TextLite))
                contentView.findViewById<TextView>(R.id.tv_new_version_code).text = "已是最新"
            }
        } else {
            contentView.findViewById<TextView>(R.id.tv_new_version_code).setTextColor(Core.getColor(R.color.TextLite))
            contentView.findViewById<TextView>(R.id.tv_new_version_code).text = "已是最新"
        }
    }

    /**
     * 检测新版本结束后
     */
    fun onCheckNewVersionFinish() {
        // From now on, check results open the update dialog instead of only recolouring the label.
        mIsFirstLoad = false
    }

    /**
     * 下载最新版本APP成功后，跳转到安装页面，命令安装
     */
    fun onDownloadSuccessAndOpenFile(intent: Intent) {
        // Launches the install intent built by the presenter; nothing happens when the fragment
        // has no context.
        context?.startActivity(intent)
    }
}
