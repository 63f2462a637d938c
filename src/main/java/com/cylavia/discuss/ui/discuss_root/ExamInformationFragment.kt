/*
 * Shows a paged, pull-to-refresh list of announcements with three category tabs and a region
 * filter, and opens a detail screen when an item is tapped. The tabs set mTitleType and the region
 * dialog fills choosePro, chooseCity and chooseDis. Every change ends in refreshData, which turns
 * those selections into id strings for ExamInformationPresenter. The presenter reports back
 * through onGetAreaDataSuccess, which caches the region lists, and through onGetListDataSuccess,
 * which rebuilds checkedData or checkedProData so the dialog reopens with the record's selection.
 * shortType, set in onIntentChange, chooses between the three-level region filter and the
 * province-only one for the dialog, the request and the adapter.
 */
package com.cylavia.discuss.ui.discuss_root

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
import com.cylavia.core.utils.dimen.DimenUtils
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

/**
 * Implements IRefreshIntent so that onIntentChange can reset the region filter and reload.
 * initView also runs onIntentChange once.
 */
class ExamInformationFragment : PullToRefreshFragment<AnnouncementListBean, ExamInformationPresenter>(),
    IRefreshIntent {
    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_FOLLOW = 0

        //标题类型：1 通知公示  2、3 其他分类
        const val TITLE_TYPE = "TITLE_TYPE"

        /**
         * Both values go into the fragment's arguments and are read back in
         * getIntentOrArgumentsData. A titleType of "1" shows the region row, and any other value
         * hides it.
         */
        fun newInstance(type: Int, titleType: String): ExamInformationFragment {
            val fragment = ExamInformationFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            bundle.putString(TITLE_TYPE, titleType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mTotalDiscussCommentPage = 0
    private var currentPage = 1

    //类型：1 教招  2 其他
    var announcementType = 0
    var mGuide = false
    var mShare = false


    //地区集合
    var mProvincesList = arrayListOf<AreaBean>()
    var mCityList = arrayListOf<AreaBean>()
    var mDistList = arrayListOf<AreaBean>()
    var checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>> = hashMapOf()
    var checkedProData: HashMap<String, AreaBean> = hashMapOf()

    /**
     * The same instance is handed to the base class through setAdapter and is told the region mode
     * through setShortType.
     */
    override val adapter = InformationAdapter()

    override fun setContentView(): Any {
        return R.layout.delegate_zixun
    }

    override fun getIntentOrArgumentsData() {
        // getInt gives 0 for a missing key, so TYPE_FOLLOW applies whether the key is absent or
        // arguments is null. onIntentChange can later overwrite this when an intent name is
        // stored.
        announcementType = arguments?.getInt(KEY_TYPE) ?: TYPE_FOLLOW
        mTitleType = arguments?.getString(TITLE_TYPE) ?: ""
        // Any title type other than "1", including the empty default, hides the region filter row.
        if (mTitleType!="1") {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_title).text = "经验分享"
        } else {
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_title).text = "通知公示"
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes the top spacer to the status bar so the header sits below it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()
        // Runs before the listeners are attached. It clears the selections, resets the region
        // label, sets announcementType and shortType, and requests page 1.
        onIntentChange()

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        // Each tab sets mTitleType, styles itself as checked and the other two as unchecked, and
        // reloads page 1 with the current region selection kept. Only this tab shows the region
        // row.
        contentView.findViewById<TextView>(R.id.tv_test_zixun).setOnClickListener {
            mTitleType = "1"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zixun)
                .setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zhinan)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_share)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            refreshData(1, true)
        }

        contentView.findViewById<TextView>(R.id.tv_test_zhinan).setOnClickListener {
            mTitleType = "2"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan)
                .setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zixun)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_share)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            refreshData(1, true)
        }

        contentView.findViewById<TextView>(R.id.tv_test_share).setOnClickListener {
            mTitleType = "3"

            contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.GONE

            contentView.findViewById<TextView>(R.id.tv_test_share).setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_test_zhinan).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_zixun).setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_test_share)
                .setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_test_zhinan)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_test_zixun)
                .setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            refreshData(1, true)
        }
        // The dialog gets the cached province list, which stays empty until onGetAreaDataSuccess
        // has run.
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).setOnClickListener {
            //弹出区域选择弹框
            NoticeListAreaDialog(requireContext(), mProvincesList, shortType).apply {
                setOnSureClickListener(object :
                    NoticeListAreaDialog.OnSureClickListener {
                    // A three-level pick replaces all three selections and clears the
                    // whole-province name and code. With the name empty, the next
                    // onGetListDataSuccess rebuilds checkedData.
                    override fun onAddShareClick(savePro: ArrayList<AreaBean>, saveDis: ArrayList<AreaBean>,saveCity:ArrayList<AreaBean>) {
                        //三地区联动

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

                    // A whole-province pick replaces only the provinces. chooseCity and chooseDis
                    // stay empty after clear(), so getChooseArea takes its province-only branch
                    // and refreshData sends empty city and district id strings. If the stored name
                    // is non-empty, onGetListDataSuccess then skips the checkedData rebuild.
                    override fun onAllCityClick(savePro: ArrayList<AreaBean>) {
                        //查看全省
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
                        //Toast提示
                        ToastUtils.showToast(message)
                    }

                })
                //展示
                if (shortType) {
                    // In three-level mode the dialog reopens from checkedData and the
                    // whole-province name. Otherwise it reopens from checkedProData.
                    // onGetListDataSuccess rebuilds both.
                    show(checkedData, noticeListProName)
                } else {
                    showPro(checkedProData)
                }
            }
        }
        // The adapter receives the mode as it stands after onIntentChange. Later intent changes
        // update it in onIntentChange.
        adapter.setShortType(shortType)
    }

    /**
     * Set from SpUtils on a whole-province pick and reset to -1 and "" on a three-level pick.
     */
    var noticeListProCode = -1
    var noticeListProName = ""

    /**
     * true means the province, city and district filter, false means province only. Only
     * onIntentChange changes it.
     */
    var shortType = true

    var choosePro = arrayListOf<AreaBean>()
    var chooseCity = arrayListOf<AreaBean>()
    var chooseDis = arrayListOf<AreaBean>()
    var mZiZun=true


    var mTitleType="1"
    /**
     * getChooseArea recreates these three buffers on each call. refreshData builds its own id
     * strings and does not read them.
     */
    var builderDis = StringBuffer("")
    var builderPro = StringBuffer("")
    var areaName = StringBuffer("")


    /**
     * Rebuilds the region label from the current selection. Cities are never consulted. Example:
     * districts with ids 11 and 12, named A and B, plus any province give builderDis "11,12" and
     * the label "A,B".
     */
    fun getChooseArea() {
        builderDis = StringBuffer("")
        builderPro = StringBuffer("")
        areaName = StringBuffer("")
        if (chooseDis.size > 0 && choosePro.size > 0) {
            for (bean in chooseDis) {
                builderDis.append(bean.id)
                builderDis.append(",")
                areaName.append(bean.areaName + ",")
            }
            // chooseDis is non-empty in this branch, so each buffer ends with a comma that can be
            // dropped.
            builderDis.delete(builderDis.length - 1, builderDis.length)
            areaName.delete(areaName.length - 1, areaName.length)
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area).setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.xiala)
        } else if (choosePro.size > 0 && chooseDis.isEmpty()) {
            for (bean in choosePro) {
                builderDis.append(bean.id)
                areaName.append(bean.areaName)
            }
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = areaName.toString()
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.mipmap.notice_bg)
            contentView.findViewById<TextView>(R.id.tv_notice_area).setTextColor(resources.getColor(R.color.ColorMain))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.xiala)
        } else {
            contentView.findViewById<TextView>(R.id.tv_notice_area).text = "地区"
            contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
                .setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
            contentView.findViewById<TextView>(R.id.tv_notice_area).setTextColor(resources.getColor(R.color.F999))
            contentView.findViewById<ImageView>(R.id.img_down_up_area).setImageResource(R.mipmap.down)
        }

    }


    /**
     * 加载数据
     *
     * @param currentPage 当前页码
     * @param isRefresh   是否刷新数据
     */
    fun refreshData(currentPage: Int, isRefresh: Boolean) {
        // joinToString uses ", " by default, so province ids 3 and 5 become "3, 5", and an empty
        // list becomes "".
        val chooseProId: String =
            choosePro.map { it.id.toString().trim() }
                .joinToString()
                .trim()
        val chooseCityId: String =
            chooseCity.map { it.id.toString().trim() }
                .joinToString()
                .trim()
        val chooseDisId: String =
            chooseDis.map { it.id.toString().trim() }
                .joinToString()
                .trim()
        // Requests go out only after the base class marks the view as created. The page-1 call
        // below is made either way.
        if (mIsViewCreated) {
            //省市区三级筛选
            if (shortType) {
                // In province-only mode the else branch sends empty city and district strings,
                // even if those lists hold entries.
                presenter?.getData(announcementType, mTitleType,chooseProId.trim(),chooseCityId.trim(),chooseDisId.trim(), currentPage, isRefresh)
            } else {
                //仅按省筛选
                presenter?.getData(announcementType,mTitleType, chooseProId.trim(),"", "", currentPage, isRefresh)
            }
        }
        if (currentPage == 1) {
            // Only a first-page load makes this request, so loading later pages does not repeat
            // it.
            presenter?.getNoticeChooseDate()
        }
    }

    override fun setPresenter() = ExamInformationPresenter(this)

    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> = adapter

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content) as RecyclerView
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container) as SwipeRefreshLayout
    }

    /**
     * Routes every load through refreshData so the tab and region filters always apply.
     * onIntentChange and setSearchKeyWords call it too.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        refreshData(currentPage, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position)
        // The tapped item's id is the only thing passed to the detail screen.
        start(NoticeDetailDelegate.newInstance(item.id))
    }

    //区域数据
    fun onGetAreaDataSuccess(
        provinceList: List<AreaBean>, cityList: List<AreaBean>,
        disList: List<AreaBean>, subjectList: List<SubjectBean>
    ) {

        //需要本地存一下的
        mProvincesList = provinceList as ArrayList<AreaBean>
        // onGetListDataSuccess matches the cached city and district lists by parentId. The
        // provinces go to the dialog and to the province-only lookup.
        mCityList = cityList as ArrayList<AreaBean>
        mDistList = disList as ArrayList<AreaBean>

    }

    fun onGetAreaDataFail(message: String?) {
        ToastUtils.showToast(message)
    }

    /**
     * Only the region-selection state is updated here, and it is cleared first. Example: provinces
     * "10", cities "101, 102" and a cached city 101 whose parent is 10 give checkedData {"10":
     * {"101": []}}. Its districts are added next.
     */
    fun onGetListDataSuccess(
        discussOfficialList: List<AnnouncementListBean>?,
        totalDiscussCommentPage: Int,
        totalCommentCount: Int,
        announcement: SubscribeRecord?,
        isRefresh: Boolean
    ) {
        // Rebuilt on every result, even when announcement is null, as is checkedProData.
        checkedData.clear()
        checkedProData.clear()
        if (announcement != null) {
            // This branch runs only in three-level mode when no whole-province name is set. The
            // else branch runs in every other case, which includes three-level mode with a
            // whole-province name.
            if (shortType && TextUtils.isEmpty(noticeListProName)) {
                if (!TextUtils.isEmpty(announcement.fkAnnouncementProvinces)) {
                    val pro =
                        announcement.fkAnnouncementProvinces!!.split(",").map { it.trim() }
                    for (item in pro) {
                        checkedData[item] = hashMapOf()
                    }
                }
                //城市判空，然后转集合
                if (!TextUtils.isEmpty(announcement.fkAnnouncementCitys)) {
                    // For each province key, cached cities whose parentId matches the key and
                    // whose id is listed in fkAnnouncementCitys become inner keys with empty
                    // lists. Nothing is added when no province keys exist.
                    for (i in checkedData) {
                        //父子关系
                        val selectCity = ArrayList<AreaBean>()
                        mCityList.forEach { city ->
                            if (i.key.trim() == city.parentId.toString().trim()) selectCity.add(
                                city
                            )
                        }
                        //根据后台选择的关系
                        val selectCityId =
                            announcement.fkAnnouncementCitys!!.split(",").map { it.trim() }
                        val vsa =
                            selectCity.filter { selectCityId.contains(it.id.toString()) }
                        vsa.forEach { c -> i.value[c.id.toString()] = arrayListOf() }
                    }
                }
                //区判空，然后转集合用于填充三级数据
                if (!TextUtils.isEmpty(announcement.fkAnnouncementDistricts)) {
                    // Districts whose parentId equals a city key and whose id is listed in
                    // fkAnnouncementDistricts fill that city's list. Cities that found no match
                    // keep an empty list.
                    for (i in checkedData) {
                        for (k in i.value) {
                            //父子关系
                            val selectDis = ArrayList<AreaBean>()
                            mDistList.forEach { dis ->
                                if (k.key == dis.parentId.toString()) selectDis.add(dis)
                            }
                            //根据后台选择的关系
                            val selectDisId =
                                announcement.fkAnnouncementDistricts!!.split(",")
                                    .map { it.trim() }
                            val vas = selectDis.filter { selectDisId.contains(it.id.toString()) }
                            k.value.addAll(vas)
                        }
                    }

                }
            } else {
                //全省
                if (!TextUtils.isEmpty(announcement.fkAnnouncementProvinces)) {
                    // Each listed province id is mapped to the first cached province with that id.
                    val proId =
                        announcement.fkAnnouncementProvinces!!.split(",").map { it.trim() }
                    for (item in proId) {
                        val pAresBean = ArrayList<AreaBean>()
                        mProvincesList.forEach {
                            if (it.id.toString() == item) {
                                pAresBean.add(it)
                            }
                        }
                        // Province ids from the record that are missing from mProvincesList are
                        // skipped.
                        val showPro = pAresBean.firstOrNull() ?: continue
                        checkedProData[item] = showPro
                    }
                }
            }
        }

    }

    /**
     * 意向变更后重置地区并重新加载
     */
    override fun onIntentChange() {
        //将重置按钮状态及选择的地区全部清空
        chooseDis.clear()
        chooseCity.clear()
        checkedData.clear()
        checkedProData.clear()
        choosePro.clear()
        // All selections are now empty, so getChooseArea resets the label to its default.
        getChooseArea()
        val intentManageName = IntentUtils.getIntentManageName()
        // With no stored intent name, announcementType and shortType keep their previous values.
        if (!TextUtils.isEmpty(intentManageName)) {
            // The characters at index 0 and 2 are joined and compared with a fixed literal. A
            // match gives type 1 and the three-level filter. Any other name gives type 2 and the
            // province-only filter.
            val title = intentManageName.substring(0, 1)
            val subTitle = intentManageName.substring(2, 3)
            if (title + subTitle == "教招") {
                announcementType = 1
                shortType = true
            } else {
                announcementType = 2
                shortType = false
            }
        }
        // The adapter's mode and the page-1 reload both follow the mode just chosen.
        adapter.setShortType(shortType)
        getData(1, true)
    }

    /**
     * 搜索
     */
    var mSearchKeyWords: String = ""

    /**
     * Stores the keywords and reloads from page 1.
     */
    fun setSearchKeyWords(searchKeyWords: String) {
        mSearchKeyWords = searchKeyWords
        getData(1, true)
    }

    /**
     * true shows the list and enables pull-to-refresh. false hides the list and disables it.
     */
    fun setSearchNull(isShow: Boolean) {
        if (isShow) {
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = true
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        } else {
            // Hiding the list also disables pull-to-refresh. Showing it again re-enables it.
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }
}
