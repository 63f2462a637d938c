/*
 * Downloads a PDF from the URL passed in the launch intent into a temporary download folder,
 * showing progress in a dialog, then renders the saved file in a PDFView whose title tracks the
 * current page. The local file name is taken from the URL's last path segment, and the share
 * dialog reuses that folder and name to send the downloaded file as an attachment through a
 * FileProvider URI. Its other share targets send the URL itself as a web link or as text. Every
 * download request is tagged with the activity, so the dialog's button and onDestroy can both
 * cancel it by that tag.
 */
package com.cylavia.player.ui.video_pdf

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tencent.smtt.sdk.MimeTypeMap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.ui.view.CustomDownloadDialog
import java.io.File

/**
 * 功能描述：pdf 预览页面
 */
class PdfViewActivity: AppCompatActivity() {

    companion object {
        //存储cache名称
        const val PDF_DOWNLOAD_CACHE_NAME = "CoursePdfCache.pdf"
        /**
         * Extra keys written by startAction and read back in initData.
         */
        const val KEY_FILE_PATH = "KEY_FILE_PATH"
        const val KEY_DOWNLOAD_PATH = "KEY_DOWNLOAD_PATH"
        //启动intent
        fun startAction(context: Context?, filePath: String, downloadPath: String) {
            // A null context returns before anything is built, so context is never null by the
            // time startActivity is called.
            val intent = Intent(context ?: return, PdfViewActivity::class.java)
            intent.putExtra(KEY_FILE_PATH, filePath)
            intent.putExtra(KEY_DOWNLOAD_PATH, downloadPath)
            context?.startActivity(intent)
        }
    }

    private var mDownloadDialog: CustomDownloadDialog? = null
    private var mFilePath = ""
    var mDownloadPath = ""
    /**
     * Always overwritten in initData before the download starts: it becomes the URL's last path
     * segment, or an empty string when the URL has no slash.
     */
    var pdfDownloadCacheName = "CoursePdfCache.xlsx"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_video_pdf)
        //初始化View
        initView()
        //初始化数据
        initData()
    }

    override fun onDestroy() {
        // Cancelling by tag stops an unfinished download so its callbacks no longer drive the
        // dialog, and dismissing the dialog keeps its window from outliving the activity.
        OkGo.getInstance().cancelTag(this)
        mDownloadDialog?.dismiss()
        mDownloadDialog = null
        super.onDestroy()
    }

    //初始化view
    private fun initView() {
        //监听返回
        this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            this.finish()
        }
        //分享
        this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener{
            CustomShareDialog(this, object : CustomShareDialog.OnShareClickListener{
                override fun onQQClick(shareAction: ShareAction) {
                    //分享网页类型到QQ
                    val web = UMWeb(mDownloadPath)
                    web.title = "分享讲义"//标题
                    web.setThumb(UMImage(this@PdfViewActivity, R.mipmap.alipay))  //缩略图
                    web.description = "请在PC端查看"//描述
                    shareAction.withMedia(web)
                }

                override fun onWeChatCircleClick(shareAction: ShareAction) {
                    //分享文本类型到微信朋友圈
                    shareAction.withText(mDownloadPath)
                }

                override fun onWeChatClick(shareAction: ShareAction) {
                    //分享文件类型到微信好友
                    shareFileToWeChat(this@PdfViewActivity, DownloadPath.TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH, pdfDownloadCacheName)
                }
            }, true).show()
        }
    }

    //初始化数据
    private fun initData() {
        // A missing extra comes back as null, and toString turns that into the text "null" rather
        // than an empty string.
        mFilePath = intent.getStringExtra(KEY_FILE_PATH).toString()
        mDownloadPath = intent.getStringExtra(KEY_DOWNLOAD_PATH).toString()
        if(mDownloadPath.contains("/")){
            // For example, a URL ending in "/files/notes.pdf" gives "notes.pdf".
            pdfDownloadCacheName = mDownloadPath.substring(mDownloadPath.lastIndexOf('/') + 1)
        }else{
            pdfDownloadCacheName = ""
        }
        getPdfFile(mDownloadPath)
    }

    //加载pdf
    private fun loadPdfFile(file: File?) {
        try {
            // Both a viewer error and an exception thrown while setting up show the same toast and
            // close the activity. Pages are reported zero-based, so page index 2 of 10 shows
            // "3/10".
            this.findViewById<PDFView>(R.id.pdf_view)
                .fromFile(file)  //加载文件
                .onPageChange { currPage, pageCount ->
                    this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setTitle("${currPage + 1}/$pageCount")
                }
                .onError {
                    it.printStackTrace()
                    ToastUtils.showLongToast("讲义文件已损坏")
                    this.finish()
                }
                .swipeHorizontal(false)
                .spacing(DimenUtils.pxToDp(Core.getDimen(R.dimen.x15)))
                .load()
        }catch (e : Exception) {
            e.printStackTrace()
            ToastUtils.showLongToast("讲义文件已损坏")
            this.finish()
        }
    }

    //下载并加载pdf
    private fun getPdfFile(downloadUrl: String) {
        // Any earlier copy under the same name is deleted first, so FileCallback writes a fresh
        // file into that folder with that name.
        val file = File(DownloadPath.TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH, pdfDownloadCacheName)
        if(file.exists()){
            file.delete()
        }
        OkGo.get<File>(downloadUrl).tag(this)
            .execute(object : FileCallback(file.parent, file.name) {
                override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                    // The dialog is built once and reused; its button cancels the tagged request,
                    // which stops the download.
                    if (null == mDownloadDialog) {
                        mDownloadDialog = CustomDownloadDialog(this@PdfViewActivity)
                        mDownloadDialog?.setOnUpdateClickListener {
                            OkGo.getInstance().cancelTag(this@PdfViewActivity)
                        }
                    }
                    mDownloadDialog?.show()
                    // Resets the dialog to zero until the first progress callback arrives.
                    mDownloadDialog?.setDownloadProgress(0, 0, 0)
                }
                override fun onSuccess(response: Response<File>?) {
                    mDownloadDialog?.dismiss()
                    // The response body is the file FileCallback wrote to disk.
                    loadPdfFile(response?.body())
                }

                override fun downloadProgress(progress: Progress) {
                    // For example, 512 of 2048 bytes gives 0.25 × 100 = 25 percent.
                    val percent: Float = (progress.currentSize / progress.totalSize.toFloat()) * 100
                    mDownloadDialog?.setDownloadProgress(percent.toInt(), progress.currentSize, progress.totalSize)
                }
                // Only the dialog is closed here, so the activity stays open with an empty viewer.
                override fun onError(response: Response<File>?) {
                    mDownloadDialog?.dismiss()
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    /**
     * Builds a content URI with the authority formed from the package name plus ".fileprovider",
     * which must match a FileProvider declared by the app. The read-permission flag lets the
     * chosen app open that URI.
     */
    fun shareFileToWeChat(context: Context, filePath: String, fileName: String) {
        val file = File("$filePath/$fileName")
        var fileUri: Uri? = null

        try {
            // 使用 FileProvider 获取文件的 URI
            val authority = context.packageName + ".fileprovider"
            fileUri = FileProvider.getUriForFile(context, authority, file)
        } catch (e: IllegalArgumentException) {
            // 文件无法被 FileProvider 访问
            Toast.makeText(context, "文件分享失败", Toast.LENGTH_SHORT).show()
            // FileProvider throws IllegalArgumentException when the file lies outside its
            // configured paths, so nothing is shared in that case.
            return
        }

        //1. 文件名的后缀替换成Mime
        val mimeType = getMimeType(fileName)

        //2. 创建一个意图
        val intent = Intent(Intent.ACTION_SEND)

        // 设置文件的 MIME 类型
        intent.type = mimeType

        // 添加文件到意图
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)

        // 授予临时权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // 启动分享对话框
        try {
            context.startActivity(Intent.createChooser(intent, "分享到"))
        } catch (e: ActivityNotFoundException) {
            // 如果没有任何应用可以分享文件
            Toast.makeText(context, "没有可用的分享应用", Toast.LENGTH_SHORT).show()
        }
    }
    private fun getMimeType(filePath: String): String {
        var mime = ""
        try {
            //1. 处理文件名
            val last = filePath.lastIndexOf(".")
            val newFileName = if (last > 0 && last < filePath.length - 1) filePath.substring(last + 1) else ""

            //2. 将文件地址修改为MimeType类型
            val mimeTypeMap = MimeTypeMap.getSingleton()
            mime = mimeTypeMap.getMimeTypeFromExtension(newFileName) ?: ""
            if (mime.isNullOrEmpty()) {
                mime = "*/*"
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return mime
    }
}
