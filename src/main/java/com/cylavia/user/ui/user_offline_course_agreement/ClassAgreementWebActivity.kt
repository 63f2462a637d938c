/*
 * Shows an agreement page in a web view and, once the user ticks a checkbox and taps the confirm
 * view, records acceptance and announces it. startAction packs the url, title, student id,
 * agreement flag and type into the intent, and initView reads them back into fields with matching
 * defaults. On confirm, the flag and student id form a stored key and go out in a MsgEvent on the
 * default EventBus before the screen closes.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.ui.webview.WebActivity
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R

import org.greenrobot.eventbus.EventBus

class ClassAgreementWebActivity : WebActivity() {

    companion object{
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_IS_AGR = "KEY_IS_AGR"
        const val KEY_TYPE = "KEY_TYPE"
        /**
         * Returns silently on a null context; the raw "url" and "title" keys must match the reads
         * in loadUrl and initView.
         */
        fun startAction(context: Context?,url:String,title:String,studentId:Int,isAgr:Int,type:Int) {
            if (context == null) return
            val intent = Intent(context, ClassAgreementWebActivity::class.java)
            intent.putExtra("url",url)
            intent.putExtra("title",title)
            intent.putExtra(KEY_STUDENT_ID,studentId)
            intent.putExtra(KEY_IS_AGR,isAgr)
            intent.putExtra(KEY_TYPE,type)
            context?.startActivity(intent)
        }
    }

    private var mStudentId:Int = 0
    /**
     * Starts at 1, the same default initView uses when the extra is absent.
     */
    private var mIsArg:Int = 1
    private var mType:Int = 0

    override fun getView(): Int {
        return R.layout.activity_web_class_agreement
    }

    override fun loadUrl(): String {
        // A missing url becomes an empty string rather than null.
        return intent.getStringExtra("url")?:""
    }

    override fun setWeb(): WebView {
        return findViewById(R.id.wb_content)
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        mStudentId = intent.getIntExtra(KEY_STUDENT_ID,0)
        mIsArg = getIntent().getIntExtra(KEY_IS_AGR,1)
        mType = getIntent().getIntExtra(KEY_TYPE,0)
        // The layout's own title text stays unless the extra is present and non-empty.
        if (title != null) {
            if(title.isNotEmpty()){
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.web_ag_go).setOnClickListener {
            // Only a ticked checkbox lets the confirmation through; otherwise the page stays open.
            if(findViewById<CheckBox>(R.id.web_ag_check).isChecked){
                // The key joins the flag and student id, so isAgr 1 with studentId 42 stores true
                // under "1_42".
                SpUtils.putFagr("${mIsArg}_${mStudentId}",true)
                // Subscribers get the flag, student id and type before the activity finishes.
                EventBus.getDefault().post(MsgEvent(mIsArg,mStudentId,mType))
                finish()
            }else{
                ToastUtils.showToast("请勾选已阅读协议！")
            }
        }
    }
}
