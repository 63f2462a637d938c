/*
 * Collects user feedback, made up of a type, a text and optional images, and submits it in two
 * steps. On confirm, the trimmed text is captured and the selected images are handed to the
 * presenter for upload. The presenter calls onUploadImagesSuccess with the resulting URLs, which
 * are joined and sent together with the user id, the stored phone and the type. A successful send
 * clears the stored draft and closes the screen. Images are added or changed through picker and
 * preview screens whose results come back in onActivityResult.
 */
package com.cylavia.user.ui.user_feed_back

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R

import java.util.ArrayList

class UserFeedbackDelegate : SwipeBackMVPBaseDelegate<UserFeedbackPresenter>() {

    companion object {
        fun newInstance() = UserFeedbackDelegate()
    }

    /**
     * The first three radio buttons map to 0, 1 and 2, and any other id maps to 3. It starts at 0
     * to match the pre-checked rb_type_1.
     */
    private var mType = 0

    /**
     * Holds the trimmed text captured at confirm time. It is read later in onUploadImagesSuccess,
     * so edits made after tapping confirm are not sent.
     */
    private var mInputContent = ""

    override fun setContentView(): Any {
        return R.layout.delegate_user_feedback
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnConfirmClickListener {
                mInputContent =
                    contentView.findViewById<EditText>(R.id.et_feed_back_content).text.trim()
                        .toString()
                if (mInputContent.isBlank()) {
                    ToastUtils.showToast("请输入文本内容")
                    return@setOnConfirmClickListener
                }
                // Only the image upload starts here; the feedback text is posted later, from the
                // upload success callback.
                presenter.uploadPics(contentView.findViewById<CustomAddPicView>(R.id.apv_images).selImages)
            }
        // The default is checked before the listener is attached, so this initial check does not
        // run the listener; mType is already 0.
        contentView.findViewById<RadioGroup>(R.id.rg_feed_back_type)
            .check(R.id.rb_type_1)
        contentView.findViewById<RadioGroup>(R.id.rg_feed_back_type)
            .setOnCheckedChangeListener { _, id ->
                mType = if (id == R.id.rb_type_1) 0 else if (id == R.id.rb_type_2) 1 else if (id == R.id.rb_type_3) 2 else 3
            }
        contentView.findViewById<EditText>(R.id.et_feed_back_content)
            .addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    // A trimmed draft is saved on every change and removed only after a successful
                    // send.
                    SpUtils.save(SpType.PRE_FEEDBACK_INPUT, s.toString().trim())
                    contentView.findViewById<TextView>(R.id.tv_word_count)
                        .setText("${s.length}/200")
                }
            })
        contentView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { index, isAddImage, images, currentImages ->
            if (isAddImage) {
                val selectDialog = CustomAddPicSelectDialog(context)
                selectDialog.setOnPicSelectClickListener(object :
                    CustomAddPicSelectDialog.OnPicSelectClickListener {
                    override fun onTakePhotoClick() {
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.setMultiMode(true)
                        // ImagePicker is a shared instance, so the limit is reset to the view's
                        // remaining slots on each open.
                        imagePicker.selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startTakePhotoAction(this@UserFeedbackDelegate)
                    }

                    override fun onViewAlbumClick() {
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.setMultiMode(true)
                        imagePicker.selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).remainCount
                        ImageGridActivity.startViewAlbumAction(this@UserFeedbackDelegate)
                    }

                    override fun onCancelClick() {
                        // Only cancel dismisses the dialog here; the other two choices leave that
                        // to the dialog or the next screen.
                        selectDialog.dismiss()
                    }
                })
                selectDialog.show()
            } else {
                ImagePreviewDelActivity.startAction(
                    this@UserFeedbackDelegate,
                    currentImages,
                    index,
                    true,
                    true
                )
            }
        }
    }

    override fun setPresenter(): UserFeedbackPresenter {
        return UserFeedbackPresenter(this)
    }

    /** 图片上传成功 */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>) {
        // The URLs are joined with commas, so ["a","b"] becomes "a,b" and an empty list becomes
        // "".
        val imageList = imageUrls.joinToString(",")
        presenter.sendFeedbackData(
            SpUtils.readUserId(),
            mInputContent,
            SpUtils.readString(SpType.USER_PHONE),
            mType,
            imageList
        )
    }

    fun onUploadImagesFail(images: ArrayList<ImageItem>, msg: String) {
        ToastUtils.showToast(msg)
    }

    /** 发送反馈成功 */
    fun onSendFeedbackSuccess() {
        ToastUtils.showToast("意见反馈成功")
        // The draft is removed only on success, so a failed send keeps it.
        SpUtils.remove(SpType.PRE_FEEDBACK_INPUT)
        pop()
    }

    fun onSendFeedbackFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with null data are ignored. The picker branch appends the chosen images, while
        // the preview branch replaces the whole selection, so removals made during preview take
        // effect.
        if (requestCode == 65535 && resultCode == 65532 && data != null) {
            val images =
                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).addImages(images)
        } else if (requestCode == 65533 && resultCode == 65531 && data != null) {
            val images =
                data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(images)
        }
    }
}
