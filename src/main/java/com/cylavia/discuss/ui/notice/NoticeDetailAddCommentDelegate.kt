/*
 * Shows a screen where the user writes a comment or reply on a notice, then returns the created
 * comment to the screen that opened it. A newInstance overload stores the page and reply-target
 * ids, and initView reads them and wires the title bar. The confirm button checks the input before
 * calling the presenter's addComment. The presenter then calls onAddCommentSuccess or
 * onAddCommentFail.
 */
package com.cylavia.discuss.ui.notice

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TeaRecruitAnnouncementCommentBean
import java.io.Serializable

class NoticeDetailAddCommentDelegate : SwipeBackMVPBaseDelegate<NoticeDetailAddCommentPresenter>() {

    companion object {
        const val KEY_PAGE_ID = "KEY_PAGE_ID"
        const val KEY_USER_ID = "KEY_RECEIVER_USER_ID"
        const val KEY_BY_USER_ID = "KEY_BY_USER_ID"
        const val KEY_PARENT_ID = "KEY_PARENT_ID"
        const val KEY_COMMENT_RESULT = "KEY_COMMENT_RESULT"
        /**
         * A call with two Int arguments resolves to this overload. It stores the user id under
         * KEY_USER_ID, which initView does not read, so mByUserId and mParentId stay 0 and no
         * reply targets are sent.
         */
        fun newInstance(pageId: Int, userId: Int): NoticeDetailAddCommentDelegate {
            val delegate = NoticeDetailAddCommentDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE_ID, pageId)
            bundle.putInt(KEY_USER_ID, userId)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * This overload is reached only with three arguments. A parent id of 0 means no parent id
         * is sent.
         */
        fun newInstance(pageId: Int, announcementCommentByUserId: Int, announcementCommentParentId: Int = 0): NoticeDetailAddCommentDelegate {
            val delegate = NoticeDetailAddCommentDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_PAGE_ID, pageId)
            bundle.putInt(KEY_BY_USER_ID, announcementCommentByUserId)
            bundle.putInt(KEY_PARENT_ID, announcementCommentParentId)
            delegate.arguments = bundle
            return delegate
        }
    }

    private var mPageId: Int = 0
    private var mByUserId: Int = 0
    private var mParentId: Int = 0

    override fun setContentView() = R.layout.delegate_notice_detail_add_comment

    private var mInputContent: String = ""
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to 0, which the presenter treats as absent.
        mPageId = arguments?.getInt(KEY_PAGE_ID) ?: 0
        mByUserId = arguments?.getInt(KEY_BY_USER_ID) ?: 0
        mParentId = arguments?.getInt(KEY_PARENT_ID) ?: 0
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            // The text is trimmed first, so input of only spaces counts as blank. Blank input, or
            // input with emoji, shows a toast and sends nothing.
            mInputContent = contentView.findViewById<EditText>(R.id.et_input).text.trim().toString()
            if (mInputContent.isBlank()) {
                ToastUtils.showToast("请输入文本内容")
                return@setOnConfirmClickListener
            }else if (StringUtils.CheckContainsEmoji(mInputContent)){
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnConfirmClickListener
            }
            presenter.addComment(mPageId, mInputContent, SpUtils.readUserId(), mByUserId, mParentId)
        }
    }

    override fun setPresenter() = NoticeDetailAddCommentPresenter(this)

    fun onAddCommentSuccess(commentSuccess: TeaRecruitAnnouncementCommentBean?) {
        ToastUtils.showToast("回复成功")
        val bundle = Bundle()
        // The comment is returned under KEY_COMMENT_RESULT with RESULT_OK before the screen is
        // popped.
        bundle.putSerializable(KEY_COMMENT_RESULT, commentSuccess as Serializable?)
        setFragmentResult(Activity.RESULT_OK, bundle)
        pop()
    }

    /**
     * On failure the screen and the typed text stay, so the user can try again.
     */
    fun onAddCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
