/*
 * Runs the confirm-order screen for an offline interview course: it collects position, class
 * location, sex, lodging, written score and rank, a sign-up address, a remark, a referrer and a
 * coupon, then submits them through the presenter. initData reads the sub-course from the
 * arguments and asks the presenter for the user's addresses and best coupon. Either coupon
 * callback then triggers a price query. Picker screens opened with startForResult return their
 * choices in onFragmentResult, which writes them into the mSelected* and other fields; the voucher
 * picker is an Activity and returns through onActivityResult. The confirm button checks those
 * fields, shows a loading dialog and submits, and the sign-up callbacks dismiss that dialog.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.ui.CustomChooseItemDialog
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.loader.CustomDialog
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.model.OfflineCourseInterviewPositionContentBean
import com.cylavia.course.model.OnlineCourseCouponInfoBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.course.ui.offline_course_location.OfflineCourseInterviewLocationDelegate
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.course.ui.view.CommonUtils
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.UserAddressChooseDelegate

/**
 * A view delegate whose presenter is built with this delegate, so the presenter reports results
 * back through the public on*Success and on*Fail methods below.
 */
class OfflineInterviewCourseConfirmOrderDelegate : SwipeBackMVPBaseDelegate<OfflineInterviewCourseConfirmOrderPresenter>() {
    override fun setContentView(): Any = R.layout.delegate_offline_interview_course_confirm_order

    override fun setPresenter(): OfflineInterviewCourseConfirmOrderPresenter = OfflineInterviewCourseConfirmOrderPresenter(this)

    private var mCourseId = 0
    private var mSubCourseId = 0
    /**
     * Assigned in initData from the arguments; the location picker and showFirstCourseLocation
     * read it, so neither may run before initData.
     */
    private lateinit var mSubCourseDetails: OfflineCourseDetailsSubBean
    /**
     * Class list price as text; onQueryCoursePriceSuccess subtracts the payable price from it to
     * get the shown discount.
     */
    private var mPrice: String? = null
    /**
     * The three mSelected*Id fields use -1 for "nothing chosen", and the confirm handler refuses
     * to submit while any of them is -1.
     */
    private var mSelectedAddressId = -1
    private var mSelectedPositionId = -1
    private var mSelectedLocationId = -1
    private var mSex = ""
    private var mRemark = ""
    /**
     * 0 means no referrer; it is sent as is in the sign-up request.
     */
    private var mRecommendId = 0
    private var mRecommendPhone = ""
    private var mHasBooks = true
    /**
     * Created fresh on each confirm tap and dismissed by both sign-up callbacks.
     */
    private var loadingDialog: CustomDialog? = null
    //选中的优惠券code
    private var mChooseCouponId = ""
    /**
     * Payable total from the last successful price query, kept as text because the server returns
     * it as a string.
     */
    private var mToPayPrice = "0"

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        // Checks run in a fixed order and stop at the first failure with a toast, so the user sees
        // one missing item at a time: position, location, sex, lodging, score, rank, then address.
        contentView.findViewById<SuperTextView>(R.id.tv_confirm_pay).setOnClickListener {
            if (mSelectedPositionId == -1) {
                ToastUtils.showToast("未选岗位")
                return@setOnClickListener
            }
            if (mSelectedLocationId == -1) {
                ToastUtils.showToast("未选上课地点")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(contentView.findViewById<TextView>(R.id.tv_sex).text.toString().trim())) {
                ToastUtils.showToast("未选性别")
                return@setOnClickListener
            }
            // Lodging is only checked for being non-empty and is not part of the submitted
            // request.
            if (TextUtils.isEmpty(contentView.findViewById<TextView>(R.id.tv_need_hotel).text.toString().trim())) {
                ToastUtils.showToast("未选住宿")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(contentView.findViewById<EditText>(R.id.et_written_score).text.toString().trim())) {
                ToastUtils.showToast("未填笔试成绩")
                return@setOnClickListener
            }
            // The parsed value is thrown away; this only proves the score parses as a Double (for
            // example 78.5), and a failure shows a toast and aborts.
            try {
                contentView.findViewById<EditText>(R.id.et_written_score).text.toString().trim().toDouble()
            } catch (e: Exception) {
                ToastUtils.showToast("请输入正确笔试成绩")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(contentView.findViewById<EditText>(R.id.et_written_rank).text.toString().trim())) {
                ToastUtils.showToast("未填笔试排名")
                return@setOnClickListener
            }
            // Same check for the rank, which must parse as an Int; "12.0" fails here.
            try {
                contentView.findViewById<EditText>(R.id.et_written_rank).text.toString().trim().toInt()
            } catch (e: Exception) {
                ToastUtils.showToast("请输入正确笔试排名")
                return@setOnClickListener
            }
            if (mSelectedAddressId == -1) {
                ToastUtils.showToast("未填报名信息")
                return@setOnClickListener
            }
            loadingDialog = CustomDialog(requireContext())
            loadingDialog!!.show()
            // Score and rank are parsed again from the fields, which the checks above guarantee
            // will succeed; the user id comes from SpUtils, and the coupon code may be empty when
            // none was chosen.
            presenter.signUpOfflineInterviewCourse(SpUtils.readUserId(),
                    mCourseId,
                    mSubCourseId,
                    mSelectedPositionId,
                    mSelectedAddressId,
                    contentView.findViewById<EditText>(R.id.et_written_score).text.toString().trim().toDouble(),
                    contentView.findViewById<EditText>(R.id.et_written_rank).text.toString().trim().toInt(),
                    contentView.findViewById<TextView>(R.id.tv_sex).text.toString().trim(),
                    mSelectedLocationId,
                    mRemark,
                    mRecommendId,
                    mChooseCouponId)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).setOnClickListener {
            // Passes the current address id so the chooser can mark it; the "add new" entry below
            // omits it.
            startForResult(UserAddressChooseDelegate.newInstance(0, mSelectedAddressId), REQUEST_FOR_USER_ADDRESS)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener {
            startForResult(UserAddressChooseDelegate.newInstance(0), REQUEST_FOR_USER_ADDRESS)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_choose_interview_position).setOnClickListener {
            startForResult(OfflineCourseConfirmOrderPositionDelegate.newInstance(mSubCourseId, mSelectedPositionId), REQUEST_FOR_INTERVIEW_COURSE_POSITION)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_choose_interview_course_location).setOnClickListener {
            // The location picker gets the full sub-course so it can list its addresses.
            startForResult(OfflineCourseInterviewLocationDelegate.newInstance(mSelectedLocationId, mSubCourseDetails), REQUEST_FOR_INTERVIEW_COURSE_LOCATION)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_sex_container).setOnClickListener {
            // The chosen name is shown in tv_sex, and that text (not mSex) is what gets validated
            // and sent.
            CustomChooseItemDialog(context, "选择性别", CustomChooseItemDialog.ChooseItemType.TYPE_SEX).setOnItemClickListener { bean ->
                mSex = bean.name
                contentView.findViewById<TextView>(R.id.tv_sex).text = mSex
            }.show()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_remark_container).setOnClickListener {
            startForResult(OfflineCourseConfirmOrderRemarkDelegate.newInstance(mRemark), REQUEST_FOR_REMARK)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_recommend_container).setOnClickListener {
            startForResult(OfflineCourseConfirmOrderRecommendDelegate.newInstance(mRecommendPhone), REQUEST_FOR_RECOMMEND_USER)
        }
        // The voucher screen is an Activity, so its result arrives in onActivityResult with
        // REQUEST_FOR_VOUVHER rather than in onFragmentResult.
        contentView.findViewById<LinearLayout>(R.id.lin_choose_voucher).setOnClickListener {
            val intent = Intent(context, VoucherInterviewWriteActivity::class.java)
            intent.putExtra("classId", mSubCourseId)
            startActivityForResult(intent, REQUEST_FOR_VOUVHER)
        }

        // Defaults to true when the argument or the whole bundle is missing, which shows the
        // book-shipping tip.
        mHasBooks = arguments?.getBoolean(KEY_HAS_BOOKS, true) ?: true
        if (mHasBooks) {
            contentView.findViewById<TextView>(R.id.tv_book_send_tip).visibility = View.VISIBLE
        } else {
            contentView.findViewById<TextView>(R.id.tv_book_send_tip).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(presenter: OfflineInterviewCourseConfirmOrderPresenter) {
        mCourseId = arguments?.getInt(KEY_OFFLINE_COURSE_ID) ?: 0
        // The cast fails with an exception if the arguments lack the sub-course, so newInstance
        // must be used to create this screen.
        mSubCourseDetails = arguments?.getSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS) as OfflineCourseDetailsSubBean
        mSubCourseId = mSubCourseDetails.classInfo.id
        mPrice = mSubCourseDetails.classInfo.price
        contentView.findViewById<TextView>(R.id.tv_class_price).text = "￥" + "$mPrice"
        // With a non-blank package name the title reads "package（names）" using full-width
        // brackets; otherwise only names is shown.
        contentView.findViewById<TextView>(R.id.tv_course_name).text =
                mSubCourseDetails.classInfo.packageName.takeIf { it.isNullOrBlank().not() }?.let { "${mSubCourseDetails.classInfo.packageName}（${mSubCourseDetails.classInfo.names}）" }
                        ?: mSubCourseDetails.classInfo.names
        // Runs before the network calls, so a single-location course is preselected immediately.
        showFirstCourseLocation()
        presenter.getUserAddressData(SpUtils.readUserId())
        // Its callbacks, success or failure, always go on to query the price, so the price request
        // follows the coupon lookup.
        presenter.queryBestCoupon(SpUtils.readUserId(), mSubCourseId)
    }

    @SuppressLint("SetTextI18n")
    private fun showFirstCourseLocation() {
        // Only when exactly one location exists is it marked checked and selected; with zero or
        // several the user must pick, and a null list leaves the field unset.
        mSubCourseDetails.addrList?.let {
            if (it.size == 1) {
                it[0].isChecked = true
                contentView.findViewById<TextView>(R.id.tv_course_location).text = "${it[0].provinceName ?: ""}${it[0].cityName ?: ""}${it[0].townName ?: ""}${it[0].addr ?: ""}"
                mSelectedLocationId = it[0].id
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun onGetUserAddressSuccess(userAddressList: List<UserAddressListContentBean>?) {
        // Only the entry with isFirst == 1 (the default address) is auto-filled; with none, or a
        // null list, mSelectedAddressId stays as it was and the "add new" prompt appears if it is
        // still -1.
        userAddressList?.let {
            it.firstOrNull { item -> item.isFirst == 1 }?.let { item ->
                initUserAddressInfo(item)
            }
            showOrHideAddressNewAdd()
        } ?: showOrHideAddressNewAdd()
    }

    /**
     * Shows either the "add new address" prompt or the filled address card, driven only by
     * mSelectedAddressId.
     */
    private fun showOrHideAddressNewAdd() {
        if (mSelectedAddressId == -1) {
            contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUserAddressInfo(address: UserAddressListContentBean) {
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_address_detail_container).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_address_user_name).text = address.receiver
        contentView.findViewById<TextView>(R.id.tv_address_user_phone).text = address.mobile
        // Null parts become empty, and a space separates the town from the street address.
        contentView.findViewById<TextView>(R.id.tv_address_detail).text = "${address.provinceStr ?: ""}${address.cityStr ?: ""}${address.townStr ?: ""} ${address.address ?: ""}"
        // This is the only place the address id is set, so any address shown here becomes the one
        // submitted.
        mSelectedAddressId = address.id.toInt()
        //是否默认地址，1-是
        if (address.isFirst == 1) {
            //默认地址
            contentView.findViewById<SuperTextView>(R.id.tv_is_default).visibility = View.VISIBLE
        } else {
            //非默认地址
            contentView.findViewById<SuperTextView>(R.id.tv_is_default).visibility = View.GONE
        }
    }

    fun onGetUserAddressFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_VOUVHER && resultCode == Activity.RESULT_OK) {
            data?.let {
                // Appending "" turns a missing extra into the text "null" rather than a null
                // value; the price is then queried again with this code.
                mChooseCouponId = it.getStringExtra("couponCode") + ""
                getOnlineCoursePrice()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // A null address in the result means the chooser returned nothing selected, so the list is
        // reloaded to fall back to the default address.
        if (requestCode == REQUEST_FOR_USER_ADDRESS && resultCode == Activity.RESULT_OK) {
            val mSelectedAddress = data?.getSerializable("RESULT_KEY_FOR_CHECKED_ADDRESS") as UserAddressListContentBean?
            if (mSelectedAddress == null) {
                presenter.getUserAddressData(SpUtils.readUserId())
            } else {
                initUserAddressInfo(mSelectedAddress)
                showOrHideAddressNewAdd()
            }
        } else if (requestCode == REQUEST_FOR_INTERVIEW_COURSE_POSITION && resultCode == Activity.RESULT_OK) {
            data?.let {
                val mSelectedPosition = it.getSerializable("RESULT_KEY_FOR_CHECKED_POSITION") as OfflineCourseInterviewPositionContentBean?
                if (mSelectedPosition == null) {
                    contentView.findViewById<TextView>(R.id.tv_course_position).text = "(选填)"
                    // Clearing resets the id to -1, which blocks the confirm button until a
                    // position is chosen again.
                    mSelectedPositionId = -1
                } else {
                    contentView.findViewById<TextView>(R.id.tv_course_position).text = "${mSelectedPosition.depaName} ${mSelectedPosition.depaPost}"
                    mSelectedPositionId = mSelectedPosition.id
                }
            }
        } else if (requestCode == REQUEST_FOR_INTERVIEW_COURSE_LOCATION && resultCode == Activity.RESULT_OK) {
            data?.let {
                val mSelectedLocation = it.getSerializable("RESULT_KEY_FOR_CHECKED_LOCATION") as OfflineCourseDetailsContentBean.OfflineCourseSignUpAddress?
                if (mSelectedLocation == null) {
                    contentView.findViewById<TextView>(R.id.tv_course_location).text = "(选填)"
                    // Likewise a cleared location returns to -1 and shows the placeholder label.
                    mSelectedLocationId = -1
                } else {
                    contentView.findViewById<TextView>(R.id.tv_course_location).text = "${mSelectedLocation.provinceName ?: ""}${mSelectedLocation.cityName ?: ""}${mSelectedLocation.townName ?: ""}${mSelectedLocation.addr ?: ""}"
                    mSelectedLocationId = mSelectedLocation.id
                }
            }
        } else if (requestCode == REQUEST_FOR_REMARK && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The remark text is stored but only a filled or empty marker is shown in the row.
                mRemark = it.getString("RESULT_KEY_FOR_CONTENT") ?: ""
                if (mRemark.isNullOrBlank()) {
                    contentView.findViewById<TextView>(R.id.tv_remark).text = "(选填)"
                } else {
                    contentView.findViewById<TextView>(R.id.tv_remark).text = "(已填)"
                }
            }
        } else if (requestCode == REQUEST_FOR_RECOMMEND_USER && resultCode == Activity.RESULT_OK) {
            data?.let {
                mRecommendId = it.getInt("RESULT_KEY_FOR_RECOMMEND_ID")
                mRecommendPhone = it.getString("RESULT_KEY_FOR_RECOMMEND_PHONE") ?: ""
                // The referrer counts as filled only when both the id is non-zero and the phone is
                // non-blank; the id is stored either way.
                if (mRecommendId == 0 || mRecommendPhone.isBlank()) {
                    contentView.findViewById<TextView>(R.id.tv_recommend).text = "(选填)"
                } else {
                    contentView.findViewById<TextView>(R.id.tv_recommend).text = "(已填)"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //清除当前优惠券code
        SpUtils.putCurrentVoucherCode("")
    }

    fun onSignUpOfflineInterviewCourseSuccess(signUpInfo: Model<String>) {
        loadingDialog?.dismiss()
        if (signUpInfo.success) {
            ToastUtils.showToast("报名成功")
            // The server's entity is the order id as text; if it is null the elvis return leaves
            // the method without navigating, and startWithPop replaces this screen with the order
            // detail.
            startWithPop(OfflineCourseOrderDetailDelegate.newInstance(signUpInfo.entity?.toInt()
                    ?: return))
        } else {
            // A message containing "already signed up" still opens the existing order; if the
            // entity cannot be parsed as an Int, the catch shows a toast pointing the user to
            // their class list instead.
            if (signUpInfo.message.contains("已报名")) {
                try  {
                    ToastUtils.showLongToast("${signUpInfo.message}，跳转到订单页")
                    startWithPop(OfflineCourseOrderDetailDelegate.newInstance(signUpInfo.entity?.toInt()
                            ?: return))
                } catch (e:Exception){
                    ToastUtils.showToast("${signUpInfo.message}，请到“我的”-“我的班级”查看")
                }
            } else {
                ToastUtils.showToast(signUpInfo.message)
            }
        }
    }

    fun onSignUpOfflineInterviewCourseFail(msg: String) {
        loadingDialog?.dismiss()
        ToastUtils.showToast(msg)
    }

    /**
     * The first coupon in the list is taken as the best one and also stored through SpUtils; with
     * no coupon the code stays empty.
     */
    fun onQueryBestCouponSuccess(success: Boolean, couponList: List<OnlineCourseCouponInfoBean>?) {
        if (success && !couponList.isNullOrEmpty()) {
            mChooseCouponId = couponList.first().couponCode
            SpUtils.putCurrentVoucherCode(mChooseCouponId)
        }
        getOnlineCoursePrice()
    }

    fun onQueryBestCouponFail(msg: String) {
        ToastUtils.showToast(msg)
        // The price is still queried without a coupon so the total is shown even when the coupon
        // lookup fails.
        getOnlineCoursePrice()
    }

    /**
     * Uses the current mChooseCouponId, so calling it after any coupon change refreshes the total.
     */
    private fun getOnlineCoursePrice() {
        presenter.queryCoursePrice(SpUtils.readUserId(), mSubCourseId, mChooseCouponId)
    }

    @SuppressLint("SetTextI18n")
    fun onQueryCoursePriceSuccess(success: Boolean, price: OnlineCoursePriceBean?) {
        // A failed or empty response leaves the previous price and voucher text unchanged.
        if (success && price != null) {
            mToPayPrice = price.sumPrice
            contentView.findViewById<TextView>(R.id.tv_real_price).text = "¥" + CommonUtils.formatPrice(mToPayPrice)
            if (TextUtils.isEmpty(mChooseCouponId)) {
                contentView.findViewById<TextView>(R.id.tv_voucher_title).text = "无"
                contentView.findViewById<TextView>(R.id.tv_voucher_title).setTextColor(context!!.resources.getColor(R.color.TextPlus));
            } else {
                // The discount is list price minus payable price, e.g. mPrice "599" and sumPrice
                // "499" give 100, formatted by NumberUtils.formatPrice and shown as "-¥" plus that
                // value.
                val voucheramount = NumberUtils.formatPrice(mPrice?.toDouble()?.minus(mToPayPrice.toDouble()))
                contentView.findViewById<TextView>(R.id.tv_voucher_title).text = "-¥" + voucheramount
                contentView.findViewById<TextView>(R.id.tv_voucher_title).setTextColor(context!!.resources.getColor(R.color.Red));
            }
        }
    }

    fun onQueryCoursePriceFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {
        /**
         * Request codes keep each picker's result apart; the voucher one is used with
         * startActivityForResult and the rest with startForResult.
         */
        private var REQUEST_FOR_VOUVHER: Int = 107
        const val REQUEST_FOR_USER_ADDRESS = 10000
        const val REQUEST_FOR_INTERVIEW_COURSE_POSITION = 10001
        const val REQUEST_FOR_INTERVIEW_COURSE_LOCATION = 10002
        const val REQUEST_FOR_REMARK = 10003
        const val REQUEST_FOR_RECOMMEND_USER = 10004
        const val KEY_OFFLINE_COURSE_ID = "KEY_OFFLINE_COURSE_ID"
        const val KEY_OFFLINE_SUB_COURSE_DETAILS = "KEY_OFFLINE_SUB_COURSE_DETAILS"
        const val KEY_HAS_BOOKS = "KEY_HAS_BOOKS"

        /**
         * The only shown way to build this screen with the arguments initData and initView read;
         * hasBooks is stored with putSerializable and read back with getBoolean.
         */
        fun newInstance(offlineCourseId: Int, offlineSubCourseDetails: OfflineCourseDetailsSubBean, hasBooks: Boolean): OfflineInterviewCourseConfirmOrderDelegate {
            val fragment = OfflineInterviewCourseConfirmOrderDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_OFFLINE_COURSE_ID, offlineCourseId)
            bundle.putSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS, offlineSubCourseDetails)
            bundle.putSerializable(KEY_HAS_BOOKS, hasBooks)
            fragment.arguments = bundle
            return fragment
        }
    }
}
