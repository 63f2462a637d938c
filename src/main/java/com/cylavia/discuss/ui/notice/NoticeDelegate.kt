/*
 * Runs a searchable, paged notice list with filters for status, staffing type, subject and region,
 * shown as a pull-to-refresh fragment under the user's chosen intent. Each filter dialog writes
 * its choice into a field, restyles its filter chip and then calls refreshData(1, true), which
 * sends every filter to the presenter. The presenter's callbacks fill the area and subject lists
 * and rebuild the preselected region tree from the subscription record. Those results are read the
 * next time a dialog opens. refreshTopIntentLayout reads the intent name and sets announcementType
 * and shortType, which decide which filters are visible and which arguments are sent. It also
 * clears every filter.
 */
package com.cylavia.discuss.ui.notice

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.ui.CustomTopIntentLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementListBean
import com.cylavia.discuss.ui.discuss_root.ExamInformationFragment
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils
import com.cylavia.teacher.notice.NoticeListAdapter
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.SubjectBean
import com.cylavia.user.model.SubscribeRecord
import com.cylavia.user.ui.user_notice.UserNoticeDelegate

class NoticeDelegate : PullToRefreshFragment<AnnouncementListBean, NoticeDelegatePresenter>(), IRefreshIntent {

    /**
     * Header row inflated in initView and added to the adapter; the header click handlers use it
     * with !!, so initView must run first.
     */
    var headerView: View? = null

    /**
     * Keyword sent to the presenter. It is re-read from the search box in getData and on the
     * search button, and reset to "" when the box is cleared.
     */
    var searchText = ""

    /**
     * The same instance is returned by setAdapter and gets setShortType each time the intent type
     * changes, so rows match the filter mode.
     */
    override val adapter = NoticeListAdapter()
    /**
     * 1 when the intent name reads as 教招 and 2 otherwise. It is sent with every list request and
     * passed to ExamInformationFragment.
     */
    var announcementType : Int = 0

    // 状态：1已结束  2即将开始 3正在报名
    var mAnnouncementCondition: String = ""
    // 类型：0有编制  1无编制 2全部
    var mAnnouncementStatus: String = ""

    /**
     * Every subject from onGetAreaDataSuccess; its isSelect flags are set from the subscription
     * record in onGetListDataSuccess.
     */
    var mSubjectList: List<SubjectBean> = listOf()
    /**
     * Subjects picked in the subject dialog; getChooseSub turns them into subId and the chip
     * label.
     */
    var mChooseSubjectList: List<SubjectBean> = listOf()

    /**
     * Province, city and district lists from onGetAreaDataSuccess. The city and district lists are
     * matched by parentId when building checkedData.
     */
    var mProvincesList: ArrayList<AreaBean> = ArrayList()
    var mCityList: ArrayList<AreaBean> = ArrayList()
    var mDistList: ArrayList<AreaBean> = ArrayList()

    //地区 --->省->市->区
    var checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>> = HashMap()
    //全国
    var checkedProData: HashMap<String, AreaBean> = HashMap()

    /**
     * Current region choice from the area dialog, emptied on an intent change. refreshData joins
     * their ids into request arguments.
     */
    var choosePro: ArrayList<AreaBean> = ArrayList()
    var chooseCity: ArrayList<AreaBean> = ArrayList()
    var chooseDis: ArrayList<AreaBean> = ArrayList()
    /**
     * true for the 教招 mode, which uses the full province/city/district filter plus the staffing
     * and subject chips. false sends only the province and hides those chips.
     */
    var shortType = true


    /**
     * Set from SpUtils when the area dialog reports a whole-province pick, and reset to -1/"" for
     * a normal pick. A non-empty noticeListProName makes onGetListDataSuccess skip rebuilding the
     * region tree.
     */
    var noticeListProCode = -1
    var noticeListProName = ""

    /**
     * Rebuilt from scratch by getChooseArea on each call. builderDis holds comma-joined district
     * ids, and areaName holds the label shown on the region chip.
     */
    var builderDis = StringBuffer("")
    var builderPro = StringBuffer("")
    var areaName = StringBuffer("")

    /**
     * Rebuilt by getChooseSub. subId, for example "3,7" for subjects 3 and 7, is sent as-is in
     * refreshData.
     */
    var subName = StringBuffer("")
    var subId = StringBuffer("")


    override fun setContentView(): Any {
        return R.layout.delegate_notice
    }

    /**
     * Wires every control once when the view is created. Each filter change ends in refreshData(1,
     * true), so the list restarts at page 1 with the new filters.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Makes the spacer view as tall as the status bar so the top layout is not drawn under it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        // Passing shortType, which starts true, as isFirstLoad makes the intent layout run here
        // even while mIsViewCreated is false.
        refreshTopIntentLayout(shortType)

        // Tapping the intent bar opens the intent chooser in the parent fragment. Its result comes
        // back through onIntentChange.
        contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setOnClickListener {
            parentSupportFragment?.apply {
                start(ChooseIntentManageDelegate.newInstance(true))
            }
        }
        //头布局
        headerView = layoutInflater.inflate(R.layout.view_notice_headview, null)
        // The header is added before any data arrives, so it sits above the list rows.
        adapter.addHeaderView(headerView!!)
        // tv_cancel works as the search button. An empty box only shows a toast and hides the
        // keyboard, with no request.
        contentView.findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
            searchText = contentView.findViewById<EditText>(R.id.et_search_input).text.toString()
            //搜索
            if (TextUtils.isEmpty(searchText)) {
                ToastUtils.showToast("请输入关键字")
                hideSoftInput()
                return@setOnClickListener
            }
            hideSoftInput()
            refreshData(1,true)
        }
        // Clearing resets both the box and searchText, hides the clear icon and reloads page 1
        // without a keyword.
        contentView.findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener {
            contentView.findViewById<EditText>(R.id.et_search_input).setText("")
            searchText = ""
            contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
            refreshData(1,true)
        }

        // Only toggles the clear icon. Emptying the box by typing resets searchText but does not
        // reload the list.
        contentView.findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) {
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                } else {
                    searchText = ""
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
                }
            }
        })

        //状态
        contentView.findViewById<LinearLayout>(R.id.lin_notice_state).setOnClickListener {
            // The dialog gets the current status code so it can show the current pick. On confirm,
            // the code is stored, the chip is restyled and page 1 is reloaded.
            val noticeStateDialog = NoticeStateDialog(requireContext(), mAnnouncementCondition,true)
            noticeStateDialog.setOnSureClickListener(object : NoticeStateDialog.OnSureClickListener {
                override fun onAddShareClick(statu: String) {
                    mAnnouncementCondition = statu
                    refreshBaoMing(mAnnouncementCondition)
                    refreshData(1,true)
                }

                override fun onFailClick(message: String) {
                    ToastUtils.showToast(message)
                }
            })
            noticeStateDialog.show()
        }
        //编制
        contentView.findViewById<LinearLayout>(R.id.lin_notice_organization).setOnClickListener {
            // Same flow as the status chip but for mAnnouncementStatus, restyled by
            // refreshBianZhi.
            val noticeStateDialog = NoticeOrganDialog(requireContext(), mAnnouncementStatus,true)
            noticeStateDialog.setOnSureClickListener(object : NoticeOrganDialog.OnSureClickListener {
                override fun onAddShareClick(statu: String) {
                    mAnnouncementStatus = statu
                    refreshBianZhi(mAnnouncementStatus)
                    refreshData(1,true)
                }

                override fun onFailClick(message: String) {
                    ToastUtils.showToast(message)
                }
            })
            noticeStateDialog.show()
        }
        //学科
        contentView.findViewById<LinearLayout>(R.id.lin_notice_subject).setOnClickListener {
            // The dialog receives all subjects and the current picks. The confirmed list replaces
            // mChooseSubjectList before getChooseSub rebuilds subId.
            val noticeStateDialog =
                NoticeListSubDialog(requireContext(), mSubjectList, mChooseSubjectList)
            noticeStateDialog.setOnSureClickListener(object : NoticeListSubDialog.OnSureClickListener {
                override fun onAddShareClick(mChooseSubject: ArrayList<SubjectBean>) {
                    mChooseSubjectList = mChooseSubject
                    getChooseSub()
                    refreshData(1,true)
                }

                override fun onFailClick(message: String) {
                    ToastUtils.showToast(message)
                }
            })
            noticeStateDialog.show()
        }
        //地区
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).setOnClickListener {
            // The area dialog gets the province list and mode. Which of its show methods runs
            // depends on shortType, below.
            val noticeListSelectAreaDialog = NoticeListAreaDialog(requireContext(), mProvincesList,shortType)
            noticeListSelectAreaDialog.setOnSureClickListener(object : NoticeListAreaDialog.OnSureClickListener {

                override fun onAddShareClick(
                    savePro: ArrayList<AreaBean>,
                    saveDis: ArrayList<AreaBean>,
                    saveCity: ArrayList<AreaBean>
                ) {
                    // The old lists are emptied before the fields point at the dialog's new lists.
                    choosePro.clear()
                    chooseDis.clear()
                    chooseCity.clear()
                    choosePro = savePro
                    chooseCity = saveCity
                    chooseDis = saveDis
                    // A normal pick drops any whole-province choice, so the next list load
                    // rebuilds checkedData from the subscription.
                    noticeListProName = ""
                    noticeListProCode = -1
                    getChooseArea()
                    refreshData(1,true)
                }
                // A whole-province pick sends only provinces and loads the stored province code
                // and name. A non-empty name routes onGetListDataSuccess into its province-only
                // branch.
                override fun onAllCityClick(savePro: ArrayList<AreaBean>) {
                    choosePro.clear()
                    chooseDis.clear()
                    chooseCity.clear()
                    choosePro = savePro
                    noticeListProCode = SpUtils.getNoticeListProCode()
                    noticeListProName = SpUtils.getNoticeListProName()
                    getChooseArea()
                    refreshData(1,true)
                }

                override fun onFailClick(message: String) {
                    ToastUtils.showToast(message)
                }
            })


            // In shortType mode the dialog opens with the province→city→district tree from the
            // subscription. Otherwise it opens with the flat province map.
            if (shortType)
                noticeListSelectAreaDialog.show(checkedData, noticeListProName)
            else
                noticeListSelectAreaDialog.showPro( checkedProData)

        }

        adapter.setShortType(shortType)


        // Plays the animated drawable as a GIF and caches the decoded resource on disk.
        Glide.with(this)
            .asGif()
            .load(R.drawable.sub_notice)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(contentView.findViewById<ImageView>(R.id.iv_qr_scan))

        // Opens the subscription settings screen in the parent fragment.
        contentView.findViewById<TextView>(R.id.tv_add_sub)
            .setOnClickListener {
                parentSupportFragment?.apply {
                    start(UserNoticeDelegate.newInstance())
                }
            }
        headerView!!.findViewById<RelativeLayout>(R.id.rela_notice)
            .setOnClickListener {
                // Reads characters 0 and 2 of the intent name. If the name is empty,
                // announcementType keeps its last value before opening the exam info screen with
                // "1".
                val substring = IntentUtils.getIntentManageName()
                if (TextUtils.isEmpty(substring)) {

                } else {
                    val stype = substring.substring(0, 1) + substring.substring(2, 3)
                    if (stype == "教招") {
                        //教招
                        announcementType = 1
                    } else {
                        announcementType = 2
                    }
                }
                parentSupportFragment?.apply {
                    start(ExamInformationFragment.newInstance(announcementType,"1"))
                }
            }
        headerView!!.findViewById<RelativeLayout>(R.id.rela_share)
            .setOnClickListener {
                // Same type check as the previous header row, but opens the screen with "3".
                val substring = IntentUtils.getIntentManageName()
                if (TextUtils.isEmpty(substring)) {

                } else {
                    val stype = substring.substring(0, 1) + substring.substring(2, 3)
                    if (stype == "教招") {
                        //教招
                        announcementType = 1
                    } else {
                        announcementType = 2
                    }
                }
                parentSupportFragment?.apply {
                    start(ExamInformationFragment.newInstance(announcementType,"3"))
                }
            }

    }

    /**
     *  获取选中的地区
     */
    fun getChooseArea() {
        // Fresh buffers on each call, so labels and ids never build up across calls.
        builderDis = StringBuffer("")
        builderPro = StringBuffer("")
        areaName = StringBuffer("")

        // Districts win over provinces. Cities never affect the label. For districts A (id 5) and
        // B (id 9), builderDis becomes "5,9" and areaName "A,B" once the trailing comma is
        // removed.
        if (chooseDis.size > 0 && choosePro.size > 0) {
            for (i in chooseDis) {
                builderDis.append(i.id).append(",")
                areaName.append(i.areaName + ",")
            }
            // Both buffers are non-empty here because chooseDis has at least one item, so removing
            // the last character is within range.
            builderDis.delete(builderDis.length - 1, builderDis.length)
            areaName.delete(areaName.length - 1, areaName.length)
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.xiala)
        } else if (choosePro.size > 0 && chooseDis.isEmpty()) {
            // The province-only case appends each id and name with nothing between them.
            for (i in choosePro) {
                builderDis.append(i.id)
                areaName.append(i.areaName)
            }
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.xiala)
        } else {
            // With no region chosen, the chip returns to the grey "地区" style and the down arrow.
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = "地区"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.down)
        }
    }

    /**
     *  获取选中的学科
     */
    fun getChooseSub() {
        // For subjects 3 "语文" and 7 "数学", subId becomes "3,7" and the label "语文,数学". The last
        // character is removed only when the list is non-empty.
        subId = StringBuffer("")
        subName = StringBuffer("")
        if (mChooseSubjectList.size > 0) {
            for (i in mChooseSubjectList) {
                subId.append(i.id).append(",")
                subName.append(i.subjectName + ",")
            }
            subId.delete(subId.length - 1, subId.length)
            subName.delete(subName.length - 1, subName.length)
            contentView.findViewById<TextView>(R.id.tv_notice_sub).text = subName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_subject)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_sub)
                .setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_sub).setImageResource(R.mipmap.xiala)
        } else {
            contentView.findViewById<TextView>(R.id.tv_notice_sub).text = "学科"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_subject)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_sub)
                .setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<ImageView>(R.id.img_down_up_sub).setImageResource(R.mipmap.down)
        }
    }

    /**
     * Highlights the status chip for any non-empty code. Only "1", "2" and "3" change the label
     * and arrow, so any other code keeps the old text on a highlighted chip.
     */
    fun refreshBaoMing(announcementCondition: String) {
        if (!TextUtils.isEmpty(announcementCondition)) {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_state)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_sta)
                .setTextColor(resources.getColor(R.color.ColorMain))
            when (announcementCondition) {
                "1" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_sta).text = "已结束"
                    contentView.findViewById<ImageView>(R.id.img_down_up_sta).setImageResource(R.mipmap.xiala)
                }
                "2" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_sta).text = "即将开始"
                    contentView.findViewById<ImageView>(R.id.img_down_up_sta).setImageResource(R.mipmap.xiala)
                }
                "3" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_sta).text = "正在报名"
                    contentView.findViewById<ImageView>(R.id.img_down_up_sta).setImageResource(R.mipmap.xiala)
                }
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_state)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_sta)
                .setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<TextView>(R.id.tv_notice_sta).text = "状态"
            contentView.findViewById<ImageView>(R.id.img_down_up_sta).setImageResource(R.mipmap.down)
        }

    }

    /**
     * Codes "0", "1" and "2" set the staffing label. Any other non-empty code resets the label and
     * arrow but leaves the highlighted background.
     */
    fun refreshBianZhi(announcementCondition: String) {

        if (!TextUtils.isEmpty(announcementCondition)) {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_organization)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_bianzhi)
                .setTextColor(resources.getColor(R.color.ColorMain))
            when (announcementCondition) {
                "0" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_bianzhi).text = "有编制"
                    contentView.findViewById<ImageView>(R.id.img_down_up_bianzhi)
                        .setImageResource(R.mipmap.xiala)
                }
                "1" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_bianzhi).text = "无编制"
                    contentView.findViewById<ImageView>(R.id.img_down_up_bianzhi)
                        .setImageResource(R.mipmap.xiala)
                }
                "2" -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_bianzhi).text = "全部"
                    contentView.findViewById<ImageView>(R.id.img_down_up_bianzhi)
                        .setImageResource(R.mipmap.xiala)
                }
                else -> {
                    contentView.findViewById<TextView>(R.id.tv_notice_bianzhi).text = "编制"
                    contentView.findViewById<ImageView>(R.id.img_down_up_bianzhi)
                        .setImageResource(R.mipmap.down)
                }
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_organization)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_bianzhi)
                .setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<TextView>(R.id.tv_notice_bianzhi).text = "编制"
            contentView.findViewById<ImageView>(R.id.img_down_up_bianzhi)
                .setImageResource(R.mipmap.down)
        }
    }

    /**
     * 获取接口数据
     * currentPage  页码
     */
    fun refreshData(currentPage: Int, isRefresh: Boolean) {
        // Ids are joined with joinToString's default ", ", so provinces 11 and 12 give "11, 12".
        // This differs from the "," used for subId.
        val proChoose = choosePro.map { it.id.toString().trim() }.joinToString().trim()
        val cityChoose = chooseCity.map { it.id.toString().trim() }.joinToString().trim()
        val disChoose = chooseDis.map { it.id.toString().trim() }.joinToString().trim()

        // Requests are sent only after the view exists. Outside shortType mode, city, district and
        // staffing status go out empty, so only province, subject, status and keyword filter the
        // list.
        if (mIsViewCreated) {
            if (shortType) {
                presenter?.getNoticeDate(currentPage,
                    announcementType,
                    searchText,
                    proChoose.trim(),
                    cityChoose.trim(),
                    disChoose.trim(),
                    subId.toString(),
                    mAnnouncementCondition.trim(),
                    mAnnouncementStatus.trim(),
                    isRefresh)
            } else {
                presenter?.getNoticeDate(currentPage,
                    announcementType,
                    searchText,
                    proChoose.trim(),
                    "",
                    "",
                    subId.toString(),
                    mAnnouncementCondition.trim(),
                    "",
                    isRefresh)
            }
        }
        // Page 1 also asks the presenter for filter-choice data, even when mIsViewCreated is
        // false.
        if (currentPage == 1) {
            presenter?.getNoticeChooseDate()
        }
    }

    /**
     * Sets the intent bar text and, if the intent name is not empty, picks the mode and clears
     * every filter. Each clear is followed by a restyle so the chips match the reset state.
     */
    fun refreshTopIntentLayout(isFirstLoad : Boolean= false) {
        if (mIsViewCreated||isFirstLoad) {
            contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setIntentAndArea(
                IntentUtils.getIntentAreaName(),
                IntentUtils.getIntentManageName(),
                IntentUtils.getPaperClassNameByCode(),
                IntentUtils.getPaperSubjectNameByCode()
            )

            val substring = IntentUtils.getIntentManageName()
            if (TextUtils.isEmpty(substring)) {

            } else {
                // Characters 0 and 2 of the intent name decide the mode. A name whose first and
                // third characters are 教 and 招 gives announcementType 1 and shortType true.
                val stype = substring.substring(0, 1) + substring.substring(2, 3)
                if (stype == "教招") {
                    //教招
                    announcementType = 1
                    shortType = true
                    adapter.setShortType(true)
                    contentView.findViewById<LinearLayout>(R.id.lin_notice_organization).visibility =
                        View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.lin_notice_subject).visibility =
                        View.VISIBLE
                    // All filters are reset on every call, so an intent change never carries old
                    // picks into the new mode.
                    mAnnouncementCondition = ""
                    mAnnouncementStatus = ""
                    mChooseSubjectList = listOf()
                    chooseDis.clear()
                    choosePro.clear()
                    chooseCity.clear()

                    //清除选中状态
                    getChooseArea()
                    getChooseSub()
                    //修改样式
                    refreshBaoMing(mAnnouncementCondition)
                    refreshBianZhi(mAnnouncementStatus)
                } else {
                    //教资
                    announcementType = 2
                    // Mode 2 hides the staffing and subject chips, which matches refreshData
                    // sending empty values for them when shortType is false.
                    contentView.findViewById<LinearLayout>(R.id.lin_notice_organization).visibility =
                        View.GONE
                    contentView.findViewById<LinearLayout>(R.id.lin_notice_subject).visibility =
                        View.GONE
                    shortType = false
                    mAnnouncementCondition = ""
                    mAnnouncementStatus = ""
                    adapter.setShortType(false)
                    mChooseSubjectList = listOf()
                    chooseDis.clear()
                    choosePro.clear()
                    chooseCity.clear()
                    //清除选中状态
                    getChooseArea()
                    getChooseSub()
                    //修改样式
                    refreshBaoMing(mAnnouncementCondition)
                    refreshBianZhi(mAnnouncementStatus)
                }

            }
        }

    }

    /**
     * Called when the intent chooser reports a change. The layout and filters are reset first so
     * the page-1 reload uses the new mode.
     */
    override fun onIntentChange() {
        refreshTopIntentLayout()
        refreshData(1,true)
    }

    /**
     * The presenter keeps this fragment and reports back through the onGet... callbacks below.
     */
    override fun setPresenter(): NoticeDelegatePresenter {
        return NoticeDelegatePresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> {
        return adapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }


    /**
     * Entry point from the pull-to-refresh base. It re-reads the search box so paging and
     * refreshing use the keyword now shown.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        searchText = contentView.findViewById<EditText>(R.id.et_search_input).text.toString()
        if (TextUtils.isEmpty(searchText)) {
            searchText = ""
        }
        refreshData(currentPage,isRefresh)
    }

    /**
     * Returning true marks this fragment as lazy in PullToRefreshFragment.
     */
    override fun isLazy(): Boolean {
        return true
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Opens the detail screen for the tapped item's id in the parent fragment.
        val data = adapter.getItem(position)
        parentSupportFragment?.apply {
            start(NoticeDetailDelegate.newInstance(data.id))
        }
    }

    private var mTotalDiscussCommentPage: Int = 0
    private var currentPage = 1

    /**
     * 获取地区数据数据成功：
     */
    fun onGetAreaDataSuccess(
        provinceList: List<AreaBean>,
        cityList: List<AreaBean>,
        disList: List<AreaBean>,
        subjectList: List<SubjectBean>
    ) {

        // The casts require the presenter to pass ArrayList instances; any other List type throws
        // ClassCastException.
        mProvincesList = provinceList as ArrayList<AreaBean>
        mCityList = cityList as ArrayList<AreaBean>
        mDistList = disList as ArrayList<AreaBean>
        mSubjectList = subjectList


    }

    /**
     * 获取地区数据数据失败：
     */
    fun onGetAreaDataFail(message: String) {
        ToastUtils.showToast(message)
    }


    /**
     * 获取接口数据成功：
     */
    fun onGetListDataSuccess(
        discussOfficialList: List<AnnouncementListBean>?,
        totalDiscussCommentPage: Int,
        totalCommentCount: Int,
        announcement: SubscribeRecord?,
        isRefresh: Boolean,
    ) {

        // The area tree and checkedProData are rebuilt from the subscription record on every list
        // load. With a null record they stay empty.
        checkedData.clear()
        checkedProData.clear()
        // With a record present, shortType mode with no whole-province pick builds the tree.
        // Otherwise only checkedProData is filled.
        announcement?.let {
            if (shortType && TextUtils.isEmpty(noticeListProName)) {

                //默认订阅设置
                if (!TextUtils.isEmpty(it.fkAnnouncementProvinces)) {
                    // Province ids are split on commas and trimmed, so "11, 12" gives keys "11"
                    // and "12", each with an empty city map.
                    val proList = it.fkAnnouncementProvinces!!.split(",").map { name -> name.trim() }
                    for (pro in proList) {
                        checkedData[pro] = hashMapOf()
                    }
                }
                //城市
                if (!TextUtils.isEmpty(it.fkAnnouncementCitys)) {
                    // Must run after the province step. It keeps only cities whose parentId is one
                    // of those province keys and whose id is in the subscription. For example,
                    // city 1101 is added under "11" only if listed.
                    checkedData.entries.forEach { item ->
                        val newList =
                            mCityList.filter { item2 -> item.key.trim() == item2.parentId.toString().trim() }
                        val cityStr = it.fkAnnouncementCitys!!.split(",").map { name -> name.trim() }
                        val filterIndexCityList = newList.filter { filterCityItem ->
                            cityStr.contains(filterCityItem.id.toString())
                        }
                        filterIndexCityList.forEach { filterIndexItem ->
                            item.value[filterIndexItem.id.toString()] = arrayListOf()
                        }
                    }
                }
                //地区
                if (!TextUtils.isEmpty(it.fkAnnouncementDistricts)) {
                    // Must run after the city step. It adds the subscribed districts whose
                    // parentId equals a kept city id, so districts under cities not in the
                    // subscription are dropped.
                    for (provinceItem in checkedData.entries) {
                        for (indexCityPList in provinceItem.value.entries) {
                            //获取所有子项
                            val newList =
                                mDistList.filter {item2 -> item2.parentId.toString() == indexCityPList.key }
                            val distList = it.fkAnnouncementDistricts!!.split(",").map { name -> name.trim() }
                            val filterIndexCityList = newList.filter { filterCityItem ->
                                distList.contains(filterCityItem.id.toString())
                            }
                            indexCityPList.value.addAll(filterIndexCityList)
                        }
                    }
                }

                //学科
                if (it.fkAnnouncementSubjectList?.isNotEmpty() == true) {
                    // Marks each subject whose id string appears in the record. This only sets
                    // flags to 1; nothing in this method clears them.
                    it.fkAnnouncementSubjectList
                        ?.forEach {filterItem->
                            mSubjectList.forEach{item2->
                                if (filterItem == item2.id.toString()) {
                                    item2.isSelect = 1
                                }
                            }
                        }

                }

            } else {
                //全国设置
                if (!TextUtils.isEmpty(it.fkAnnouncementProvinces)) {
                    // Maps each subscribed province id to its AreaBean in mProvincesList. Ids with
                    // no match are skipped, so nothing is added if the province list has not been
                    // loaded yet.
                    val proList = it.fkAnnouncementProvinces!!.split(",").map { name -> name.trim() }
                    proList.forEach {item->
                        val bean = mProvincesList.filter {  item2->
                            item == item2.id.toString()
                        }.firstOrNull()
                        if (bean != null) checkedProData[item] = bean
                    }
                }
            }

        }
    }
}
