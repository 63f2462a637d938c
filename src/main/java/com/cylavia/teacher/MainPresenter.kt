/*
 * Runs the main screen's network calls through OkGo and hands each outcome to the MainDelegate.
 * The version check picks out the entries meant for this Android app. The APK download writes to a
 * fixed file, sends progress to the update dialog and keeps the screen on while it runs. On
 * success it builds an install Intent in openFile and passes it to the delegate, which decides how
 * to launch it. The unread-message check stores the count and ids in SpUtils before notifying the
 * delegate, so the delegate reads them from preferences.
 */
package com.cylavia.teacher

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.model.NewVersionBean
import com.cylavia.core.model.User32IdsBean
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.CustomUpdateDialog
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.teacher.model.EmuTipBean
import com.cylavia.teacher.model.NewMessageCountBean
import java.io.File

class MainPresenter(private val delegate: MainDelegate) : IBasePresenter {

    /**
     * Targets the same directory and file name that downloadNewVersionApk writes to. The toast
     * appears only when a file existed. If getExternalFilesDir returns null, File(null, name)
     * resolves the name as a relative path.
     */
    fun deleteOldVersionApk() {
        val loadFile = File(Core.getApplicationContext().getExternalFilesDir(null)?.absolutePath, "zhTeacher.apk")
        if (loadFile.exists()) {
            loadFile.delete()
            ToastUtils.showToast("安装包已清理")
        }
    }

    fun checkNewVersion() {
        OkGo.post<Model<List<NewVersionBean>>>(Address.TeacherAddress.URL_CHECK_NEW_VERSION)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<List<NewVersionBean>>>(delegate, true) {
                    override fun onResult(result: Model<List<NewVersionBean>>) {
                        // A null entity or an empty list returns quietly without calling the
                        // delegate.
                        val resultBean = result.entity ?: return
                        if (resultBean.isNullOrEmpty()) return
                        for (bean in resultBean) {
                            val type = bean.kType
                            // This is a case-sensitive substring match on app_name plus "安卓".
                            // Every matching entry triggers its own delegate call, so two matches
                            // mean two calls.
                            if (type.contains(Core.getApplicationContext().resources.getString(R.string.app_name) + "安卓", false)) {
                                delegate.onCheckNewVersionSuccess(bean)
                            }
                        }
                    }
                })
    }

    fun get32UserIds() {
        OkGo.post<Model<User32IdsBean>>(Address.TeacherAddress.URL_32_USER_IDS)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<User32IdsBean>>() {
                    override fun onResult(result: Model<User32IdsBean>) {
                        // The `?: return` exits before put, so a null entity leaves any previously
                        // cached ids in place.
                        CacheUtils.get().put("KEY_USER_32_IDS", result.entity ?: return)
                    }
                })
    }

    /**
     * 检查模拟考试提示信息提示语
     */
    fun checkForEmuExam() {
        OkGo.post<Model<EmuTipBean>>(Address.TeacherAddress.GET_EMU_EXAM_TIP)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<EmuTipBean>>() {
                    override fun onResult(result: Model<EmuTipBean>) {
                        val emuTips = result.entity?.websiteImagesList ?: return
                        if (emuTips.isNullOrEmpty()) return
                        // Only the first tip is used; the rest of the list is ignored.
                        val tipContent = emuTips[0]
                        delegate.getTanSucccess(tipContent)
                    }

                    override fun onError(response: Response<Model<EmuTipBean>>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * The delegate is notified on both success and error, always after both preference keys have
     * been written.
     */
    fun checkNewMessageCount(userId: Int) {
        OkGo.post<Model<NewMessageCountBean>>(Address.TeacherAddress.URL_DISCUSS_NEW_MESSAGE_COUNT)
                .params("userId", userId)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<NewMessageCountBean>>() {
                    override fun onResult(result: Model<NewMessageCountBean>) {
                        LGUtil.v("AA" + result.entity?.msgNum)
                        LGUtil.v("AA" + result.entity?.msgIds)
                        // A null entity stores 0 and "", the same values the error path writes.
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, result.entity?.msgNum ?: 0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, result.entity?.msgIds ?: "")
                        delegate.onCheckNewMessageCountSuccess()
                    }

                    override fun onError(response: Response<Model<NewMessageCountBean>>?) {
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, 0)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, "")
                        delegate.onCheckNewMessageCountSuccess()
                    }
                })
    }

    fun downloadNewVersionApk(updateDialog: CustomUpdateDialog, downloadUrl: String) {
        // The cast throws when the context is not a MainActivity; the catch only logs it, so the
        // download still starts without the keep-screen-on flag.
        try {
            // 保持屏幕常亮
            (delegate.getContext() as MainActivity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            // 如果Context不是Activity上下文
            e.printStackTrace()
        }

        // Unlike the other requests, this one has no delegate tag. It saves to the same path that
        // deleteOldVersionApk cleans up.
        OkGo.get<File>(downloadUrl).execute(object : FileCallback(Core.getApplicationContext().getExternalFilesDir(null)?.absolutePath, "zhTeacher.apk") {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                FileUtils.saveJsonToFile("UpdateDownloadStart", "UpdateDownloadStart", SpUtils.readUserId())
                // Passes -1 as the total size because nothing is known until the first progress
                // callback.
                updateDialog.setDownloadProgress(0, 0, -1)
            }

            // Clears the flag set before the download started.
            override fun onFinish() {
                try {
                    (delegate.getContext() as MainActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSuccess(response: Response<File>?) {
                // If the body is null no installer is opened, but the dialog is still dismissed.
                response?.body()?.let { openFile(it) }
                updateDialog.dismiss()
                FileUtils.saveJsonToFile("UpdateDownloadSuccess", "UpdateDownloadSuccess", SpUtils.readUserId())
            }

            override fun downloadProgress(progress: Progress?) {
                if (progress != null) {
                    // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. A total of 0
                    // or less yields 0 instead of dividing by it.
                    val downloadProgress = if (progress.totalSize > 0) (progress.currentSize.toFloat() / progress.totalSize.toFloat() * 100).toInt() else 0
                    updateDialog.setDownloadProgress(downloadProgress, progress.currentSize, progress.totalSize)
                }
            }

            override fun onError(response: Response<File>?) {
                updateDialog.dismiss()
                ToastUtils.showToast("网络错误")
                FileUtils.saveJsonToFile("UpdateDownloadError", "UpdateDownloadError", SpUtils.readUserId())
            }
        })
    }

    /**
     * 打开安装包
     * Android 7及以上兼容
     */
    internal fun openFile(apkFile: File) {
        // Only builds the Intent; starting it is left to the delegate.
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        val type = FileUtils.getMimeType(apkFile)
        // Greater than M means Android N (API 24) and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // 在Android 7.0及以上，访问APK需要使用FileProvider
            // 且intent添加FLAG_GRANT_READ_URI_PERMISSION标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FileProvider.getUriForFile throws unless a provider with this authority, covering
            // this file's directory, is declared in the manifest.
            val contentUri = FileProvider.getUriForFile(Core.getApplicationContext(), "com.cylavia.teacher.fileprovider", apkFile)
            intent.setDataAndType(contentUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), type)
        }
        delegate.onDownloadSuccessAndOpenFile(intent)
    }
}
