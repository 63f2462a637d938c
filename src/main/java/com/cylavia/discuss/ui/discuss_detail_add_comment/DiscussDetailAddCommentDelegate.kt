/*
 * Shows a form for writing a comment (text plus optional images) on a discussion, then returns the
 * created comment to the previous screen as a fragment result. Arguments packed by newInstance are
 * read into fields in initView. The confirm button checks the text and passes the selected images
 * to the presenter's uploadPics. The presenter then calls back onUploadImagesSuccess, which posts
 * the comment with the joined image URLs, and then calls onAddCommentSuccess or one of the fail
 * handlers. mInputContent is set on confirm and read later in the upload callback, so it must be
 * captured before the upload starts.
 */
package com.cylavia.discuss.ui.discuss_detail_add_comment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListCommentListBean

/**
 * Keeps the discussion and receiver ids from initView until the presenter callbacks need them. The
 * presenter holds this instance and calls its public on* methods.
 */
class DiscussDetailAddCommentDelegate :
    SwipeBackMVPBaseDelegate<DiscussDetailAddCommentPresenter>() {

    companion object {
        /**
         * 传值：讨论的id
         */
        const val KEY_DISCUSS_ID = "KEY_DISCUSS_ID"

        /**
         * 传值：要对谁评论 的 用户id
         */
        const val KEY_RECEIVER_USER_ID = "KEY_RECEIVER_USER_ID"

        /**
         * 传值：要对谁评论 的 用户名称（官方时使用固定名称）
         */
        const val KEY_RECEIVER_USER_NAME = "KEY_RECEIVER_USER_NAME"

        /**
         * 传值：要回复的评论内容的id（不回复具体评论时传0）
         */
        const val KEY_RECEIVER_CONTENT_ID = "KEY_RECEIVER_CONTENT_ID"

        /**
         * 传值：是否是官方账号
         */
        const val KEY_IS_OFFICIAL = "KEY_IS_OFFICIAL"


        /**
         * 回传: 评论的结果
         */
        const val KEY_COMMENT_RESULT = "KEY_COMMENT_RESULT"

        /**
         * Packs every argument into a Bundle under the KEY_ constants. receiverContentId defaults
         * to 0, which addComment treats as not replying to a specific comment and leaves out of
         * the request.
         */
        fun newInstance(
            discussId: Int,
            receiverUserId: Int,
            receiverUserName: String,
            receiverContentId: Int = 0,
            isOfficial: Boolean
        ): DiscussDetailAddCommentDelegate {
            val args = Bundle()
            args.putInt(KEY_DISCUSS_ID, discussId)
            args.putInt(KEY_RECEIVER_USER_ID, receiverUserId)
            args.putString(KEY_RECEIVER_USER_NAME, receiverUserName)
            args.putInt(KEY_RECEIVER_CONTENT_ID, receiverContentId)
            args.putBoolean(KEY_IS_OFFICIAL, isOfficial)
            val fragment = DiscussDetailAddCommentDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView() = R.layout.delegate_discuss_detail_add_comment

    override fun setPresenter() = DiscussDetailAddCommentPresenter(this)

    private var mDiscussId = 0
    private var mIsOfficial = false
    private var mReceiverUserId = 0
    private var mReceiverUserName = ""
    private var mReceiverContentId = 0

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing argument falls back to 0, false or an empty string, so a delegate built
        // without newInstance posts with discussion id 0.
        mDiscussId = arguments?.getInt(KEY_DISCUSS_ID) ?: 0
        mReceiverUserId = arguments?.getInt(KEY_RECEIVER_USER_ID) ?: 0
        mIsOfficial = arguments?.getBoolean(KEY_IS_OFFICIAL) ?: false
        // For official accounts the passed receiver name is ignored in favour of a fixed display
        // name, which only appears in the input hint.
        mReceiverUserName = if (mIsOfficial) {
            "示例教师"
        } else {
            arguments?.getString(KEY_RECEIVER_USER_NAME) ?: ""
        }


        mReceiverContentId = arguments?.getInt(KEY_RECEIVER_CONTENT_ID) ?: 0

        // Captured so the anonymous dialog listener below can hand this fragment to the picker and
        // preview activities, where `this` would mean the listener.
        val delegate = this

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            delegate.pop()
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnConfirmClickListener {
                // The trimmed text goes into a field rather than being passed along, because it is
                // only sent after the asynchronous image upload ends in onUploadImagesSuccess.
                mInputContent =
                    contentView.findViewById<EditText>(R.id.et_input).text.trim().toString()
                if (mInputContent.isBlank()) {
                    ToastUtils.showToast("请输入文本内容")
                    return@setOnConfirmClickListener
                }
                // This runs after the blank test, so whitespace-only input gets the enter-text
                // message, not the emoji one.
                if (StringUtils.CheckContainsEmoji(mInputContent)) {
                    ToastUtils.showToast("输入内容非法（包含表情符号等）")
                    return@setOnConfirmClickListener
                }
                // Starts the upload-then-post chain. With no images selected, the presenter calls
                // onUploadImagesSuccess at once with an empty list.
                presenter.uploadPics(
                    contentView.findViewById<CustomAddPicView>(R.id.apv_images).getSelImages()
                )
            }

        if (mIsOfficial) {
            contentView.findViewById<EditText>(R.id.et_input).hint = "评论审核通过后将对所有人可见"
        } else {
            contentView.findViewById<EditText>(R.id.et_input).hint = "回复" + mReceiverUserName + "："
        }
        // A click on the add tile opens the camera/album chooser. A click on an existing image
        // opens a preview where images can be deleted. Both return their results through
        // onActivityResult.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images)
            .setOnImageClickListener { position, isAddClick, imageItem, imageList ->
                if (isAddClick) {
                    val dialog = CustomAddPicSelectDialog(context)
                    dialog.setOnPicSelectClickListener(object :
                        CustomAddPicSelectDialog.OnPicSelectClickListener {
                        override fun onTakePhotoClick() {
                            // The limit is set from getRemainCount at each click, so every pick is
                            // bounded by the slots left at that moment.
                            ImagePicker.getInstance().setMultiMode(true)
                            ImagePicker.getInstance()
                                .setSelectLimit(contentView.findViewById<CustomAddPicView>(R.id.apv_images).getRemainCount())
                            ImageGridActivity.startTakePhotoAction(delegate)
                        }

                        override fun onViewAlbumClick() {
                            ImagePicker.getInstance().setMultiMode(true)
                            ImagePicker.getInstance()
                                .setSelectLimit(contentView.findViewById<CustomAddPicView>(R.id.apv_images).getRemainCount())
                            ImageGridActivity.startViewAlbumAction(delegate)
                        }

                        override fun onCancelClick() {
                            dialog.dismiss()
                        }

                    })
                    dialog.show()
                } else {
                    ImagePreviewDelActivity.startAction(delegate, imageList, position, true, true)
                }
            }
    }

    /**
     * The first branch appends images picked from camera or album. The second replaces the whole
     * selection with the list returned from the preview screen, which reflects deletions made
     * there. Any other code pair, or a null intent, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 65535 && resultCode == 65532 && data != null) {
            val images: ArrayList<ImageItem>? =
                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).addImages(images)
        } else if (requestCode == 65533 && resultCode == 65531 && data != null) {
            val images: ArrayList<ImageItem>? =
                data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(images)
        }
    }


    /**
     * 提交的评论内容
     */
    private var mInputContent = ""

    /**
     * Joins the URLs with commas: [a, b] gives "a,b", and an empty list gives "". It then posts
     * the comment with the text saved on confirm and the user id read from SpUtils.
     */
    fun onUploadImagesSuccess(imageUrls: java.util.ArrayList<String>) {
        val imagesUrl: String = imageUrls.joinToString(",")
        presenter.addComment(
            mDiscussId,
            mInputContent,
            imagesUrl,
            SpUtils.readUserId(),
            mReceiverUserId,
            mReceiverContentId
        )
    }

    /**
     * Nothing here clears the selection, so a second confirm uploads every image again, including
     * any that already succeeded.
     */
    fun onUploadImagesFail(
        images: ArrayList<ImageItem>,
        errorMsg: String
    ) {
        ToastUtils.showToast(errorMsg)
    }


    /**
     * Sets the returned comment's review status ("0" for official accounts, empty otherwise)
     * before sending it back under KEY_COMMENT_RESULT and closing this screen.
     */
    fun onAddCommentSuccess(commentSuccess: DiscussQuestionListCommentListBean) {
        ToastUtils.showToast("回复成功")
        val bundle = Bundle()
        if (mIsOfficial) {
            commentSuccess.discussCommentRreviewStatus = "0"
        } else {
            commentSuccess.discussCommentRreviewStatus = ""
        }
        bundle.putSerializable(KEY_COMMENT_RESULT, commentSuccess)
        setFragmentResult(-1, bundle)
        pop()
    }

    /**
     * Only shows the message. The typed text and images stay, so the user can submit again.
     */
    fun onAddCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
