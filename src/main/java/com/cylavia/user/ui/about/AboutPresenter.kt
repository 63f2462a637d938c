/*
 * Drives the app-update flow for the about screen: checkNewVersion asks the server for version
 * records and passes each record meant for this app's Android build to the delegate.
 * downloadNewVersionApk then fetches the package into the app's external files folder and feeds
 * progress to the update dialog. When the download succeeds, openFile wraps the file in a view
 * intent and hands it back to the delegate, which launches it. The delegate serves both as the
 * request tag and as the receiver of every result.
 */
package com.cylavia.user.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.teacher.MainActivity
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.model.NewVersionBean
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.CustomUpdateDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R
import java.io.File

/**
 * 版本更新
 */
class AboutPresenter(private val delegate: AboutDelegate) : IBasePresenter {

    //获取最新的版本信息
    fun checkNewVersion() {
        // Tagging the request with the delegate lets OkGo cancel it by that tag.
        OkGo.post<com.cylavia.core.model.Model<List<NewVersionBean>>>(Address.TeacherAddress.URL_CHECK_NEW_VERSION)
            .tag(delegate)
            .execute(object :
                LoaderNetCallBacks<com.cylavia.core.model.Model<List<NewVersionBean>>>(
                    delegate,
                    true
                ) {

                override fun onResult(result: com.cylavia.core.model.Model<List<NewVersionBean>>) {
                    val entity = result.entity
                    // A null or empty list returns here without a success call, but
                    // onCheckNewVersionFinish still runs from onFinish.
                    if (entity == null || entity.isEmpty()) {
                        return
                    }
                    // Every matching record triggers its own success call, so two Android records
                    // for this app would reach the delegate twice.
                    for (newVersionBean in entity) {
                        val kType = newVersionBean.kType
                        //只处理本应用安卓端的版本信息
                        if (kType.contains(
                                Core.getApplicationContext().resources.getString(R.string.app_name) + "安卓"
                            )
                        ) {
                            delegate.onCheckNewVersionSuccess(newVersionBean)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    delegate.onCheckNewVersionFinish()
                }
            })
    }

    //下载新版本安装包
    fun downloadNewVersionApk(updateDialog: CustomUpdateDialog, downloadUrl: String) {
        // The window flag is set before the request starts and cleared again in onFinish. If the
        // delegate's context is not MainActivity, the cast throws, and the catch lets the download
        // continue anyway.
        try {
            (delegate.context as MainActivity).window.addFlags(128)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each download writes to the same fixed file name in the app-specific external files
        // folder.
        OkGo.get<File>(downloadUrl)
            .execute(object : FileCallback(Core.getApplicationContext().getExternalFilesDir(null)?.absolutePath, "zhTeacher.apk") {

                override fun onStart(request: Request<File, out Request<*, *>>?){
                    FileUtils.saveJsonToFile("UpdateDownloadStart", "UpdateDownloadStart", SpUtils.readUserId())
                    // Resets the dialog to 0 before any bytes arrive.
                    updateDialog.setDownloadProgress(0, 0, -1)
                }

                override fun onSuccess(response: Response<File>?) {
                    if (response?.body() != null) {
                        openFile(response?.body()!!)
                    }
                    updateDialog.dismiss()
                    FileUtils.saveJsonToFile("UpdateDownloadSuccess", "UpdateDownloadSuccess", SpUtils.readUserId())
                }

                override fun downloadProgress(progress: Progress?) {
                    // The percentage is current bytes over total bytes times 100, truncated: 512
                    // of 2048 bytes gives 25.
                    progress?.let { updateDialog.setDownloadProgress(((it.currentSize.toFloat() / progress.totalSize.toFloat()) * 100).toInt(), progress.currentSize, progress.totalSize) }
                }

                // On error the dialog closes, a network-error toast appears, and the failure is
                // logged under the user id, just as start and success are.
                override fun onError(response: Response<File>?) {
                    updateDialog.dismiss()
                    ToastUtils.showToast("网络错误")
                    FileUtils.saveJsonToFile("UpdateDownloadError", "UpdateDownloadError", SpUtils.readUserId())
                }

                override fun onFinish() {
                    try {
                        (delegate.context as MainActivity).window.clearFlags(128)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    //打开文件
    internal fun openFile(file: File) {
        val openAppIntent = Intent()
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        openAppIntent.action = Intent.ACTION_VIEW
        val type = FileUtils.getMimeType(file)
        if (Build.VERSION.SDK_INT >= 24) {
            openAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            //把这property改成同AndroidManifest中provider中的android:authorities一致
            openAppIntent.setDataAndType(
                FileProvider.getUriForFile(
                    Core.getApplicationContext(), "com.cylavia.teacher.fileprovider", file
                ), type
            )
        } else {
            openAppIntent.setDataAndType(Uri.fromFile(file), type)
        }
        // The intent is returned to the delegate rather than started here, so the caller owns
        // launching the installer.
        delegate.onDownloadSuccessAndOpenFile(openAppIntent)
    }
}
