/*
 * Shows a form for adding or editing a user address, or for entering the address of an offline
 * course order. newInstance packs the arguments, and initView reads them back and adjusts the
 * layout. initData copies the aligned province, city and district lists from IntentUtils, fills
 * the form when an existing address is passed, and wires up the area picker and the confirm
 * button. The picker stores the chosen areas in mLocations, and the confirm handler reads them to
 * send either area names or area ids to the presenter. The presenter then reports back through
 * onAddressModSuccess or onAddressModFail.
 */
package com.cylavia.login.ui.address

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.suke.widget.SwitchButton
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.OfflineCourseAreaBean
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.utils.IntentUtils
import java.io.Serializable

class UserAddressEditDelegate : SwipeBackMVPBaseDelegate<UserAddressEditPresenter>() {

    /**
     * 该地址是否是默认地址
     */
    private var mIsDefaultAddress: Boolean = false

    /**
     * 待修改的地址
     */
    private var mPreAddress: UserAddressListContentBean? = null

    /**
     * 是否是离线课程订单
     */
    private var mIsFromOfflineCourseOrder: Boolean = false

    /**
     * 离线课程学员 id
     */
    private var mStudentId: Int = 0

    // 省份
    private val mProvinces = ArrayList<OfflineCourseAreaBean>()
    // 市区
    private val mCities = ArrayList<ArrayList<OfflineCourseAreaBean>>()
    // 区县
    private val mDistricts = ArrayList<ArrayList<ArrayList<OfflineCourseAreaBean>>>()
    /**
     * 当前选择的省市区县信息
     */
    private val mLocations = arrayOfNulls<OfflineCourseAreaBean>(3)

    /**
     * Layout resource that the base delegate inflates as this screen's content.
     */
    override fun setContentView(): Any = R.layout.delegate_user_address_edit

    /**
     * Read from the literal "UiMode" argument; any nonzero value switches initView to the
     * full-width layout.
     */
    private var uiMode: Int = 0

    /**
     * Reads every argument with a fallback, so a missing bundle gives false, 0 or null, which
     * means adding a new, non-default address.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mIsDefaultAddress = arguments?.getBoolean(KEY_IS_DEFAULT_ADDRESS) ?: false
        // A null result, from either a missing bundle or a missing key, puts the screen in add
        // mode for the rest of initData.
        mPreAddress = arguments?.getSerializable(KEY_PRE_ADDRESS) as UserAddressListContentBean?
        mIsFromOfflineCourseOrder = arguments?.getBoolean(KEY_IS_FROM_OFFLINE_COURSE_ORDER) ?: false
        mStudentId = arguments?.getInt(KEY_OFFLINE_COURSE_STUDENT_ID) ?: 0
        uiMode = arguments?.getInt("UiMode") ?: 0
        // Only nonzero modes make the main layout full screen width with wrap-content height and
        // add status bar padding to the title bar.
        if (0 != uiMode) {
            // 宽度铺满屏幕，高度自适应
            val width: Int? = activity?.windowManager?.defaultDisplay?.width
            // Width is null when no activity is attached, and then the layout params are left
            // unchanged.
            if (null != width) {
                contentView.findViewById<LinearLayout>(R.id.lin_main).layoutParams.width = width
                contentView.findViewById<LinearLayout>(R.id.lin_main).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            //topBar添加状态栏高度
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setStatusBarHeight(resources.getDimension(R.dimen.x5).toInt())
        }
        //点击返回键
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener(View.OnClickListener { v -> pop() })

        // The offline course save call takes no default flag, so the default-address row and its
        // divider are hidden in that flow.
        if (mIsFromOfflineCourseOrder) {
            contentView.findViewById<View>(R.id.view_set_as_default_divider).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_set_as_default).visibility = View.GONE
        }
    }

    override fun setPresenter(): UserAddressEditPresenter = UserAddressEditPresenter(this)

    /**
     * Must run before the user can open the picker or confirm, because both depend on the area
     * lists filled here.
     */
    override fun initData(presenter: UserAddressEditPresenter) {
        val intentOfflineCourseAreas = IntentUtils.intentOfflineCourseAreas

        // Without area data the picker cannot be built, so the screen closes right away.
        if (intentOfflineCourseAreas == null)
        {
            ToastUtils.showToast("网络错误")
            pop()
            return
        }

        mProvinces.clear()
        mProvinces.addAll(intentOfflineCourseAreas.provinces)
        // The lists stay index-aligned: mCities[i] holds the cities of mProvinces[i], and
        // mDistricts[i][j] holds the districts of mCities[i][j]. Both the picker and its callback
        // depend on this alignment.
        mCities.addAll(intentOfflineCourseAreas.cities)
        mDistricts.addAll(intentOfflineCourseAreas.districts)

        // Hides the keyboard first so it does not cover the picker.
        contentView.findViewById<TextView>(R.id.tv_address).setOnClickListener {
            hideSoftInput()
            showLocationPicker()
        }

        // Checks name, phone, phone format, area and detail in that order. The first failure shows
        // a toast and returns without calling the presenter.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            val receiverName = contentView.findViewById<EditText>(R.id.et_receiver_name).text.toString().trim()
            if (receiverName.isBlank()) {
                ToastUtils.showToast("请输入收件人姓名")
                return@setOnConfirmClickListener
            }

            val receiverPhone = contentView.findViewById<EditText>(R.id.et_receiver_phone).text.toString().trim()
            if (receiverPhone.isBlank()) {
                ToastUtils.showToast("请输入手机号码")
                return@setOnConfirmClickListener
            }

            if (!CommonUtils.checkPhone(receiverPhone)) {
                ToastUtils.showToast("请输入有效手机号码")
                return@setOnConfirmClickListener
            }

            // Checks the displayed area text rather than mLocations. In edit mode both are
            // prefilled from mPreAddress, and the picker callback updates both together.
            val addressLocation = contentView.findViewById<TextView>(R.id.tv_address).text.toString().trim()
            if (addressLocation.isBlank()) {
                ToastUtils.showToast("请选择所在地区")
                return@setOnConfirmClickListener
            }

            val detailAddress = contentView.findViewById<EditText>(R.id.et_detail_address).text.toString().trim()
            if (detailAddress.isBlank()) {
                ToastUtils.showToast("请输入详细地址")
                return@setOnConfirmClickListener
            }

            // Offline course orders send area names, while normal addresses send area ids together
            // with the stored user id and mPreAddress?.id, which is null when the address is new.
            if (mIsFromOfflineCourseOrder) {
                presenter.saveUserOfflineCourseAddress(
                        mStudentId,
                        mLocations[0]?.areaName,
                        mLocations[1]?.areaName,
                        mLocations[2]?.areaName,
                        detailAddress,
                        receiverName,
                        receiverPhone)
            } else {
                // Sends true only when the switch is on and the address was not already the
                // default. A new address with the switch on gives true. The current default
                // address is locked checked, but still gives false.
                val isDefault = contentView.findViewById<SwitchButton>(R.id.sb_is_default).isChecked && !mIsDefaultAddress

                presenter.saveUserAddress(SpUtils.readUserId(),
                        receiverName,
                        receiverPhone,
                        mLocations[0]?.id,
                        mLocations[1]?.id,
                        mLocations[2]?.id,
                        detailAddress,
                        isDefault,
                        mPreAddress?.id)
            }
        }

        // Edit mode: fills each field, and setSelection moves the cursor to the end of the
        // prefilled text.
        if (mPreAddress != null) {
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setTitle("修改地址")
            contentView.findViewById<EditText>(R.id.et_receiver_name).run {
                setText(mPreAddress?.receiver)
                setSelection(contentView.findViewById<EditText>(R.id.et_receiver_name).text.length)
            }
            contentView.findViewById<EditText>(R.id.et_receiver_phone).run {
                setText(mPreAddress?.mobile)
                setSelection(contentView.findViewById<EditText>(R.id.et_receiver_phone).text.length)
            }
            // Missing parts become empty strings, so the text never contains "null".
            contentView.findViewById<TextView>(R.id.tv_address).text = "${mPreAddress?.provinceStr ?: ""}${mPreAddress?.cityStr ?: ""}${mPreAddress?.townStr ?: ""}"
            contentView.findViewById<EditText>(R.id.et_detail_address).setText(mPreAddress?.address)

            // Rebuilds mLocations from the stored ids and names, so confirming without opening the
            // picker resends the existing area. A missing id becomes 0.
            mLocations[0] = OfflineCourseAreaBean()
            mLocations[0]?.id = mPreAddress?.provinceId ?: 0
            mLocations[0]?.areaName = mPreAddress?.provinceStr

            mLocations[1] = OfflineCourseAreaBean()
            mLocations[1]?.id = mPreAddress?.cityId ?: 0
            mLocations[1]?.areaName = mPreAddress?.cityStr

            mLocations[2] = OfflineCourseAreaBean()
            mLocations[2]?.id = mPreAddress?.townId ?: 0
            mLocations[2]?.areaName = mPreAddress?.townStr

        } else {
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setTitle("新增地址")
        }

        // A default address stays checked and disabled, and tapping its row shows a toast
        // explaining that it cannot be unset.
        contentView.findViewById<SwitchButton>(R.id.sb_is_default).isChecked = mIsDefaultAddress
        contentView.findViewById<SwitchButton>(R.id.sb_is_default).isEnabled = !mIsDefaultAddress

        if (mIsDefaultAddress) {
            contentView.findViewById<LinearLayout>(R.id.ll_set_as_default).setOnClickListener {
                ToastUtils.showToast("默认地址不可以取消")
            }
        }
    }

    /**
     * 展示地址选择器
     */
    private fun showLocationPicker() {
        // The callback receives one index per level, where -1 means nothing was chosen. That level
        // and every deeper level are then cleared. For example, options1=2 and option2=-1 give
        // mLocations[0]=mProvinces[2] and leave mLocations[1] and mLocations[2] null.
        val pvOptions = OptionsPickerView.Builder(context) { options1, option2, options3, v ->
            // 省
            if (options1 != -1) {
                mLocations[0] = mProvinces[options1]
            } else {
                mLocations[0] = null
            }
            // 市
            if (options1 != -1 && option2 != -1) {
                mLocations[1] = mCities[options1][option2]
            } else {
                mLocations[1] = null
            }
            // 区/县
            if (options1 != -1 && option2 != -1 && options3 != -1) {
                mLocations[2] = mDistricts[options1][option2][options3]
            } else {
                mLocations[2] = null
            }

            // Joins the names of the chosen levels with no separator, and leaves out empty levels.
            contentView.findViewById<TextView>(R.id.tv_address).text = "${mLocations[0]?.pickerViewText ?: ""}${mLocations[1]?.pickerViewText
                    ?: ""}${mLocations[2]?.pickerViewText ?: ""}"
        }
                .setDividerColor(Core.getColor(R.color.DivideLineGray))
                .setTextColorCenter(Core.getColor(R.color.TextPlus))
                .setTextColorOut(Core.getColor(R.color.TextLite))
                .setCancelColor(Core.getColor(R.color.RedLite))
                .setSubmitColor(Core.getColor(R.color.ColorMain))
                .setSubCalSize(DimenUtils.pxToDp(Core.getDimen(R.dimen.x30)))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setContentTextSize(DimenUtils.pxToDp(Core.getDimen(R.dimen.x30)))
                .build<OfflineCourseAreaBean>()

        // Passes the three aligned lists, so the city and district columns follow the selected
        // province and city.
        pvOptions.setPicker(mProvinces, mCities, mDistricts)
        pvOptions.show()
    }

    /**
     * 添加、修改地址成功
     */
    fun onAddressModSuccess() {
        // Reuses the title set in initData, so the toast reads as the add or edit title followed
        // by "成功".
        ToastUtils.showToast("${contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).title}成功")
        // Returns result code -1, which has the same value as Activity.RESULT_OK, with no data
        // before closing.
        setFragmentResult(-1, null)
        pop()
    }

    /**
     * 添加、修改地址失败
     */
    fun onAddressModFail(msg: String) {
        // Only shows the message; the form stays open with its input, so the user can retry.
        ToastUtils.showToast(msg)
    }

    companion object {
        const val KEY_IS_DEFAULT_ADDRESS = "KEY_IS_DEFAULT_ADDRESS"
        const val KEY_PRE_ADDRESS = "KEY_PRE_ADDRESS"
        const val KEY_IS_FROM_OFFLINE_COURSE_ORDER = "KEY_IS_FROM_OFFLINE_COURSE_ORDER"
        const val KEY_OFFLINE_COURSE_STUDENT_ID = "KEY_OFFLINE_COURSE_STUDENT_ID"

        /**
         * Stores each parameter under the key that initView reads back. uiMode uses the literal
         * "UiMode" key, and a null preAddress means add mode.
         */
        fun newInstance(isDefaultAddress: Boolean, uiMode: Int, preAddress: UserAddressListContentBean? = null, isFromOfflineCourseOrder: Boolean = false, studentId: Int = 0): UserAddressEditDelegate {
            val delegate = UserAddressEditDelegate()

            val args = Bundle()
            args.putBoolean(KEY_IS_DEFAULT_ADDRESS, isDefaultAddress)
            // The nullable cast lets a null address be stored, which reads back as null in
            // initView.
            args.putSerializable(KEY_PRE_ADDRESS, preAddress as Serializable?)
            args.putBoolean(KEY_IS_FROM_OFFLINE_COURSE_ORDER, isFromOfflineCourseOrder)
            args.putInt(KEY_OFFLINE_COURSE_STUDENT_ID, studentId)
            args.putInt("UiMode", uiMode)

            delegate.arguments = args
            return delegate
        }
    }
}
