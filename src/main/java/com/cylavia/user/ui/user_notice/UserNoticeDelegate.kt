/*
 * A notice-subscription settings screen where the user picks a mode, staffing options, subjects
 * and areas, then saves them through UserNoticePresenter. initView reads a name from IntentUtils
 * to choose recruitment or qualification mode and wires every click listener, and initData then
 * asks the presenter for data using the chosen subscribeType. onGetDataSuccess fills the area and
 * subject lists, restores a saved SubscribeRecord into the choose lists, checkedData, the subject
 * flags and the staffing flags, and then repaints the screen. getChooseArea renders the area label
 * from the choose lists, and the save button validates that label and the other selections before
 * joining ids for presenter.getAddSubDate. onGetDataSuccess uses the lateinit adapter, so it needs
 * initView to have run first.
 */
package com.cylavia.user.ui.user_notice

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.utils.IntentUtils
import com.cylavia.login.wechat.WxUtil
import com.cylavia.user.R
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.SubjectBean
import com.cylavia.user.model.SubscribeRecord

/**
 * Keeps all selection state in public fields that the dialog callbacks, the save handler and
 * onGetDataSuccess read and rewrite.
 */
class UserNoticeDelegate : MVPBaseDelegate<UserNoticePresenter>() {

    /**
     * True only while every subject is selected; changeCheck and the check-all row turn it into
     * the check icon.
     */
    var isCheckAll = false

    private lateinit var mUserNoticeAdapter: UserNoticeAdapter

    /**
     * Rebuilt from scratch on each save with the subjects whose isSelect is 1.
     */
    var mSubjectBean: ArrayList<SubjectBean> = java.util.ArrayList()

    /**
     * The current area selection: the dialog callbacks replace these lists and onGetDataSuccess
     * rebuilds them from the saved record, and both getChooseArea and the save handler read them.
     */
    var choosePro: ArrayList<AreaBean> = java.util.ArrayList()
    var chooseDis: ArrayList<AreaBean> = java.util.ArrayList()
    var chooseCity: ArrayList<AreaBean> = java.util.ArrayList()

    /**
     * Kept in step with subscribeType; it decides whether the dialog works on city and district
     * level (show) or province level only (showPro), and which fields are sent on save.
     */
    var shortType =true//true 教招 false 教师资格

    var subscribeType = 1 //1 教招 2 教师资格

    override fun setContentView() = R.layout.delegate_user_notice

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
                pop()
            }

        val intentManageName = IntentUtils.getIntentManageName()

        if (!TextUtils.isEmpty(intentManageName)){
            // Takes the characters at index 0 and 2, so the name must have at least three
            // characters; for example "教师招聘" gives "教" and "招", which make "教招".
            val substring = intentManageName?.substring(0, 1)
            val substring2 = intentManageName?.substring(2, 3)
            val name = substring + substring2
            // Any other name selects qualification mode and hides the subject and staffing
            // sections; an empty name leaves the defaults (recruitment, type 1) and the layout as
            // it is.
            if (name.equals("教招")){
                shortType = true
                subscribeType = 1
                contentView.findViewById<TextView>(R.id.usrt_notice_tyoe).text = "教师招聘"

                contentView.findViewById<LinearLayout>(R.id.lin_user_subject).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.lin_user_organ).visibility = View.VISIBLE

            }else{
                contentView.findViewById<TextView>(R.id.usrt_notice_tyoe).text = "教师资格"
                shortType = false
                subscribeType = 2


                contentView.findViewById<LinearLayout>(R.id.lin_user_subject).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.lin_user_organ).visibility = View.GONE
            }
        }
        //编制
        contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
            .setOnClickListener {
                // Toggles the with-staffing option, repainting the button and storing the new
                // value through SpUtils.putIsBianzhi.
                if (isHaveOrgan) {
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                        .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                        .setTextColor(context?.resources!!.getColor(R.color.F999))
                    isHaveOrgan = false
                    SpUtils.putIsBianzhi(false)
                }else{
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                        .setBackgroundResource(R.mipmap.notice_bg)
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                        .setTextColor(context!!.resources.getColor(R.color.f66CC99))
                    isHaveOrgan = true
                    SpUtils.putIsBianzhi(true)
                }
            }

        contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
            .setOnClickListener {
                // Same toggle for the without-staffing option, stored separately, so the two can
                // be on together.
                if (isNoOrgan) {
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                        .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)

                    contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                        .setTextColor(requireContext().resources!!.getColor(R.color.F999))
                    isNoOrgan = false
                    SpUtils.putIsNoBianzhi(false)
                }else{
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                        .setBackgroundResource(R.mipmap.notice_bg)
                    contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                        .setTextColor(requireContext().resources!!.getColor(R.color.f66CC99))
                    isNoOrgan = true
                    SpUtils.putIsNoBianzhi(true)

                }
            }




        //感兴趣科目
        contentView.findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.mipmap.check_mark_unable)
        // The check-all row selects or clears every subject, then sets isAll to the matching count
        // so that later item clicks stay consistent.
        contentView.findViewById<RelativeLayout>(R.id.rela_user_like_subject)
            .setOnClickListener {

                if (isCheckAll) {
                    contentView.findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.mipmap.check_mark_unable)
                    isCheckAll = false

                    // mSubjectList is null until data arrives; a tap before then only flips the
                    // icon and the flag.
                    mSubjectList?.forEach {
                        it.isSelect = 0
                    }

                    isAll = 0
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_check_all).setImageResource(R.mipmap.checked_mark)
                    isCheckAll = true
                    mSubjectList?.forEach {
                        it.isSelect = 1
                    }
                    isAll = mSubjectList?.size ?: 0

                }
                // The listener runs only on a click after initView has finished, so the adapter
                // assigned further down is already set.
                mUserNoticeAdapter.notifyDataSetChanged()
            }

        // Subjects are laid out in a three-column grid.
        val manager = GridLayoutManager(context, 3)
        contentView.findViewById<RecyclerView>(R.id.recy_user_notice_subject).layoutManager = manager


        //意向地区


        contentView.findViewById<LinearLayout>(R.id.rl_notice_area).setOnClickListener {
            // The dialog gets the full province list loaded by onGetDataSuccess and the current
            // mode.
            val noticeAreaDialog = NoticeAreaDialog(requireContext(), mProvincesList,shortType)
            noticeAreaDialog.setOnSureClickListener(object : NoticeAreaDialog.OnSureClickListener {
                // Detailed selection: the dialog's lists replace the current ones, and the
                // remembered province name is cleared, so a later onGetDataSuccess restores from
                // the saved record again.
                override fun onAddShareClick(
                    savePro: java.util.ArrayList<AreaBean>,
                    saveDis: java.util.ArrayList<AreaBean>,
                    saveCity: java.util.ArrayList<AreaBean>
                ) {
                    choosePro.clear()
                    chooseCity.clear()
                    chooseDis.clear()
                    choosePro = savePro
                    chooseCity = saveCity
                    chooseDis = saveDis
                    noticeListProName = ""
                    noticeListProCode = -1
                    getChooseArea()
                }

                // Whole-province selection: takes the province code and name stored in SpUtils,
                // and in qualification mode records each chosen province in checkedProData by id
                // so that showPro can reopen with them ticked.
                override fun onAllCityClick(savePro: java.util.ArrayList<AreaBean>) {
                    choosePro.clear()
                    chooseCity.clear()
                    chooseDis.clear()
                    choosePro = savePro
                    noticeListProCode = SpUtils.getNoticeListProCode()
                    noticeListProName = SpUtils.getNoticeListProName()
                    if (!shortType){
                        choosePro.forEach { pro->
                            mProvincesList.forEach {
                                if (pro.id == it.id){
                                    checkedProData[it.id.toString()] = it
                                }

                            }
                        }
                    }
                    getChooseArea()
                }

                override fun onFailClick(message: String) {
                    ToastUtils.showToast(message)
                }

            })
            // Recruitment mode reopens the dialog with the province→city→district map and the
            // remembered name; qualification mode passes only the province map.
            if (shortType){
                noticeAreaDialog.show(checkedData, noticeListProName)
            }else{
                noticeAreaDialog.showPro(checkedProData)
            }

        }
        // The choose lists are still empty here, so the label starts as the "请选择意向地区" placeholder.
        getChooseArea()


        //保存订阅
        contentView.findViewById<SuperTextView>(R.id.tv_save_notice).setOnClickListener {
            mSubjectBean.clear()
            mSubjectList?.forEach {
                if (it.isSelect == 1) {
                    mSubjectBean.add(it)
                }
            }
            // joinToString uses ", " as its default separator, so provinces 11 and 12 are sent as
            // "11, 12".
            val proId = choosePro.map {
                it.id.toString()
            }.joinToString()
            val cityId = chooseCity.map {
                it.id.toString().trim()
            }.joinToString()
            val disId = chooseDis.map {
                it.id.toString().trim()
            }.joinToString()

            // Recruitment mode checks in order that an area label is set, that at least one
            // staffing option is on and that a subject is picked; the first failure shows a toast
            // and nothing is sent.
            if (shortType){
                // The placeholder text doubles as the "no area chosen" marker set by
                // getChooseArea.
                if (TextUtils.isEmpty(
                        contentView.findViewById<TextView>(R.id.usrt_notice_area).text.toString()
                    ) || contentView.findViewById<TextView>(R.id.usrt_notice_area).text.toString() == "请选择意向地区"
                ){
                    ToastUtils.showToast("请选择意向地区")
                }else if (isNoOrgan||isHaveOrgan) {

                    // Both options give "0,1", only without-staffing gives "1" and only
                    // with-staffing gives "0", the same codes setIsSubScr reads back.
                    val bianZhi = when {
                        isNoOrgan && isHaveOrgan -> {
                            "0,1"
                        }
                        isNoOrgan -> {
                            "1"
                        }
                        else -> {
                            "0"
                        }

                    }
                    if (mSubjectBean.isEmpty()) {
                        ToastUtils.showToast("请选择意向科目")
                    } else {
                        // Sends "1" as the subscription type together with the joined subject ids.
                        presenter.getAddSubDate(
                            proId, cityId, disId,
                            mSubjectBean.map {
                                it.id.toString()
                            }.joinToString(), "1", bianZhi
                        )
                    }
                }else{
                    ToastUtils.showToast("请选择编制")
                }

            }else{
                // Qualification mode checks only the area and sends province ids with type "2",
                // leaving the other fields empty.
                if (TextUtils.isEmpty(
                        contentView.findViewById<TextView>(R.id.usrt_notice_area).text.toString()
                    ) || contentView.findViewById<TextView>(R.id.usrt_notice_area).text.toString() == "请选择意向地区"
                ){
                    ToastUtils.showToast("请选择意向地区")
                }else{
                    presenter.getAddSubDate(
                        proId.trim(), "", "",
                        "", "2", ""
                    )
                }
            }
        }
        // Created after the listeners above are wired, and must exist before onGetDataSuccess
        // calls setNewInstance.
        mUserNoticeAdapter = UserNoticeAdapter()
        contentView.findViewById<RecyclerView>(R.id.recy_user_notice_subject).adapter =
            mUserNoticeAdapter

        // Flips one subject and keeps isAll as the selected count; for example, with 5 subjects
        // and 4 selected, selecting the fifth makes isAll 5 and sets isCheckAll.
        mUserNoticeAdapter.setOnItemClickListener { mAdapter, view, position ->
            val item = mAdapter.getItem(position) as SubjectBean
            val select = item.isSelect
            if (select == 1) {
                item.isSelect = 0
                isAll--
                isCheckAll = false
            } else {
                item.isSelect = 1
                isAll++
                if (mSubjectList?.size == isAll) {
                    isCheckAll = true
                }
            }
            mUserNoticeAdapter.notifyDataSetChanged()
            // Syncs the check-all icon with the flag that was just updated.
            changeCheck()

        }
    }

    override fun initData(presenter: UserNoticePresenter) {
        // subscribeType was already set by the mode detection in initView.
        presenter.getNoticeDate(subscribeType)
    }


    override fun setPresenter(): UserNoticePresenter {
        return UserNoticePresenter(this)
    }

    companion object {
        fun newInstance(): UserNoticeDelegate {
            return UserNoticeDelegate()
        }
    }

    /**
     * Both staffing flags are set by the toggles and by setIsSubScr, and both are read on save.
     */
    var isNoOrgan = false//是否接受无编制信息
    var isHaveOrgan = false//是否接受编制信息
    /**
     * Null until onGetDataSuccess; the same list is handed to the adapter.
     */
    var mSubjectList: List<SubjectBean>? = null
    var mProvincesList = ArrayList<AreaBean>()
    var mCityList = ArrayList<AreaBean>()
    var mDistList = ArrayList<AreaBean>()

    /**
     * Number of selected subjects; item clicks, check-all and the saved-subject restore all change
     * it, and it is compared with the list size.
     */
    var isAll = 0
    fun onGetDataSuccess(
        provinceList: List<AreaBean>?, subjectList: List<SubjectBean>?, subscribeRecord: SubscribeRecord?,
        userIsSubscribe: Boolean?, cityList: List<AreaBean>?, disList: List<AreaBean>?) {

        // The casts require each list to be a non-null ArrayList.
        mProvincesList = provinceList as ArrayList<AreaBean>
        mCityList = cityList as ArrayList<AreaBean>
        mDistList = disList as ArrayList<AreaBean>

        mSubjectList = subjectList
        mUserNoticeAdapter.setNewInstance(mSubjectList as MutableList<SubjectBean>?)

        if (subscribeRecord != null) {
            // Saved subjects arrive as a comma-separated id string.
            if (!TextUtils.isEmpty(subscribeRecord.fkSubscribeSubject)) {
                //已存科目
                asSub = emptyList()
                asSub = subscribeRecord.fkSubscribeSubject.split(",")
            }

            // Restores the recruitment selection only when no province name is remembered from an
            // earlier whole-province choice.
            if (shortType&&TextUtils.isEmpty(noticeListProName)) {
                chooseCity.clear()
                choosePro.clear()
                chooseDis.clear()
                // Each saved province id gets an empty city map in checkedData, and matching
                // provinces from the list are added to choosePro.
                val split = subscribeRecord.fkSubscribeProvince?.split(",")?.map {
                    it.trim()
                }
                split?.forEach { provinceId ->
                    checkedData[provinceId] = HashMap<String, ArrayList<AreaBean>>()
                    mProvincesList.forEach {
                        if (it.id.toString() == provinceId) {
                            choosePro.add(it)
                        }
                    }
                }

                // For each province key, cities whose parentId equals the key and whose id is in
                // the saved city list go into chooseCity and get an empty district list; for
                // example, key "11" with city 1101 in "1101, 1102" gives {"1101": []}.
                checkedData.entries.forEach { entry ->

                    val filter = mCityList.filter {
                        entry.key.trim() == it.parentId.toString().trim()
                    }

                    val split = subscribeRecord.fkSubscribeCity?.split(",")?.map { it.trim() }

                    val filter1 = filter.filter {
                        // Needs fkSubscribeCity to be non-null whenever checkedData has an entry.
                        split!!.contains(it.id.toString())
                    }
                    chooseCity.addAll(filter1)

                    filter1.forEach { cityBean ->
                        entry.value[cityBean.id.toString()] = ArrayList<AreaBean>()
                    }

                }

                // Fills each restored city with the districts whose parentId is that city and
                // whose id appears in the saved district list, adding them to chooseDis as well.
                checkedData.entries.forEach { data ->
                    val cityData = data.value
                    cityData.entries.forEach { city ->

                        val list = mDistList.filter {
                            it.parentId.toString() == city.key
                        }

                        val disList = subscribeRecord.fkSubscribeDistrict?.split(",")?.map { it.trim() }

                        val filter = list.filter {
                            disList!!.contains(it.id.toString())
                        }
                        chooseDis.addAll(filter)
                        city.value.addAll(filter)

                    }

                }



                // Marks each saved subject id found in subjectList as selected and increments
                // isAll for it.
                if (!asSub.isEmpty()) {
                    asSub.forEach { subId ->
                        subjectList?.forEach {
                            if (subId.trim() == it.id.toString()) {
                                it.isSelect = 1
                                isAll++
                            }
                        }
                    }

                    // Compares the number of saved ids, not the number matched, with the subject
                    // count.
                    isCheckAll = subjectList?.let {
                        asSub.size == it.size
                    } == true

                    changeCheck()
                }



            } else if (!TextUtils.isEmpty(subscribeRecord.fkSubscribeProvince)) {
                subscribeRecord.fkSubscribeProvince?.split(",")?.map {
                    it.trim()
                }?.forEach { provinceId ->
                    val first = mProvincesList.filter {
                        it.id.toString() == provinceId
                    }.first()
                    checkedProData[provinceId] = first
                    choosePro.add(first)
                    getChooseArea()
                }

            }
            // Saved staffing codes ("0" with, "1" without) are kept in asSubScr for setIsSubScr.
            val subscribeStatus = subscribeRecord.subscribeStatus
            if (!TextUtils.isEmpty(subscribeStatus)) {
                //存订阅数据0 有编制   1无编制
                asSubScr = emptyList()
                asSubScr = subscribeStatus.split(",")
            }
        }

        setIsSubScr()

        getChooseArea()
        // userIsSubscribe must be non-null; it picks the save button text.
        if (userIsSubscribe!!) {
            contentView.findViewById<SuperTextView>(R.id.tv_save_notice).text = "保存"
        } else {
            contentView.findViewById<SuperTextView>(R.id.tv_save_notice).text = "保存订阅设置并关注"
        }
    }

    /**
     * Set from SpUtils in onAllCityClick and cleared in onAddShareClick; a non-empty name skips
     * the recruitment restore and is passed to the dialog.
     */
    var noticeListProCode = -1
    var noticeListProName = ""
    fun onGetDataFail(message: String?) {
        ToastUtils.showToast(message)
    }

    /**
     * Shows the result, then passes the context and a page path to WxUtil.goToMiNiAPP.
     */
    fun onAddSubSuccess(message: String?) {
        ToastUtils.showToast(message)
        WxUtil.goToMiNiAPP(requireContext(),"pages/showQrCodeTeacherAccount/showQrCodeTeacherAccount")
    }

    /**
     * Saved subject ids and staffing codes from the last record, each split on ",".
     */
    var asSub = emptyList<String>()
    var asSubScr = emptyList<String>()
    /**
     * Rebuilt on each getChooseArea call; only areaName reaches the screen.
     */
    var builder = StringBuffer("")
    var areaName = StringBuffer("")


    /**
     * Province id → city id → selected districts, used to reopen the dialog in recruitment mode.
     */
    var checkedData = HashMap<String, HashMap<String, ArrayList<AreaBean>>>()
    /**
     * Province id → province, used to reopen the dialog in qualification mode.
     */
    var checkedProData = HashMap<String, AreaBean>()

    /**
     * Chooses the label in three cases: with districts and cities present it shows the district
     * names joined by ","; with provinces but no districts it shows the province names; otherwise
     * it shows the placeholder, which is also what a district list without cities produces.
     */
    fun getChooseArea() {
        builder = StringBuffer("")
        areaName = StringBuffer("")
        if (chooseDis.size > 0 && chooseCity.size > 0) {
            for (city in chooseDis) {
                builder.append(city.id)
                builder.append(",")
                areaName.append(city.areaName + ",")
            }
            // Removes the trailing comma, so districts A and B give "A,B"; the branch conditions
            // make sure the buffer is not empty here.
            builder.delete((builder.length - 1), builder.length)
            areaName.delete((areaName.length - 1), areaName.length)
            contentView.findViewById<TextView>(R.id.usrt_notice_area).text = areaName.toString()
        } else if (choosePro.size > 0 && chooseDis.isEmpty()) {
            for (pro in choosePro) {
                builder.append(pro.id)
                areaName.append(pro.areaName + ",")
            }
            areaName.delete((areaName.length - 1), areaName.length)
            contentView.findViewById<TextView>(R.id.usrt_notice_area).text = areaName.toString()
        } else {
            contentView.findViewById<TextView>(R.id.usrt_notice_area).text = "请选择意向地区"
        }
    }

    /**
     * Paints the check-all icon from isCheckAll alone, without touching the subjects.
     */
    fun changeCheck() {
        if (isCheckAll) {
            contentView.findViewById<ImageView>(R.id.iv_check_all)
                .setImageResource(R.mipmap.checked_mark)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_check_all)
                .setImageResource(R.mipmap.check_mark_unable)
        }
    }

    /**
     * Sets flags from the saved codes but never clears one that is already true, then repaints
     * both staffing buttons; unlike the toggles, it does not write to SpUtils.
     */
    fun setIsSubScr() {
        asSubScr.forEach {
            if (it == "0") {
                isHaveOrgan = true
            }
            if (it == "1") {
                isNoOrgan = true
            }

        }
        if (isHaveOrgan) {
            contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                .setTextColor(requireContext().resources.getColor(R.color.f66CC99))
            isHaveOrgan = true

        } else {
            contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_organization_have)
                .setTextColor(context?.resources!!.getColor(R.color.F999))
            isHaveOrgan = false
        }
        if (isNoOrgan){
            contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                .setTextColor(requireContext().resources!!.getColor(R.color.f66CC99))
            isNoOrgan = true

        }else{
            contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_organization_no)
                .setTextColor(requireContext().resources!!.getColor(R.color.F999))
            isNoOrgan = false

        }

    }

}
