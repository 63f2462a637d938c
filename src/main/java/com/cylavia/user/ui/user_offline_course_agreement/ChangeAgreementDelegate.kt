/*
 * Shows one edit form whose visible controls depend on an integer type code passed in the
 * arguments, fills it from a previous value, and on confirm sends back the edited value as a
 * fragment result before popping itself. initData reads the type and the previous value, hides the
 * shared containers and shows the one the type needs. The title bar's confirm listener reads the
 * same type when tapped and packs the matching controls into a Bundle under KEY_CUR_VALUE. For the
 * ID card type, the two photos come either from IdCardPreviewDelegate through onFragmentResult or
 * from the gallery through onActivityResult and the presenter's upload. The upload callbacks and
 * the camera result all write the fields mIdCardFontUrl, mIdCardReverseUrl, mName, mIdCardNo and
 * mSex, which confirm then checks.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.app.AlertDialog
import android.content.CursorLoader
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.easypermission.EasyPermission
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.permission.PermissionUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R

import cpm.nzh.common.utils.DensityUtil
import cpm.nzh.common.views.dialog.BaseTipDialog

import me.yokeyword.fragmentation.ISupportFragment

import pub.devrel.easypermissions.EasyPermissions

/**
 * 描述：个人信息-修改界面
 */

class ChangeAgreementDelegate : SwipeBackMVPBaseDelegate<IdCardUploadPresenter>(), IIdCardUploadHandler {

    /**
     * One of the TYPE_* codes from the companion. It stays TYPE_STRING until initData reads
     * KEY_TYPE, and the confirm listener reads it at click time.
     */
    private var mType = TYPE_STRING
    /**
     * Its format depends on the type: "total-rank" for TYPE_RANK, "frontUrl,reverseUrl" for
     * TYPE_ID_CARD, an integer code as text for TYPE_REFUND_TYPE, and an education label for
     * TYPE_EDUCATION.
     */
    private var mPreValue = ""
    /**
     * mName, mIdCardNo and mSex come from the arguments when an ID card pre-value splits into two
     * URLs, or from a front-side photo or upload. Confirm refuses an ID card result while any of
     * them is empty.
     */
    private var mName = ""
    private var mIdCardNo = ""
    private var mSex = ""
    /**
     * Front and reverse image URLs. An empty string means that side has not been supplied yet, and
     * confirm stops at the first empty side.
     */
    private var mIdCardFontUrl = ""
    private var mIdCardReverseUrl = ""

    /**
     * Returns the layout resource id for this screen, typed as Any.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_change_agreement
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing title argument gives an empty title instead of null.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setTitle(arguments?.getString(KEY_TITLE)
            ?: "")
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        // Each branch checks its own controls. On a failed check it shows a toast and returns from
        // the lambda only, so no result is set, the screen is not popped, and the user can correct
        // the input. An mType outside the eight constants matches no branch, and an empty bundle
        // is returned with RESULT_OK.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            val bundle = Bundle()
            when (mType) {
                TYPE_STRING, TYPE_NUMBER, TYPE_PHONE, TYPE_SCORE -> {
                    // The four text types share et_message. The value is trimmed, so input made
                    // only of spaces counts as empty.
                    val curValue = contentView.findViewById<EditText>(R.id.et_message).text.toString().trim()
                    if (curValue.isEmpty()) {
                        ToastUtils.showToast("请输入内容")
                        return@setOnConfirmClickListener
                    }
                    bundle.putString(KEY_CUR_VALUE, curValue)
                }
                TYPE_RANK -> {   //排名
                    val totalScore = contentView.findViewById<EditText>(R.id.et_total).text.toString().trim()
                    val rank = contentView.findViewById<EditText>(R.id.et_rank).text.toString().trim()
                    if (totalScore.isEmpty() || rank.isEmpty()) {
                        ToastUtils.showToast("请输入内容")
                        return@setOnConfirmClickListener
                    }
                    // With a total of 600 and a rank of 25 this gives "600-25", the same format
                    // that initData splits on "-" to fill the two fields again.
                    bundle.putString(KEY_CUR_VALUE, "${totalScore}-${rank}")
                }
                TYPE_REFUND_TYPE -> {   //退款方式
                    // Maps the checked button to a numeric code: rb_alipay gives 1, rb_bank_card
                    // gives 2, and anything else gives 3, including no selection at all (-1). The
                    // code goes back as a string, for example "2".
                    val type = when (contentView.findViewById<RadioGroup>(R.id.rg_refund_type).checkedRadioButtonId) {
                        R.id.rb_alipay -> {
                            1
                        }
                        R.id.rb_bank_card -> {
                            2
                        }
                        else -> {
                            3
                        }
                    }
                    bundle.putString(KEY_CUR_VALUE, type.toString())
                }
                TYPE_ID_CARD -> {   //请查验身份证件
                    // The checks run in order: front image first, then reverse image, then the
                    // fields read from the front. Only the first missing item is reported.
                    if (mIdCardFontUrl.isEmpty()) {
                        ToastUtils.showToast("请上传身份证正面照片")
                        return@setOnConfirmClickListener
                    }
                    if (mIdCardReverseUrl.isEmpty()) {
                        ToastUtils.showToast("请上传身份证反面照片")
                        return@setOnConfirmClickListener
                    }
                    if (mName.isEmpty() || mIdCardNo.isEmpty() || mSex.isEmpty()) {
                        ToastUtils.showToast("身份证正面照片校验失败，请重新上传")
                        return@setOnConfirmClickListener
                    }
                    // Joins the two URLs with a comma, matching the split on "," that initData
                    // uses when it fills this type.
                    bundle.putString(KEY_CUR_VALUE, "${mIdCardFontUrl},${mIdCardReverseUrl}")
                    bundle.putString(KEY_NAME, mName)
                    bundle.putString(KEY_ID_CARD_N0, mIdCardNo)
                    bundle.putString(KEY_SEX, mSex)
                }
                TYPE_EDUCATION -> {  //学历
                    // Returns the label text itself, not an index. An unchecked group falls
                    // through to "其他", and initData maps the same eight labels back to their
                    // buttons.
                    val education = when (contentView.findViewById<RadioGroup>(R.id.rg_education).checkedRadioButtonId) {
                        R.id.rb_education_1 -> {
                            "博士"
                        }
                        R.id.rb_education_2 -> {
                            "硕士"
                        }
                        R.id.rb_education_3 -> {
                            "本科"
                        }
                        R.id.rb_education_4 -> {
                            "大专"
                        }
                        R.id.rb_education_5 -> {
                            "中专"
                        }
                        R.id.rb_education_6 -> {
                            "高中"
                        }
                        R.id.rb_education_7 -> {
                            "初中"
                        }
                        else -> {
                            "其他"
                        }
                    }
                    bundle.putString(KEY_CUR_VALUE, education)
                }
            }
            // The result is set before pop() so the calling fragment receives this bundle.
            this.setFragmentResult(ISupportFragment.RESULT_OK, bundle)
            pop()
        }
    }

    override fun setPresenter(): IdCardUploadPresenter? {
        return IdCardUploadPresenter(this)
    }

    override fun initData(presenter: IdCardUploadPresenter?) {
        // Without arguments the screen falls back to a plain text field with an empty value.
        mType = arguments?.getInt(KEY_TYPE, TYPE_STRING) ?: TYPE_STRING
        mPreValue = arguments?.getString(KEY_PRE_VALUE) ?: ""
        //隐藏不需要展示的
        contentView.findViewById<EditText>(R.id.et_message).visibility = View.GONE
        // These three containers are hidden first, and the branch below shows only the one it
        // needs. rg_education is not in this list and is only made visible in the education
        // branch.
        contentView.findViewById<RadioGroup>(R.id.rg_refund_type).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_id_card_container).visibility = View.GONE
        when (mType) {
            TYPE_STRING -> {
                contentView.findViewById<EditText>(R.id.et_message).visibility = View.VISIBLE
                contentView.findViewById<EditText>(R.id.et_message).inputType = InputType.TYPE_CLASS_TEXT
                contentView.findViewById<EditText>(R.id.et_message).setText(mPreValue)
            }
            TYPE_NUMBER -> {
                contentView.findViewById<EditText>(R.id.et_message).visibility = View.VISIBLE
                // Uses the same phone keypad as TYPE_PHONE but sets no length cap.
                contentView.findViewById<EditText>(R.id.et_message).inputType = InputType.TYPE_CLASS_PHONE
                contentView.findViewById<EditText>(R.id.et_message).setText(mPreValue)
            }
            TYPE_PHONE -> {
                contentView.findViewById<EditText>(R.id.et_message).visibility = View.VISIBLE
                contentView.findViewById<EditText>(R.id.et_message).inputType = InputType.TYPE_CLASS_PHONE
                // The length filter is set before setText, so a longer pre-value is also cut to
                // its first 11 characters, not only typed input.
                val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                contentView.findViewById<EditText>(R.id.et_message).filters = filters
                contentView.findViewById<EditText>(R.id.et_message).setText(mPreValue)
            }
            TYPE_SCORE -> {
                contentView.findViewById<EditText>(R.id.et_message).visibility = View.VISIBLE
                contentView.findViewById<EditText>(R.id.et_message).inputType = InputType.TYPE_CLASS_NUMBER
                contentView.findViewById<EditText>(R.id.et_message).setText(mPreValue)
            }
            TYPE_RANK -> {
                contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.VISIBLE
                // Only an exact two-part split fills the fields. "600-25" gives 600 and 25, while
                // "600" or "1-2-3" leaves both fields empty.
                val split = mPreValue.split("-")
                if (split.size == 2) {
                    contentView.findViewById<EditText>(R.id.et_total).setText(split[0])
                    contentView.findViewById<EditText>(R.id.et_rank).setText(split[1])
                }
            }
            TYPE_REFUND_TYPE -> {
                contentView.findViewById<RadioGroup>(R.id.rg_refund_type).visibility = View.VISIBLE
                // The pre-value is read as an integer string. 1 checks Alipay, 2 checks the bank
                // card, and any other value checks rb_origin, matching the codes written back on
                // confirm.
                if (mPreValue.toIntOrNull() == 1) {
                    contentView.findViewById<RadioGroup>(R.id.rg_refund_type).check(R.id.rb_alipay)
                } else if (mPreValue.toIntOrNull() == 2) {
                    contentView.findViewById<RadioGroup>(R.id.rg_refund_type).check(R.id.rb_bank_card)
                } else {
                    contentView.findViewById<RadioGroup>(R.id.rg_refund_type).check(R.id.rb_origin)
                }
                // Paints the backgrounds once for the initial check state. The listener added next
                // keeps them in step with later taps.
                refreshRadioButtonBg(contentView.findViewById<RadioGroup>(R.id.rg_refund_type).checkedRadioButtonId)
                contentView.findViewById<RadioGroup>(R.id.rg_refund_type).setOnCheckedChangeListener { _, checkedId ->
                    refreshRadioButtonBg(checkedId)
                }
            }
            TYPE_ID_CARD -> {
                contentView.findViewById<LinearLayout>(R.id.ll_id_card_container).visibility = View.VISIBLE
                // A pre-value of "frontUrl,reverseUrl" loads each URL into its image view and
                // hides that side's tip. The stored URL is passed through
                // ImageUtils.formatImageUrl, while the display uses the raw string. With any other
                // number of parts, both sides stay empty and the identity fields are not read from
                // the arguments.
                val split = mPreValue.split(",")
                if (split.size == 2) {
                    split.forEachIndexed { index, s ->
                        if (index == 0) {
                            ImageUtils.loadNoPlaceHolderImage(
                                context,
                                s,
                                contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_font_side)
                            )
                            contentView.findViewById<TextView>(R.id.tv_font_side_tip).visibility = View.GONE
                            mIdCardFontUrl = ImageUtils.formatImageUrl(s)
                        } else {
                            ImageUtils.loadNoPlaceHolderImage(
                                context,
                                s,
                                contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_reverse_side)
                            )
                            contentView.findViewById<TextView>(R.id.tv_reverse_side_tip).visibility = View.GONE
                            mIdCardReverseUrl = ImageUtils.formatImageUrl(s)
                        }
                    }
                    // The identity fields are taken from the arguments only together with a
                    // prefilled front image, so confirm can succeed without a new upload.
                    mName = arguments?.getString(KEY_NAME) ?: ""
                    mIdCardNo = arguments?.getString(KEY_ID_CARD_N0) ?: ""
                    mSex = arguments?.getString(KEY_SEX) ?: ""
                }
                // The tap listeners are set whether or not the images were prefilled. The boolean
                // tells the picker which side, and so which request code, to use.
                contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_font_side).setOnClickListener {
                    showIdCardChooseDialog(true)
                }
                contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_reverse_side).setOnClickListener {
                    showIdCardChooseDialog(false)
                }
            }
            TYPE_EDUCATION -> {
                contentView.findViewById<RadioGroup>(R.id.rg_education).visibility = View.VISIBLE
                // An empty or unknown pre-value matches no label and leaves the group unchecked.
                // The refresh below then gets -1 and paints every button as unselected.
                when(mPreValue) {
                    "博士" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_1)
                    }
                    "硕士" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_2)
                    }
                    "本科" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_3)
                    }
                    "大专" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_4)
                    }
                    "中专" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_5)
                    }
                    "高中" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_6)
                    }
                    "初中" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_7)
                    }
                    "其他" -> {
                        contentView.findViewById<RadioGroup>(R.id.rg_education).check(R.id.rb_education_8)
                    }
                }
                refreshRadioButtonBg(contentView.findViewById<RadioGroup>(R.id.rg_education).checkedRadioButtonId)
                contentView.findViewById<RadioGroup>(R.id.rg_education).setOnCheckedChangeListener { _, checkedId ->
                    refreshRadioButtonBg(checkedId)
                }
            }
        }
    }

    /**
     * 显示身份证拍照的选项弹框
     */
    private fun showIdCardChooseDialog(isFont: Boolean) {
        val dialog = CustomAddPicSelectDialog(context)
        dialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
            override fun onTakePhotoClick() {
                // The context!! assertion throws if the fragment is no longer attached when the
                // option is tapped.
                if (EasyPermissions.hasPermissions(context!!, *PermissionUtils.permissions1)) {
                    if (isFont) {
                        startForResult(IdCardPreviewDelegate.newInstance(true), REQUEST_FOR_TAKE_PHOTO_FONT)
                    } else {
                        startForResult(IdCardPreviewDelegate.newInstance(false), REQUEST_FOR_TAKE_PHOTO_REVERSE)
                    }
                } else {
                    // While the SpUtils flag is set, the explanation dialog is shown and the flag
                    // is cleared first. Later denials on this path go to the settings prompt until
                    // something sets the flag again.
                    if (SpUtils.getPerStoAndCame()) {
                        SpUtils.putPerStoAndCame(false)
                        val dialog = BaseTipDialog(context!!, 2)
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setTitle("设备相机与存储权限")
                        dialog.setGoTxt("确定")
                        dialog.setCon("为确保各项功能的正常使用，我们需要设备上的照片、媒体内容和文件相关的存储权限，以及相机权限用于拍照答题、资料缓存和编辑头像等")
                        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                            override fun go() {
                                dialog.dismiss()
                                // Asks for the permissions1 set with
                                // PermissionUtils.REQUEST_PERMISSION_CODE, which is the same code
                                // the gallery branch uses.
                                EasyPermissions.requestPermissions(
                                    this@ChangeAgreementDelegate,
                                    "示例应用正常运行需要申请部分权限，请允许权限",
                                    PermissionUtils.REQUEST_PERMISSION_CODE, *PermissionUtils.permissions1
                                )
                            }

                            override fun cancel() {
                                dialog.dismiss()
                            }
                        })
                    } else {
                        // Shown when permission is missing and the explanation has already been
                        // cleared. It offers a jump to the system settings page or a cancel that
                        // only dismisses.
                        AlertDialog.Builder(requireContext()).apply {
                            setTitle("开启相机与存储权限")
                            setMessage("您还没有开启相机与存储权限，暂时无法使用此功能")
                            setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                            setPositiveButton("去设置") { _, _ ->
                                EasyPermission.openSettingPage(requireContext())
                            }
                            setCancelable(false)
                        }.create().apply {
                            show()
                            // The 320dp width is applied after show(), on the live dialog window.
                            // If the window is null, the default size is kept.
                            window?.setLayout(DensityUtil.dip2px(requireContext(), 320), ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            }

            override fun onViewAlbumClick() {
                // The gallery path checks the same permissions1 set as the camera path, so both
                // options are blocked or allowed together.
                if (EasyPermissions.hasPermissions(context!!, *PermissionUtils.permissions1)) {
                    val intent = Intent().apply {
                        action = Intent.ACTION_PICK
                        type = "image/*"
                    }
                    if (isFont) {
                        startActivityForResult(intent, REQUEST_FOR_VIEW_ALBUM_FONT)
                    } else {
                        startActivityForResult(intent, REQUEST_FOR_VIEW_ALBUM_REVERSE)
                    }
                } else {
                    if (SpUtils.getPerStoAndCame()) {
                        SpUtils.putPerStoAndCame(false)
                        val dialog = BaseTipDialog(context!!, 2)
                        dialog.setCancelable(false)
                        dialog.show()
                        dialog.setTitle("设备相机与存储权限")
                        dialog.setGoTxt("确定")
                        dialog.setCon("为确保各项功能的正常使用，我们需要设备上的照片、媒体内容和文件相关的存储权限，以及相机权限用于拍照答题、资料缓存和编辑头像等")
                        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                            override fun go() {
                                dialog.dismiss()
                                EasyPermissions.requestPermissions(
                                    this@ChangeAgreementDelegate,
                                    "示例应用正常运行需要申请部分权限，请允许权限",
                                    PermissionUtils.REQUEST_PERMISSION_CODE, *PermissionUtils.permissions1
                                )
                            }

                            override fun cancel() {
                                dialog.dismiss()
                            }
                        })
                    } else {
                        AlertDialog.Builder(requireContext()).apply {
                            setTitle("开启相机与存储权限")
                            setMessage("您还没有开启相机与存储权限，暂时无法使用此功能")
                            setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                            setPositiveButton("去设置") { _, _ ->
                                EasyPermission.openSettingPage(requireContext())
                            }
                            setCancelable(false)
                        }.create().apply {
                            show()
                            window?.setLayout(DensityUtil.dip2px(requireContext(), 320), ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                }
            }

            override fun onCancelClick() {
                // Cancel only closes the picker. The stored URLs and identity fields are left
                // unchanged.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 改变radiobutton背景
     */
    private fun refreshRadioButtonBg(checkedId: Int) {
        // Covers the buttons of both radio groups in one pass. Each button gets the selected
        // background only if its id equals checkedId, so a refund id also resets every education
        // button, and -1 resets all eleven.
        if (checkedId == R.id.rb_alipay) {
            contentView.findViewById<RadioButton>(R.id.rb_alipay).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_alipay).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_bank_card) {
            contentView.findViewById<RadioButton>(R.id.rb_bank_card).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_bank_card).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_origin) {
            contentView.findViewById<RadioButton>(R.id.rb_origin).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_origin).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_1) {
            contentView.findViewById<RadioButton>(R.id.rb_education_1).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_1).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_2) {
            contentView.findViewById<RadioButton>(R.id.rb_education_2).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_2).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_3) {
            contentView.findViewById<RadioButton>(R.id.rb_education_3).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_3).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_4) {
            contentView.findViewById<RadioButton>(R.id.rb_education_4).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_4).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_5) {
            contentView.findViewById<RadioButton>(R.id.rb_education_5).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_5).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_6) {
            contentView.findViewById<RadioButton>(R.id.rb_education_6).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_6).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_7) {
            contentView.findViewById<RadioButton>(R.id.rb_education_7).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_7).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
        if (checkedId == R.id.rb_education_8) {
            contentView.findViewById<RadioButton>(R.id.rb_education_8).setBackgroundResource(R.drawable.shape_radio_button_bg_selected)
        } else {
            contentView.findViewById<RadioButton>(R.id.rb_education_8).setBackgroundResource(R.drawable.shape_radio_button_bg_unselected)
        }
    }

    /**
     * 根据uri返回相册图片所在路径地址
     */
    private fun getPicPathInGallery(uri: Uri): String {
        var picPath = ""
        // A URI with an authority, such as a content URI, is looked up through the media DATA
        // column. Otherwise the URI's own path is used, as with a file URI.
        if (!TextUtils.isEmpty(uri.authority)) {
            //查询选择图片
            val cursor = CursorLoader(
                context!!,
                uri, null,
                null,
                null,
                null
            ).loadInBackground()
            cursor.use {
                // getColumnIndexOrThrow throws if the provider returns no DATA column. A cursor
                // with no rows or a null value leaves picPath empty.
                val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                if (it.moveToFirst()) {
                    picPath = it.getString(column) ?: ""
                }
            }
        } else {
            picPath = uri.path ?: ""
        }
        return picPath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent carrying a data URI are checked. The result
        // code is not tested here.
        if (requestCode == REQUEST_FOR_VIEW_ALBUM_FONT && data != null) {
            val uri = data.data ?: return
            val picPath = getPicPathInGallery(uri)
            // The local path is handed to the presenter's upload. The side flag comes back in
            // onUploadImageSuccess to pick which image to refresh.
            presenter.uploadImage(picPath, true)
        } else if (requestCode == REQUEST_FOR_VIEW_ALBUM_REVERSE && data != null) {
            val uri = data.data ?: return
            val picPath = getPicPathInGallery(uri)
            presenter.uploadImage(picPath, false)
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Camera results need RESULT_OK and a photo path, or they are dropped. Request codes other
        // than the two camera codes are ignored.
        if (resultCode == ISupportFragment.RESULT_OK && data != null) {
            val photoPath = data.getString("KEY_PHOTO_PATH") ?: return
            when (requestCode) {
                REQUEST_FOR_TAKE_PHOTO_FONT -> {
                    //处理拍照身份证正面
                    val name = data.getString("KEY_NAME") ?: ""
                    val idCardNo = data.getString("KEY_ID_CARD_NO") ?: ""
                    val sex = data.getString("KEY_SEX") ?: ""
                    refreshFontIdCardData(photoPath, name, idCardNo, sex)
                }
                REQUEST_FOR_TAKE_PHOTO_REVERSE -> {
                    //处理拍照身份证反面
                    refreshReverseIdCardData(photoPath)
                }
            }
        }
    }

    /**
     * 刷新身份证正面图片
     */
    private fun refreshFontIdCardData(imageUrl: String, name: String, idCardNo: String, sex: String) {
        // Overwrites all three identity fields, even with empty strings. A front photo with no
        // parsed details therefore clears earlier values, and confirm refuses until a front image
        // with details is supplied.
        ImageUtils.loadNoPlaceHolderImage(
            context,
            imageUrl,
            contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_font_side)
        )
        mName = name
        mIdCardNo = idCardNo
        mSex = sex
        mIdCardFontUrl = imageUrl
        contentView.findViewById<TextView>(R.id.tv_font_side_tip).visibility = View.GONE
    }

    /**
     * 刷新身份证反面图片
     */
    private fun refreshReverseIdCardData(imageUrl: String) {
        // Only the reverse URL changes here. The identity fields from the front side are kept.
        ImageUtils.loadNoPlaceHolderImage(
            context,
            imageUrl,
            contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_id_reverse_side)
        )
        mIdCardReverseUrl = imageUrl
        contentView.findViewById<TextView>(R.id.tv_reverse_side_tip).visibility = View.GONE
    }

    /**
     * 显示错误提示
     */
    private fun showErrorTip(errorMsg: String) {
        // A single dismiss button with a null listener, so tapping it only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(errorMsg)
            .setNegativeButton("我知道了", null)
            .show()
    }


    /**
     * Presenter callback after a gallery upload. For the reverse side, name, idCardNo and sex are
     * ignored.
     */
    override fun onUploadImageSuccess(isFont: Boolean, url: String, name: String, idCardNo: String, sex: String) {
        if (isFont) {
            refreshFontIdCardData(url, name, idCardNo, sex)
        } else {
            refreshReverseIdCardData(url)
        }
    }

    /**
     * Shows the presenter's message in a dialog. No field is changed, so any image shown before
     * stays in place.
     */
    override fun onUploadImageFail(msg: String) {
        showErrorTip(msg)
    }

    /**
     * These argument keys are shared by newInstance, initData and the result bundle. A caller
     * reads KEY_CUR_VALUE, and for TYPE_ID_CARD also KEY_NAME, KEY_ID_CARD_N0 and KEY_SEX.
     */
    companion object {
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_PRE_VALUE = "KEY_PRE_VALUE"
        const val KEY_CUR_VALUE = "KEY_CUR_VALUE"
        const val KEY_NAME = "KEY_NAME"
        const val KEY_ID_CARD_N0 = "KEY_ID_CARD_N0"
        const val KEY_SEX = "KEY_SEX"
        const val TYPE_STRING = 1     //普通字符串
        const val TYPE_NUMBER = 2     //数字字符串
        const val TYPE_PHONE = 3      //手机号
        const val TYPE_SCORE = 4      //成绩
        const val TYPE_RANK = 5       //排名
        const val TYPE_REFUND_TYPE = 6     //退款方式
        const val TYPE_ID_CARD = 7         //身份证正反面照片
        const val TYPE_EDUCATION = 8       //学历

        /**
         * The four request codes are distinct, so each result handler can tell the side (front or
         * reverse) and the source (gallery or camera) from the code alone.
         */
        const val REQUEST_FOR_VIEW_ALBUM_FONT = 10001
        const val REQUEST_FOR_VIEW_ALBUM_REVERSE = 10002
        const val REQUEST_FOR_TAKE_PHOTO_FONT = 10003
        const val REQUEST_FOR_TAKE_PHOTO_REVERSE = 10004

        /**
         * A null preValue or identity argument is stored as null, and initData turns it into an
         * empty string. The name, idCardNo and sex values are read only for TYPE_ID_CARD, and only
         * when preValue holds two comma-separated URLs.
         */
        fun newInstance(title: String, type: Int, preValue: String?, name: String? = "", idCardNo: String? = "", sex: String? = ""): ChangeAgreementDelegate {
            val args = Bundle().apply {
                putString(KEY_TITLE, title)
                putInt(KEY_TYPE, type)
                putString(KEY_PRE_VALUE, preValue)
                putString(KEY_NAME, name)
                putString(KEY_ID_CARD_N0, idCardNo)
                putString(KEY_SEX, sex)
            }
            val fragment = ChangeAgreementDelegate()
            fragment.arguments = args
            return fragment
        }
    }
}
