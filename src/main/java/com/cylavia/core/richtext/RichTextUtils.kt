/*
 * Renders exam rich text into a RichText view after stripping HTML, making relative image sources
 * absolute and centring images. When images are present and the view has no width yet, rendering
 * waits for a layout pass. Image load failures are queued in one shared list, and a dialog offers
 * either to retry, which re-renders every queued view, or to cancel, which empties the queue.
 * Entries from any view stay queued until one of those dialogs is answered or building a dialog
 * fails.
 */
package com.cylavia.core.richtext

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewTreeObserver
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.cylavia.core.R
import com.cylavia.core.host.Host
import com.cylavia.core.model.NetErrorRichTextBean
import com.cylavia.core.richtext.listener.OnTextViewClickListener
import com.cylavia.core.utils.web.NoHtml
import okhttp3.Call
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**使用[RichText]的工具库*/
object RichTextUtils {

    /**
     * Holds view and original content pairs whose images failed to load; NetErrorRichTextBean
     * equality decides what counts as a duplicate.
     */
    private val netErrorTask = ArrayList<NetErrorRichTextBean>()
    /**转换[targetTextView]的富文本*/
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, errorWork: Runnable? = null) {
        // Renders with the default text colour resource.
        convertExamRichText(targetTextView, richContentOrc, R.color.TextPlus, errorWork)
    }

    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, orcTextColorResId: Int, errorWork: Runnable? = null) {
        //去除html标签
        val noHTMLString = NoHtml.getNoHTMLString(richContentOrc, -1)?.trim()?.toString()
        // Nothing is rendered when the view is null or the stripped content is null or empty.
        if (noHTMLString == null || TextUtils.isEmpty(noHTMLString) || targetTextView == null) return
        val richTextDoc = Jsoup.parse(noHTMLString)
        val imageElements = richTextDoc.getElementsByTag("img")
        val hasImages = imageElements.isNotEmpty()
        //处理图片
        for (imageElement in imageElements) {
            imageElement.removeAttr("border")
            imageElement.removeAttr("width")
            imageElement.removeAttr("height")
            imageElement.attr("align", "center")
            //相对地址转绝对地址，已是http或base64的地址不转换
            val src = imageElement.attr("src")
            // Any src containing http or base64 anywhere is left as it is.
            if (src.contains("http") || src.contains("base64")) continue
            // A src that already contains the app path segment only gets the practice host
            // prepended; any other relative src, for example /img/a.png, gets the fixed base,
            // which includes that segment, prepended.
            val hostUrl = if (src.contains("exam_v2_ewe")) {
                Host.HOST_PRACTICE + src
            } else {
                "https://exam2.example/exam_v2_ewe$src"
            }
            imageElement.attr("src", hostUrl)
        }

        targetTextView.tag = richTextDoc.toString()
        var targetTextViewWidth = targetTextView.measuredWidth
        // Image layout needs a real width, so with images on an unmeasured view rendering waits
        // for a layout pass that gives a positive width; without images it renders at once, even
        // at width 0.
        if (hasImages && targetTextViewWidth <= 0) {
            var measureFinish = false
            val vto = targetTextView.viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    targetTextViewWidth = targetTextView.measuredWidth
                    if (targetTextViewWidth > 0 && !measureFinish) {
                        // The flag and the listener removal together ensure that only one layout
                        // pass renders.
                        measureFinish = true
                        targetTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        setRichText(targetTextView, targetTextViewWidth, richContentOrc, orcTextColorResId, richTextDoc)
                    }
                }
            })

        } else {
            setRichText(targetTextView, targetTextViewWidth, richContentOrc, orcTextColorResId, richTextDoc)
        }
    }

    private fun setRichText(targetTextView: RichText, w: Int, richContentOrc: String?, orcTextColorResId: Int, richTextDoc: Document) {
        targetTextView.textViewClickListener(object : OnTextViewClickListener {
            override fun imageClicked(arrayList: ArrayList<String>, i: Int) {
            }

            override fun textLinkClicked(s: String) {}
        }).imageLoadAdapter(object : MoonHtmlRemoteImageGetter.Adapter() {
            override fun getDefaultDrawable(): Drawable? {
                return null
            }

            override fun getErrorDrawable(): Drawable? {
                return null
            }

            // Each failed image opens its own dialog, but all dialogs share the one queue.
            override fun onError(imageGetter: MoonHtmlRemoteImageGetter?, url: String?, call: Call?, bitmapRequest: GetRequest<*>?, response: Response<*>?) {
                //添加网络错误弹窗回调
                try {
                    val netErrorRichTextBean = NetErrorRichTextBean(targetTextView, richContentOrc)
                    if (!netErrorTask.contains(netErrorRichTextBean)) {
                        netErrorTask.add(netErrorRichTextBean)
                    }
                    val dialog = CustomRichTextNetErrorDialog(targetTextView.context, url ?: "题库图片")
                    dialog.setOnBtnClickListener(object : CustomRichTextNetErrorDialog.OnBtnClickListener {
                        override fun onSubmitClick() {
                            //重新获取
                            dialog.cancel()
                            // Walks the queue from the end, removing each entry and re-rendering
                            // it through the two-argument overload, so the default colour is used.
                            for (index in netErrorTask.size - 1 downTo 0) {
                                val netErrorBean = netErrorTask[index]
                                netErrorTask.remove(netErrorBean)
                                convertExamRichText(netErrorBean.mRichText, netErrorBean.mSrc)
                            }
                        }

                        override fun onCancelClick() {
                            //取消请求
                            dialog.cancel()
                            netErrorTask.clear()
                        }
                    })
                    dialog.show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Any failure while building the dialog drops every queued entry.
                    netErrorTask.clear()
                }
            }

            override fun onSuccess() {
            }
        }).init(w)
                .orcColorResId(orcTextColorResId)
                .text(richTextDoc.toString())
    }
}
