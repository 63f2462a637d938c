/*
 * Shows a PDF from a URL passed in the launch intent by streaming it straight into a PDFView,
 * without saving it to disk. A GlobalScope coroutine opens the network stream away from the main
 * thread, and runOnUiThread then hands the stream to the viewer. Any failure only shows a toast
 * and leaves the screen open.
 */
package com.cylavia.player.ui.video_pdf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.cylavia.core.app.Core
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URL

/**
 * 功能描述：在线 pdf 预览页面
 */
class PdfViewOnlineActivity: AppCompatActivity() {

    companion object {
        /**
         * This key has the same string value as PdfViewActivity's file-path key.
         */
        const val KEY_FILE_URL = "KEY_FILE_PATH"
        // 启动意图
        fun startAction(context: Context?, filePath: String) {
            val intent = Intent(context ?: return, PdfViewOnlineActivity::class.java)
            intent.putExtra(KEY_FILE_URL, filePath)
            context?.startActivity(intent)
        }
    }

    private var mFilePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_video_pdf)
        //初始化View
        initView()
        //初始化数据
        initData()
    }

    //初始化view
    private fun initView() {
        // Clears the confirm text, and no confirm listener is set on this screen.
        this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setConfirmText("")
        this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setTitle("在线协议预览")
        this.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            this.finish()
        }
    }

    //初始化数据
    private fun initData() {
        mFilePath = intent.getStringExtra(KEY_FILE_URL).toString()
        loadPdfFile()
    }

    //加载pdf
    private fun loadPdfFile() {
        GlobalScope.launch {
            try {
                // 从网落文件中获取流
                if(mFilePath.contains(",")) mFilePath = mFilePath.split(",")[0]
                // This call blocks on the network, which is why it runs inside the coroutine
                // instead of on the main thread.
                val inputStream = URL(mFilePath).openStream()
                // The PDFView must be configured on the UI thread, so the stream opened in the
                // background is passed over here.
                runOnUiThread {
                    this@PdfViewOnlineActivity.findViewById<PDFView>(R.id.pdf_view)
                        .fromStream(inputStream)  // stream
                        .onPageChange { _, _ -> }
                        .onError {
                            it.printStackTrace()
                            ToastUtils.showLongToast("协议预览失败，请联系客服老师！")
                        }
                        .swipeHorizontal(false)
                        .spacing(DimenUtils.pxToDp(Core.getDimen(R.dimen.x5)))
                        .load()
                }
            }catch (e : Exception) {
                e.printStackTrace()
                // Connection and URL errors reach this catch on the background thread, so the
                // toast is posted back to the UI thread.
                runOnUiThread { ToastUtils.showLongToast("协议预览失败，请联系客服老师！") }
            }
        }
    }
}
