/*
 * Lets the user compose and publish a discussion post. The user picks a category, types text,
 * inserts colored topic ranges chosen on a topic screen, and attaches images. Submitting checks
 * the text and asks the presenter to upload the selected images. On upload success, the
 * presenter's addDiscuss gets the category, the text, the comma-joined image URLs, the user id and
 * either an empty string or the comma-joined topic ids from the edit field's range manager. The
 * text watcher calls whenDelText before every edit so stored ranges follow the text. A draft in
 * SpUtils prefills the field, and a local broadcast rewrites it as draft plus topic text; the
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.cylavia.discuss.ui.discuss_add

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TopicBean
import com.cylavia.discuss.ui.discuss_topic.DiscussTopicDelegate
import com.cylavia.discuss.utils.edit.AitEditText
import com.cylavia.discuss.utils.edit.FormatRangBean
import com.cylavia.discuss.utils.edit.InsertData
import com.cylavia.discuss.utils.edit.RangBean

import java.util.Collections

import me.yokeyword.fragmentation.ISupportFragment

/**
 * The presenter calls back into onUploadImagesSuccess, onUploadImagesFail, onAddDiscussSuccess and
 * onAddDiscussFail, so these public methods are the ends of the submit flow started by the title
 * click.
 */
class DiscussAddDelegate : SwipeBackMVPBaseDelegate<DiscussAddPresenter>() {

    companion object {

        /**
         * Category codes go into the arguments, the radio listener and addDiscuss;
         * refreshCheckType checks no radio button for a value outside 1 to 5.
         */
        const val TYPE_FREE_CHAT = 1
        const val TYPE_POLICY = 2
        const val TYPE_PRACTICE = 3
        const val TYPE_COURSE = 4
        const val TYPE_PREPARE = 5
        /**
         * Argument keys written by newInstance and read back in initView.
         */
        const val KEY_DISCUSS_TYPE = "KEY_DISCUSS_TYPE"
        const val KEY_DISCUSS_FROM = "KEY_DISCUSS_FROM"

        /**
         * Request code for both topic-picker launches; onFragmentResult only acts on this code.
         */
        const val CHOOSE_TOPIC = 1003

        /**
         * This one action is used to register this screen's own receiver and is sent again by
         * onAddDiscussSuccess while that receiver is still registered.
         */
        const val INTENT_FILTER_TOPIC_FOR_REFRESH = "INTENT_FILTER_FOR_REFRESH"

        /**
         * Only the category and the study-detail flag travel in the arguments; all other state
         * starts fresh.
         */
        fun newInstance(type: Int, isStudyDetail: Boolean): DiscussAddDelegate {
            val delegate = DiscussAddDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_DISCUSS_TYPE, type)
            bundle.putBoolean(KEY_DISCUSS_FROM, isStudyDetail)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Set only after registration succeeds, so onDestroy never unregisters a receiver that was
     * never registered.
     */
    private var mHasRegisterReceiver: Boolean = false
    private var mIsStudyDetail: Boolean = false
    private var mRefreshReceiver: BroadcastReceiver? = null
    private var mCheckType = 1 //类型（1：自由畅聊，2：法规政策，3：实操请教，4：课程研讨，5：备课分享）
    /**
     * Trimmed text captured at submit time; the upload callback reads it later, so edits made
     * during the upload are not sent.
     */
    private var mInputContent: String = ""
    private var preDiscussInput: String = ""

    override fun setPresenter(): DiscussAddPresenter {
        return DiscussAddPresenter(this)
    }

    override fun setContentView(): Any {
        return R.layout.delegate_discuss_add
    }

    /**
     * Arguments are read before refreshCheckType so that the radio button shown matches the passed
     * category. The change listener is attached afterwards, so the initial check does not go
     * through it.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()
        if (arguments != null) {
            mCheckType = arguments!!.getInt(KEY_DISCUSS_TYPE)
            mIsStudyDetail = arguments!!.getBoolean(KEY_DISCUSS_FROM ,false)
        }
        refreshCheckType()
        contentView.findViewById<RadioGroup>(R.id.rg_add_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_free_chat -> mCheckType = TYPE_FREE_CHAT
                R.id.rb_policy -> mCheckType = TYPE_POLICY
                R.id.rb_practice -> mCheckType = TYPE_PRACTICE
                R.id.rb_course -> mCheckType = TYPE_COURSE
                R.id.rb_prepare -> mCheckType = TYPE_PREPARE
            }
        }
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            pop()
        }
        // Submit runs in this order: blank check, then emoji check, then image upload. Either
        // failing check shows a toast and stops before the presenter is called.
        contentView.findViewById<TextView>(R.id.tl_title).setOnClickListener {
            mInputContent = contentView.findViewById<AitEditText>(R.id.et_input).text?.trim().toString()
            if (mInputContent.isBlank()) {
                ToastUtils.showToast("请输入文本内容")
                return@setOnClickListener
            }
            if (StringUtils.CheckContainsEmoji(mInputContent)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            presenter.uploadPics(contentView.findViewById<CustomAddPicView>(R.id.apv_images).getSelImages())
        }

        //填充草稿
        val preInput = SpUtils.readString(SpType.PRE_DISCUSS_INPUT)
        // The draft is filled in before the text watcher is attached, so this setText neither
        // shifts ranges nor triggers the '#' picker. The cursor is then placed at the end of the
        // draft.
        if (preInput != null && !preInput.isBlank()) {
            contentView.findViewById<AitEditText>(R.id.et_input).setText(preInput)
            contentView.findViewById<AitEditText>(R.id.et_input).setSelection(preInput.length)
        }
        contentView.findViewById<AitEditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {

            /**
             * 建逻辑
             *
             *     该时间段为输入内容改变前的时间段
             *
             * 删逻辑
             *
             *     该时间段为输入内容改变前的时间段
             *
             * 改逻辑
             *
             *     该时间段为输入内容改变前的时间段
             * @param s       输入前的字符串(beforeTextChanged执行后，EditText的Text值,并未改变)
             * @param start   输入字符串开始位置
             * @param count   将被删除的字符长度
             * @param after   插入的字符串长度
             */
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Pure appends at the end are skipped because no range can lie after them.
                // Example: deleting one char at 1 in "abcd" gives start=1, count=1, after=0, so
                // whenDelText(1, 2, -1).
                if (start < contentView.findViewById<AitEditText>(R.id.et_input).text!!.length) {
                    whenDelText(start, start + count, after - count)
                }
            }

            /**
             * 建逻辑
             *
             *     该时间段为输入内容改变后的时间段
             *
             * 删逻辑
             *
             *     该时间段为输入内容改变后的时间段
             *
             * 改逻辑
             *
             *     该时间段为输入内容改变后的时间段
             *
             * @param s      有变化后的输入框字符串(onTextChanged执行后，EditText的Text值,改变了)
             * @param start  添加字符串开始位置
             * @param before 将被替换的字符串长度
             * @param count  添加字符串长度
             */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Switches the submit button's background between the empty and non-empty state.
                if (!TextUtils.isEmpty(s)) {
                    contentView.findViewById<TextView>(R.id.tl_title).setBackgroundResource(R.drawable.ic_blue_cricle)
                    // Only a single typed char counts; pasted text containing '#' opens nothing.
                    // After typing '#' at position 4 the cursor is at 5, so delete(4, 5) removes
                    // it. That delete re-enters this watcher, and beforeTextChanged passes it
                    // through whenDelText.
                    if (count == 1) {
                        val currentInterCharacter = s.toString()[start]
                        val index = contentView.findViewById<AitEditText>(R.id.et_input).selectionStart
                        if (currentInterCharacter == '#') {//当输入"#时，弹出选择话题
                            startForResult(
                                DiscussTopicDelegate.newInstance("") as ISupportFragment,
                                CHOOSE_TOPIC
                            )

                            //删掉#
                            contentView.findViewById<AitEditText>(R.id.et_input).text!!.delete(index - 1, index)
                        }
                    }
                } else {
                    contentView.findViewById<TextView>(R.id.tl_title).setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // The topic row opens the same picker as typing '#', and its result is handled in
        // onFragmentResult.
        contentView.findViewById<LinearLayout>(R.id.lin_topic).setOnClickListener {
            startForResult(
                DiscussTopicDelegate.newInstance("") as ISupportFragment,
                CHOOSE_TOPIC
            )
        }

        // The add button opens a camera/album dialog; any other item opens the preview screen with
        // delete enabled, passing the whole list and the tapped position.
        contentView.findViewById<CustomAddPicView>(R.id.apv_images)
            .setOnImageClickListener { position, isAddBtn, item, data ->
                if (isAddBtn) {
                    val dialog =
                        CustomAddPicSelectDialog(context)
                    dialog.setOnPicSelectClickListener(object :
                        CustomAddPicSelectDialog.OnPicSelectClickListener {
                        override fun onTakePhotoClick() {
                            // The picker limit is refreshed from the view's remaining count on
                            // each launch, so the picker is capped at the slots still free.
                            ImagePicker.getInstance().isMultiMode = true
                            ImagePicker.getInstance()
                                .selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).getRemainCount()
                            ImageGridActivity.startTakePhotoAction(this@DiscussAddDelegate)
                        }

                        override fun onViewAlbumClick() {
                            ImagePicker.getInstance().isMultiMode = true
                            ImagePicker.getInstance()
                                .selectLimit = contentView.findViewById<CustomAddPicView>(R.id.apv_images).getRemainCount()
                            ImageGridActivity.startViewAlbumAction(this@DiscussAddDelegate)
                        }

                        override fun onCancelClick() {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                } else {
                    ImagePreviewDelActivity.startAction(
                        this@DiscussAddDelegate,
                        data,
                        position,
                        true,
                        true
                    )
                }
            }
        registerReceiverForRefresh()
    }

    /**
     * 注册广播接收者
     *
     */
    private fun registerReceiverForRefresh() {
        // After a 300 ms delay, the field is set to the stored draft followed by the stored topic
        // text, with the cursor at the end of the draft part. Example: a 6-char draft puts the
        // cursor at 6. If the topic text is blank, nothing changes. This setText passes through
        // the text watcher.
        mRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                ThreadUtils.runOnUIThreadDelay(Runnable {
                    val preInput = SpUtils.readString(SpType.PRE_DISCUSS_INPUT)
                    val addTopicInput = SpUtils.readString(SpType.PRE_DISCUSS_TOPIC_INPUT)
                    if (addTopicInput != null && !addTopicInput.isBlank()) {
                        contentView.findViewById<AitEditText>(R.id.et_input)
                            .setText(preInput + addTopicInput)
                        contentView.findViewById<AitEditText>(R.id.et_input)
                            .setSelection(preInput.length)
                    }
                }, 300)
            }
        }
        val filter = IntentFilter(INTENT_FILTER_TOPIC_FOR_REFRESH)
        // Without a context the method returns before registering, leaving mHasRegisterReceiver
        // false.
        val context = context ?: return
        LocalBroadcastManager.getInstance(context).registerReceiver(
            mRefreshReceiver ?: return,
            filter
        )
        mHasRegisterReceiver = true
    }


    /**
     * Unregistration happens only when the flag says registration happened; the flag is then
     * cleared so a repeat call does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销广播接收者
        if (mHasRegisterReceiver) {
            val context = context
            val receiver = mRefreshReceiver
            if (context != null && receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
            }
            mHasRegisterReceiver = false
        }
    }

    /**
     * Maps mCheckType back to its radio button; used only at startup, since the listener keeps
     * mCheckType in step afterwards.
     */
    private fun refreshCheckType() {
        when (mCheckType) {
            TYPE_FREE_CHAT -> contentView.findViewById<RadioGroup>(R.id.rg_add_type)
                .check(R.id.rb_free_chat)
            TYPE_POLICY -> contentView.findViewById<RadioGroup>(R.id.rg_add_type)
                .check(R.id.rb_policy)
            TYPE_PRACTICE -> contentView.findViewById<RadioGroup>(R.id.rg_add_type)
                .check(R.id.rb_practice)
            TYPE_COURSE -> contentView.findViewById<RadioGroup>(R.id.rg_add_type)
                .check(R.id.rb_course)
            TYPE_PREPARE -> contentView.findViewById<RadioGroup>(R.id.rg_add_type)
                .check(R.id.rb_prepare)
        }
    }

    /**
     * Two request/result code pairs are handled. The first appends the returned items to the
     * selected images, after camera or album. The second replaces the whole selection with the
     * returned list, after the preview screen where items may have been deleted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 65535 && resultCode == 65532 && data != null) {
            val images =
                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).addImages(images)
        } else if (requestCode == 65533 && resultCode == 65531 && data != null) {
            val images =
                data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
            contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImages(images)
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The picker's result is cast to TopicBean and handed to insertText as InsertData; other
        // request codes or a cancel do nothing here beyond the super call.
        if (requestCode == CHOOSE_TOPIC && resultCode == Activity.RESULT_OK) {
            val insertData = data!!.getSerializable("CHOOSE_TOPIC_RESULT")
            insertText(insertData as TopicBean)
        }
    }

    // 插入数据
    private fun insertText(insertData: InsertData?) {
        // Inserts the topic's display text at the cursor, colors it, and records its range with id
        // and upload text in the field's range manager. Example: cursor 5 and a name of length 4
        // give the range 5 to 9. The insert first runs whenDelText(5, 5, 4), which shifts ranges
        // starting at 5 or later; the new range is added only afterwards, so it is not shifted.
        if (insertData == null) return
        val name = insertData.showText()
        val id = insertData.id()
        val uploadFormatText = insertData.uploadFormatText()
        val color = insertData.color()

        val editable = contentView.findViewById<AitEditText>(R.id.et_input).text//获取EditText的text
        val start = contentView.findViewById<AitEditText>(R.id.et_input).selectionStart //获取光标所在位置
        val end = start + name.length

        // 1. 插入文字
        editable?.insert(start, name)
        // 2. 渲染颜色
        val foregroundColorSpan = ForegroundColorSpan(color)
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the topic from taking its
        // color.
        editable?.setSpan(
            foregroundColorSpan,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 3. 创建format范围管理类
        val formatRangBean = FormatRangBean(start, end)
        // 4. 设置格式化数据
        formatRangBean.uploadFormatText = uploadFormatText
        formatRangBean.id = id
        // 5. 将FormatRangBean 加入AitEditText的管理
        contentView.findViewById<AitEditText>(R.id.et_input).mRangeManager.add(formatRangBean)
    }

    /**
     * 处理删除文字（未考虑复制粘贴）
     */
    internal fun whenDelText(selectStart: Int, selectEnd: Int, offset: Int) {
        val it = contentView.findViewById<AitEditText>(R.id.et_input).mRangeManager.iterator()
        while (it.hasNext()) {
            val rangeBean = it.next() as RangBean
            if (rangeBean.isWrapped(selectStart, selectEnd)) {//是否包含指定编辑区域
                it.remove()//直接删除当前
            } else if (rangeBean.from >= selectEnd) {//检测是否需要整体偏移
                rangeBean.offset = offset
            }
        }
    }


    /**
     * Sorts the range manager in place, using the range class's own ordering, then joins the ids
     * with commas. Example: ids 7 and 12 give "7,12", and no ranges give "".
     */
    private fun getUploadFormatText(): String {
        Collections.sort(contentView.findViewById<AitEditText>(R.id.et_input).mRangeManager)
        val formatTextBuilder = StringBuffer("")
        for (builder in contentView.findViewById<AitEditText>(R.id.et_input).mRangeManager) {
            formatTextBuilder.append(builder.id).append(",")
        }
        // 去掉末尾的逗号
        if (formatTextBuilder.isNotEmpty()) {
            formatTextBuilder.delete(formatTextBuilder.length - 1, formatTextBuilder.length)
        }
        return formatTextBuilder.toString()
    }

    /**
     * Topic ids are gathered only when the submitted text contains '#'; otherwise an empty format
     * string is sent.
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>) {
        var imgUrls = imageUrls.joinToString(separator = ",")
        if (!mInputContent.contains("#")) {
            presenter.addDiscuss(mCheckType, mInputContent, imgUrls, SpUtils.readUserId(), "")
        } else {
            presenter.addDiscuss(
                mCheckType,
                mInputContent,
                imgUrls,
                SpUtils.readUserId(),
                getUploadFormatText()
            )
        }
    }

    /**
     * Only a toast is shown; images and text stay in place, so submitting again retries the whole
     * upload.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>, errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    /**
     * Outside study detail, the draft is cleared and the refresh broadcast is sent. From study
     * detail, an OK result with an empty bundle goes back to the caller instead. The screen closes
     * in both cases.
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("发布成功")
        if (!mIsStudyDetail) {
            SpUtils.remove(SpType.PRE_DISCUSS_INPUT)
            sendLocalBroadcast(INTENT_FILTER_TOPIC_FOR_REFRESH)
        } else {
            setFragmentResult(Activity.RESULT_OK, Bundle())
        }
        pop()
    }

    /**
     * Shows the server's message; state is kept so the user can submit again.
     */
    fun onAddDiscussFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
