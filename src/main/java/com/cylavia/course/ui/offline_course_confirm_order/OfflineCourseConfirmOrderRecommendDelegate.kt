/*
 * Lets the user enter a referrer's phone number and checks it with the server before returning.
 * Pressing confirm hands the trimmed number to the presenter. The presenter calls back with either
 * the looked-up user or an error message. A match returns both the phone number and the user id as
 * a fragment result and closes the page, while a failed match shows a hint and keeps the page
 * open.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseRecommendPhoneBean

/**
 * @description: 选择推荐人页
 */
class OfflineCourseConfirmOrderRecommendDelegate :
    SwipeBackMVPBaseDelegate<OfflineCourseConfirmOrderRecommendPresenter>() {

    companion object {
        const val KEY_PRE_RECOMMEND_PHONE = "KEY_PRE_RECOMMEND_PHONE"
        const val RESULT_KEY_FOR_RECOMMEND_PHONE = "RESULT_KEY_FOR_RECOMMEND_PHONE"
        const val RESULT_KEY_FOR_RECOMMEND_ID = "RESULT_KEY_FOR_RECOMMEND_ID"
        fun newInstance(preRecommendPhone: String): OfflineCourseConfirmOrderRecommendDelegate {
            val fragment = OfflineCourseConfirmOrderRecommendDelegate()
            val args = Bundle()
            args.putString(KEY_PRE_RECOMMEND_PHONE, preRecommendPhone)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_offline_course_confirm_order_recommend
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            this.setOnBackClickListener {
                pop()
            }
            // Confirm does not close the page by itself. The page closes only after the lookup has
            // found a user.
            this.setOnConfirmClickListener {
                //获取输入的内容
                val phoneNum =
                    contentView.findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
                presenter.getRecommendUserId(phoneNum)
            }
        }
        // A previously entered phone number is filled in only if it is not blank. The cursor is
        // then placed at the end of the text.
        arguments?.getString(KEY_PRE_RECOMMEND_PHONE)?.let {
            if (it.isBlank()) {
                return@let
            }
            contentView.findViewById<EditText>(R.id.et_phone_num).apply {
                setText(it)
                setSelection(it.length)
            }
        }
    }

    override fun setPresenter(): OfflineCourseConfirmOrderRecommendPresenter {
        return OfflineCourseConfirmOrderRecommendPresenter(this)
    }

    /**
     * The soft keyboard is hidden while the view still exists, before the base class tears it
     * down.
     */
    override fun onDestroyView() {
        hideSoftInput()
        super.onDestroyView()
    }

    private fun setResultAndExit(userId: Int) {
        //成功后返回内容
        val bundle = Bundle()
        // The phone number is read again from the field when the result is built, not taken from
        // the value that was sent to the server.
        bundle.putString(
            RESULT_KEY_FOR_RECOMMEND_PHONE,
            contentView.findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
        )
        bundle.putInt(RESULT_KEY_FOR_RECOMMEND_ID,userId)
        setFragmentResult(RESULT_OK, bundle)
        pop()
    }

    /**
     * 获取推荐人userId成功
     */
    fun onGetRecommendUserIdSuccess(recommendUser: OfflineCourseRecommendPhoneBean?) {
        // A null bean and a bean without sysUser are both treated as "not found". The tip text
        // "推荐人不存在" is shown, and no result is set.
        val user = recommendUser?.sysUser

        if (user != null) {
            ToastUtils.showToast("推荐人保存成功")
            setResultAndExit(user.userId)
        } else {
            contentView.findViewById<TextView>(R.id.tv_tip).text = "推荐人不存在"

        }
    }

    /**
     * 获取推荐人userId失败
     */
    fun onGetRecommendUserIdFail(msg: String) {
        // Only a toast is shown, and the page stays open so the user can try again.
        ToastUtils.showToast(msg)
    }

}
