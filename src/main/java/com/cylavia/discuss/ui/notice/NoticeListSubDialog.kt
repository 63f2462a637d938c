/*
 * Shows a full-width dialog anchored to the bottom of the screen with a three-column grid of
 * subjects the user can toggle, and reports the choice through OnSureClickListener. Selection
 * lives in each SubjectBean's isSelect flag on the objects in mSubjectList, so toggling changes
 * the caller's beans directly. onCreate inflates the layout, sizes the window and then wires the
 * grid and buttons in initView. The listener must be set before a button is tapped, or the tap
 * only changes flags and does not dismiss.
 */
package com.cylavia.discuss.ui.notice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.discuss.R
import com.cylavia.discuss.ui.notice.adapter.SubNoticeAdapter
import com.cylavia.user.model.SubjectBean

class NoticeListSubDialog constructor(
    mcontext: Context,

    var mSubjectList:List<SubjectBean>,
    var mChooseSubjectList: List<SubjectBean>
) : Dialog(mcontext, R.style.CustomDialogWithShadow) {

    var mcontext: Context
    /**
     * One list is reused for every report: it is cleared and refilled on each button tap, and that
     * same instance is passed to the listener.
     */
    var mChooseSubject: ArrayList<SubjectBean> = ArrayList()
    private lateinit var mSubNoticeAdapter: SubNoticeAdapter

    companion object {
        const val SHARE_IMAGE = 0x02
        const val SHARE_HTML = 0x01
    }

    init {
        this.mcontext = mcontext
    }


    private var mOnSureClickListener: OnSureClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutInflater.from(context).inflate(R.layout.notice_subject_pop, null))
        initWindow()
        initView()
    }


    override fun show() {
        super.show()

    }

    private fun initWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                // Width is the default display's width in pixels so the dialog spans the screen,
                // while height follows the content.
                width =
                    (this@NoticeListSubDialog.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                // 动画
                windowAnimations = 0
                gravity = Gravity.BOTTOM
            }
        }


    }


    fun initView() {

        // Marks every subject whose id matches a preselected one. Flags already set on other
        // subjects are left as they are, not cleared.
        if (mChooseSubjectList.isNotEmpty()){
            mChooseSubjectList.forEach { chooseData ->
                mSubjectList.forEach {  data ->
                   if (chooseData.id == data.id) data.isSelect = 1
                }
            }
        }

        val layoutmanager = GridLayoutManager(context,3)
        val recy_notice_sub = findViewById<RecyclerView>(R.id.recy_notice_sub)
        recy_notice_sub.layoutManager = layoutmanager
         mSubNoticeAdapter = SubNoticeAdapter()
        mSubNoticeAdapter.setList(mSubjectList)
        findViewById<RecyclerView>(R.id.recy_notice_sub).adapter = mSubNoticeAdapter
        // A tap flips isSelect between 1 and 0, where any value other than 1 becomes 1, and then
        // redraws the whole grid.
        mSubNoticeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SubjectBean
            if (item.isSelect == 1){
                item.isSelect = 0
            }else{
                item.isSelect = 1
            }
            mSubNoticeAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_pop_not_organ_retry).setOnClickListener {
            // Reset clears every flag and reports an empty list, dismissing only when a listener
            // exists.
            mSubjectList.forEach {
               it.isSelect = 0
            }
           mChooseSubject.clear()
           if (mOnSureClickListener != null) {
                mOnSureClickListener?.onAddShareClick(mChooseSubject)
                dismiss()
           }
            mSubNoticeAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.ttv_pop_not_organ_sure).setOnClickListener {
            mChooseSubject.clear()
            mSubjectList.forEach {
                if(it.isSelect == 1){
                    mChooseSubject.add(it)
                }
            }
            // Two ticked subjects are reported as a two-item list and the dialog closes. With
            // nothing ticked the dialog stays open and onFailClick gets a fixed prompt instead.
            if(mChooseSubject.isNotEmpty()){
                if (mOnSureClickListener != null) {
                    mOnSureClickListener?.onAddShareClick(mChooseSubject)
                    dismiss()
                }
            }else{
                if (mOnSureClickListener != null) {
                    mOnSureClickListener?.onFailClick("选择科目")
                }
            }

        }
    }


    fun setOnSureClickListener(onSureClickListener: OnSureClickListener) {
        mOnSureClickListener = onSureClickListener
    }

    interface OnSureClickListener {
        fun onAddShareClick(mChooseSubject: ArrayList<SubjectBean>)
        fun onFailClick(message: String)
    }

}
