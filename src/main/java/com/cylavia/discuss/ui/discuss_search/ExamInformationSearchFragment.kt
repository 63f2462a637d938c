/*
 * Shows a paged, keyword-searched list of announcements in a pull-to-refresh fragment, filtered by
 * article type and by chosen provinces, cities and districts. A row of three tabs sets mTitleType.
 * The area row opens NoticeListAreaDialog, whose callbacks replace the choosePro, chooseCity and
 * chooseDis lists, redraw the area label through getChooseArea and reload page 1. refreshData
 * joins the chosen ids into strings for the presenter, and onGetListDataSuccess rebuilds
 * checkedData or checkedProData from the returned SubscribeRecord so the dialog can open with
 * those areas ticked. shortType, set in onIntentChange, picks either the province-city-district
 * path or the province-only path at every step.
 */
package com.cylavia.discuss.ui.discuss_search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementListBean
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate
import com.cylavia.discuss.ui.notice.NoticeListAreaDialog
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils
import com.cylavia.teacher.notice.InformationAdapter
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.SubjectBean
import com.cylavia.user.model.SubscribeRecord

import java.util.ArrayList
import java.util.HashMap

/**
 * Pull-to-refresh list of AnnouncementListBean driven by ExamInformationSearchPresenter. As an
 * IRefreshIntent, each onIntentChange call clears the area filters and reloads from page 1.
 */
class ExamInformationSearchFragment :
    PullToRefreshFragment<AnnouncementListBean, ExamInformationSearchPresenter>(),
    IRefreshIntent {


    /**
     * newInstance stores the type under KEY_TYPE, and getIntentOrArgumentsData reads it back into
     * announcementType. TYPE_FOLLOW equals the default used there when the key is absent.
     */
    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_FOLLOW = 0
        fun newInstance(type: Int): ExamInformationSearchFragment {
            val fragment = ExamInformationSearchFragment()
            val bundle = Bundle()
            bundle.putInt(ExamInformationSearchFragment.KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun setContentView(): Any = R.layout.delegate_zixun

    /**
     * Missing arguments or a missing key both give 0. onIntentChange later replaces this value
     * with 1 or 2 whenever the intent name is non-empty.
     */
    override fun getIntentOrArgumentsData() {
        val exam = arguments?.getInt(ExamInformationSearchFragment.KEY_TYPE, 0)
        announcementType = if (exam != null) exam else 0

    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Runs first so that shortType and announcementType are settled and page 1 is requested.
        // Because autoLoad returns false, this is where the first load comes from.
        // adapter_2.setShortType at the end of this method then receives the shortType decided
        // here.
        onIntentChange()

        // The area row starts visible because mTitleType starts as "1".
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility=View.VISIBLE
        // Each of the three tabs sets mTitleType to "1", "2" or "3", gives itself the checked
        // style and resets the other two. Only tab "1" keeps the area row visible. A tab tap does
        // not reload; the new type is sent on the next refreshData call.
        contentView.findViewById<TextView>(R.id.tv_test_zixun).setOnClickListener {
            mTitleType="1"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility=View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_share).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
        }
        contentView.findViewById<TextView>(R.id.tv_test_zhinan).setOnClickListener {
            mTitleType="2"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility=View.GONE
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_share).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
        }
        contentView.findViewById<TextView>(R.id.tv_test_share).setOnClickListener {
            mTitleType="3"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility=View.GONE
            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share).setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
        }

        // Area filtering needs a keyword first. With an empty mSearchKeyWords it only shows a
        // toast and returns.
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).setOnClickListener {

            if (TextUtils.isEmpty(mSearchKeyWords)){
                ToastUtils.showToast("请先输入搜索内容")
                return@setOnClickListener
            }
            // The dialog gets the full province list and shortType. In shortType mode it opens
            // with checkedData and noticeListProName; otherwise it opens with the province-only
            // checkedProData.
            NoticeListAreaDialog(requireContext(), mProvincesList, shortType).apply {
                setOnSureClickListener(object : NoticeListAreaDialog.OnSureClickListener {
                    override fun onAddShareClick(
                        savePro: ArrayList<AreaBean>,
                        saveDis: ArrayList<AreaBean>,
                        saveCity: ArrayList<AreaBean>
                    ) {
                        // Replaces all three selections with the dialog's lists. It also clears
                        // the whole-province code and name, so that onGetListDataSuccess rebuilds
                        // the province-city-district tree. Then it redraws the label and reloads
                        // page 1.
                        choosePro.clear()
                        chooseDis.clear()
                        chooseCity.clear()

                        choosePro = savePro
                        chooseCity = saveCity
                        chooseDis = saveDis
                        noticeListProName = ""
                        noticeListProCode = -1
                        getChooseArea()
                        refreshData(1, true)
                    }

                    // Whole-province choice: only provinces are kept, and the city and district
                    // lists stay cleared. The code and name are read back from SpUtils; a
                    // non-empty name makes onGetListDataSuccess take the province-only branch.
                    override fun onAllCityClick(savePro: ArrayList<AreaBean>) {
                        choosePro.clear()
                        chooseDis.clear()
                        chooseCity.clear()

                        choosePro = savePro
                        noticeListProCode = SpUtils.getNoticeListProCode()
                        noticeListProName = SpUtils.getNoticeListProName()
                        getChooseArea()
                        refreshData(1, true)
                    }

                    override fun onFailClick(message: String) {
                        ToastUtils.showToast(message)
                    }
                })
                if (shortType) {
                    show(checkedData, noticeListProName)
                } else {
                    showPro(checkedProData)
                }
            }
        }
        // Passes the shortType set by onIntentChange above to the adapter.
        adapter_2.setShortType(shortType)
    }


    //公告类型：1教招，2其他
    var announcementType: Int = 0

    private var mTotalDiscussCommentPage= 0

    //所有省份
    var mProvincesList: ArrayList<AreaBean> = ArrayList()

    //所有城市
    var mCityList: ArrayList<AreaBean> = ArrayList()

    //所有区县
    var mDistList: ArrayList<AreaBean> = ArrayList()

    //选择了几个地区
    var checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>> = HashMap()
    /**
     * Province-only counterpart of checkedData, keyed by province id string with the province
     * AreaBean as value. checkedData maps a province id to a map from city id to its chosen
     * districts.
     */
    var checkedProData: HashMap<String, AreaBean> = HashMap()

    /**
     * The list adapter; adapter_2 below is a getter for this same instance.
     */
    override val adapter = InformationAdapter()

    val adapter_2 get() = adapter

    //全省分数据'选择
    var noticeListProCode: Int = -1
    /**
     * Empty means no whole-province choice is active. Only then does onGetListDataSuccess rebuild
     * the city and district tree in shortType mode.
     */
    var noticeListProName = ""

    //true按省市区筛选，false仅按省筛选
    var shortType: Boolean = true

    //    选择的省
    var choosePro: ArrayList<AreaBean> = ArrayList()

    //    选择了几个城市
    var chooseCity: ArrayList<AreaBean> = ArrayList()

    //    选择了几个区
    var chooseDis: ArrayList<AreaBean> = ArrayList()

    //文章的类型
    var mTitleType = "1"

    /**
     * getChooseArea resets these buffers each time. refreshData builds its request ids from the
     * selection lists, not from these buffers.
     */
    var builderDis: StringBuffer = StringBuffer("")
    var builderPro: StringBuffer = StringBuffer("")

    //    选择的地区new
    var areaName: StringBuffer = StringBuffer("")

    private var currentPage = 1


    /**
     * Redraws the area label from the current selection. If at least one district and one province
     * are chosen, it shows the district names: districts named A and B give "A,B". If provinces
     * are chosen and no districts, it shows the province names. Any other case, including chosen
     * districts with no provinces, shows the grey "地区" placeholder.
     */
    fun getChooseArea() {
        builderDis = StringBuffer("")
        builderPro = StringBuffer("")
        areaName = StringBuffer("")
        //更新内容区域的field
        if (chooseDis.size > 0 && choosePro.size > 0) {
            for (i in chooseDis) {
                builderDis.append(i.id)
                builderDis.append(",")
                areaName.append(i.areaName + ",")
            }
            // The loop ran at least once, since size is greater than 0. So length - 1 points at
            // the trailing comma, which this removes.
            builderDis.delete(builderDis.length - 1, builderDis.length)
            areaName.delete(areaName.length - 1, areaName.length)
            //显示拼接好的地区名
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area)
                .setImageResource(R.mipmap.xiala)
        } else if (choosePro.size > 0 && chooseDis.isEmpty()) {
            // Cities are ignored here. Provinces with cities but no districts are labelled by
            // province name only.
            for (i in choosePro) {
                builderDis.append(i.id)
                areaName.append(i.areaName + ",")
            }
            areaName.delete(areaName.length - 1, areaName.length)
            //显示拼接好的地区名
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area)
                .setImageResource(R.mipmap.xiala)
        } else {
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = "地区"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_area)
                .setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<ImageView>(R.id.img_down_up_area)
                .setImageResource(R.mipmap.down)
        }


    }


    /**
     * 请求考试列表  与刷新一个道理
     */
    fun refreshData(currentPage: Int, isRefresh: Boolean) {
        // joinToString uses ", " as its default separator, so ids 11 and 12 become "11, 12". trim
        // only strips the ends, and an empty list gives "". The same applies to cities and
        // districts.
        val provinces =
            choosePro.map { it.id.toString().trim() }.joinToString().trim()
        //通过参数构建需要选中的城市list
        val cities =
            chooseCity.map { it.id.toString().trim() }.joinToString().trim()
        //通过参数构建需要选中的区域list
        val districts =
            chooseDis.map { it.id.toString().trim() }.joinToString().trim()
        // The list request goes out only once the view exists. The page-1 getNoticeChooseDate call
        // below runs either way.
        if (mIsViewCreated) {
            if (shortType) {
                presenter?.getData(
                    announcementType,
                    mTitleType,
                    provinces.trim() ?: "",
                    cities.trim() ?: "",
                    districts.trim() ?: "",
                    currentPage,
                    isRefresh,mSearchKeyWords
                )
            } else {
                // Province-only mode sends empty city and district strings, even if those lists
                // hold entries.
                presenter?.getData(
                    announcementType,
                    mTitleType,
                    provinces.trim() ?: "",
                    "",
                    "",
                    currentPage,
                    isRefresh,mSearchKeyWords
                )
            }
        }
        // Only a page-1 request also calls getNoticeChooseDate, so loading more pages does not
        // repeat it.
        if (currentPage == 1) {
            presenter?.getNoticeChooseDate()
        }
    }


    /**
     * 设置interface的presenter
     */
    override fun setPresenter(): ExamInformationSearchPresenter =
        ExamInformationSearchPresenter(this)

    /**
     * 设置所需要使用的adapter
     */
    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> = adapter

    /**
     * 设置recyclerview
     */
    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    /**
     * 设置SwipeRefreshLayout
     */
    override fun setSwipeRefreshView(): SwipeRefreshLayout =
        contentView.findViewById(R.id.srl_container)

    /**
     * 实现数据获取
     *
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // Every refresh or page load routed through here uses the current type, keyword and area
        // filters.
        refreshData(currentPage, isRefresh)
    }

    /**
     * Item点击事件
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Opens the detail screen for the tapped item's id on the parent fragment. If there is no
        // parent fragment, nothing happens.
        adapter.getItem(position).run {
            parentSupportFragment?.start(NoticeDetailDelegate.newInstance(this.id))
        }
    }

    /**
     * Clears every selection and all ticked data and resets the label to the placeholder. It then
     * takes characters 0 and 2 of the intent name: if together they read "教招", type becomes 1 with
     * district filtering, otherwise type becomes 2 with province-only filtering. An empty name
     * keeps the previous type and shortType. Page 1 is requested in every case.
     */
    override fun onIntentChange() {
        chooseDis.clear()
        chooseCity.clear()
        checkedData.clear()
        checkedProData.clear()
        choosePro.clear()
        getChooseArea()
        val intent = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intent)) {
            val substring = intent.substring(0, 1)
            val substring2 = intent.substring(2, 3)
            if (substring + substring2 == "教招") {
                announcementType = 1
                shortType = true
            } else {
                announcementType = 2
                shortType = false
            }
        }
        getData(1, true)

    }

    //获取关注地区的返回
    fun onGetAreaDataSuccess(
        provinceList: List<AreaBean>,
        cityList: List<AreaBean>,
        disList: List<AreaBean>,
        subjectList: List<SubjectBean>,
    ) {
        // These full lists are what onGetListDataSuccess filters by parentId to rebuild
        // checkedData. They are also what the dialog receives.
        mProvincesList = provinceList as ArrayList<AreaBean>
        mCityList= cityList as ArrayList<AreaBean>
        mDistList = disList as ArrayList<AreaBean>

    }

    fun onGetAreaDataFail(failMsg: String?) {
        ToastUtils.showToast(failMsg)
    }

    //分页获取列表数据
    fun onGetListDataSuccess(
        discussOfficialList: List<AnnouncementListBean>?,
        totalDiscussCommentPage: Int,
        totalCommentCount: Int,
        announcement: SubscribeRecord?,
        isRefresh: Boolean,
    ) {
        // checkedData and checkedProData are rebuilt from the server record on every list
        // response, including later pages.
        checkedData.clear()
        checkedProData.clear()
        // A null record leaves both maps empty after the clear above.
        announcement?.let {
            // The tree path runs only in shortType mode with no whole-province name. Otherwise the
            // province-only branch runs, and only when the record lists provinces.
            if (shortType && TextUtils.isEmpty(noticeListProName)) {
                //市和区
                //构建省
                if (!TextUtils.isEmpty(it.fkAnnouncementProvinces)) {
                    // Each listed province id becomes a key with an empty city map: "11, 12" gives
                    // keys "11" and "12".
                    val split = it.fkAnnouncementProvinces?.split(",")!!.map { it.trim() }
                    split.forEach {
                        checkedData[it] = HashMap()
                    }
                }
                //构建市
                if (!TextUtils.isEmpty(it.fkAnnouncementCitys)) {
                    // For each province key, cities in mCityList whose parentId equals the key and
                    // whose id appears in fkAnnouncementCitys become inner keys with empty
                    // district lists. For example, city 1101 with parent 11 gives
                    // checkedData["11"]["1101"] = [].
                    checkedData.forEach {
                        val cty = mCityList.filter { city ->
                            it.key.trim() == city.parentId.toString().trim()
                        }
                        val split = announcement?.fkAnnouncementCitys?.split(",")!!
                            .map { it.trim() }
                        val filter = cty.filter {
                            split.contains(it.id.toString())
                        }

                        filter.forEach { area ->
                            it.value[area.id.toString()] = ArrayList()
                        }
                    }
                }
                //构建区
                if (!TextUtils.isEmpty(announcement?.fkAnnouncementDistricts)) {
                    // For each city key, districts in mDistList whose parentId matches and whose
                    // id is listed in fkAnnouncementDistricts are added. Districts whose city did
                    // not become a key are dropped.
                    checkedData.forEach {
                        it.value.forEach { m ->
                            val filter = mDistList.filter { c ->
                                c.parentId.toString() == m.key
                            }
                            val split1 = announcement?.fkAnnouncementDistricts?.split(",")!!
                                .map { it.trim() }
                            val result = filter.filter {
                                split1.contains(it.id.toString())
                            }
                            m.value.addAll(result)
                        }

                    }
                }
            } else if (!TextUtils.isEmpty(it.fkAnnouncementProvinces)) {
                //全省
                val split = it.fkAnnouncementProvinces?.split(",")!!
                    .map { it.trim() }
                // Ids missing from mProvincesList are skipped.
                split.forEach { s ->
                    mProvincesList.firstOrNull { it.id.toString() == s }?.let {
                        // Stored under the record's id string, so the keys match the ids the
                        // server sent.
                        checkedProData[s] = it
                    }
                }
            }

        }
    }


    var mSearchKeyWords=""
    /**
     * Only stores the keyword and does not reload. It takes effect on the next refreshData call
     * and also unlocks the area dialog.
     */
    fun setSearchKeyWords(searchKeyWords: String) {
        mSearchKeyWords=searchKeyWords
    }

    /**
     * With automatic loading off, the first request comes from onIntentChange in initView.
     */
    override fun autoLoad(): Boolean = false
    /**
     * false hides the list and disables swipe refresh. true only makes the list visible again and
     * leaves the SwipeRefreshLayout's enabled state as it is.
     */
    fun setSearchNull(isShow: Boolean) {
        if (isShow){
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility=View.VISIBLE
        }else{
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled=false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility=View.GONE
        }
    }

}
