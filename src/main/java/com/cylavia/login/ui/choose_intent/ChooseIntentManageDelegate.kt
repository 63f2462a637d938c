/*
 * Runs a three-level category picker (type, stage, subject) and then moves on to area selection.
 * The category tree comes from a flat server list that is linked by parentId. initData asks the
 * presenter for fresh data and also binds the cached tree at once; the network result is bound
 * only if the cache gave nothing. Picks are kept in mIdType1..3, and a pick at one level refills
 * the level below it. When their caches are empty, the success callback also loads the online and
 * offline area lists and stores them.
 */
package com.cylavia.login.ui.choose_intent

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.AreaCacheBean
import com.cylavia.login.model.OfflineCourseAreaBean
import com.cylavia.login.model.OnlineCourseAreaBean
import com.cylavia.login.model.UserIntentBean
import com.cylavia.login.ui.choose_intent.adapter.ChooseIntentManageAdapter
import com.cylavia.login.utils.IntentUtils
import java.io.Serializable
import kotlinx.android.synthetic.main.delegate_choose_intent.view.*
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 选择意向-管理服务
 */
class ChooseIntentManageDelegate : MVPBaseDelegate<ChooseIntentManagePresenter>() {

    companion object {
        /**
         * Column count shared by all three grids.
         */
        const val COL_COUNT = 3

        /**
         * The flag is read back in initView. It decides whether back pops this screen, and it is
         * passed inverted to the area screen.
         */
        fun newInstance(showBack: Boolean): ChooseIntentManageDelegate {
            val delegate = ChooseIntentManageDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, showBack)
            delegate.arguments = bundle
            return delegate
        }

        private const val KEY_SHOW_BACK = "KEY_SHOW_BACK"
    }

    /**
     * Set once a non-empty tree has been bound. A later network result then does not rebind and
     * wipe the restored picks.
     */
    private var mHasSetIntentData = false

    private var mShowBack = true

    /**
     * Selected ids per level. -1 means nothing is chosen at that level.
     */
    private var mIdType1 = -1
    private var mIdType2 = -1
    private var mIdType3 = -1

    override fun setContentView(): Any {
        return R.layout.delegate_choose_intent
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // 状态栏占位高度
        contentView.view_status_bar_space.layoutParams.height = DimenUtils.getStatusBarHeight()

        // Falls back to true when the fragment was made without arguments.
        mShowBack = arguments?.getBoolean(KEY_SHOW_BACK) ?: true

        contentView.img_back.setOnClickListener { onBackPressedSupport() }
        // Levels 2 and 3 are required only while their containers are visible, that is, when the
        // chosen parent has children. The ids are saved and navigation happens only if the cached
        // area list is non-empty; otherwise the click does nothing.
        contentView.tv_next.setOnClickListener {
            if (mIdType1 == -1) {
                ToastUtils.showToast("请选择类型")
            } else if (contentView.ll_type_2_container.visibility == View.VISIBLE
                && mIdType2 == -1
            ) {
                ToastUtils.showToast("请选择学段")
            } else if (contentView.ll_type_3_container.visibility == View.VISIBLE
                && mIdType3 == -1
            ) {
                ToastUtils.showToast("请选择学科")
            } else {
                if (IntentUtils.getIntentAreas().isNotEmpty()) {
                    IntentUtils.saveIntentManageIds(mIdType1, mIdType2, mIdType3)
                    // startWithPop swaps this screen for the area screen instead of stacking on
                    // top of it.
                    startWithPop(ChooseIntentAreaDelegate.newInstance(!mShowBack) as ISupportFragment)
                }
            }
        }

        // Turning off change animations stops the cross-fade each time checkSingleType calls
        // notifyDataSetChanged. The cast expects the default animator to be a SimpleItemAnimator.
        contentView.rv_type_1.itemAnimator.also {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
        contentView.rv_type_1.isFocusableInTouchMode = false
        contentView.rv_type_1.isNestedScrollingEnabled = false
        contentView.rv_type_1.layoutManager = GridLayoutManager(context,
            COL_COUNT)
        contentView.rv_type_2.itemAnimator.also {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
        contentView.rv_type_2.isFocusableInTouchMode = false
        contentView.rv_type_2.isNestedScrollingEnabled = false
        contentView.rv_type_2.layoutManager =
            GridLayoutManager(context, COL_COUNT)
        contentView.rv_type_3.itemAnimator.also {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
        }
        contentView.rv_type_3.isFocusableInTouchMode = false
        contentView.rv_type_3.isNestedScrollingEnabled = false
        contentView.rv_type_3.layoutManager =
            GridLayoutManager(context, COL_COUNT)
    }

    override fun setPresenter(): ChooseIntentManagePresenter {
        return ChooseIntentManagePresenter(this)
    }

    override fun initData(presenter: ChooseIntentManagePresenter) {
        // The cache is shown right after the request is sent, so the saved picks appear before the
        // response arrives.
        presenter.getAllIntentData(false)

        showCache()
    }

    /**
     * The cached ids are a list of three, one per level. The stored tree gets its isCheck flags
     * set from them before it is bound, so the binding step can replay the picks.
     */
    private fun showCache() {
        // 展示之前选过的种类
        IntentUtils.getIntentManageIds().let {
            mIdType1 = it[0]
            mIdType2 = it[1]
            mIdType3 = it[2]
        }

        val parentIntentManageList = IntentUtils.getIntentManageParentCategory()
        IntentUtils.refreshIntentManageCategoryCheckState(
            mIdType1, mIdType2, mIdType3,
            parentIntentManageList
        )
        setIntentParentCategoryData(parentIntentManageList)
    }

    /**
     * Each item gets the items whose parentId equals its id as children. For example, {id 1,
     * parent 0}, {id 5, parent 1} and {id 9, parent 5} give 1→[5] and 5→[9], with item 1 as the
     * only root. Items with no children keep whatever childList they already had.
     */
    fun onGetAllIntentDataSuccess(intentInfo: UserIntentBean) {
        val allCategoryList = intentInfo.intentionManageList
        val idToChildrenMap = allCategoryList.groupBy { it.parentId }
        // 拼接好小类
        allCategoryList.forEach {
            idToChildrenMap[it.id]?.let { children ->
                it.childList = children
            }
        }
        // 取出父类
        val parentCategoryList = allCategoryList.filter { it.parentId == 0 }
        IntentUtils.saveIntentManageParentCategory(parentCategoryList)
        // 保存学科
        val categorySubjectTypes = intentInfo.categorySubjectTypes
        IntentUtils.saveIntentPaper(categorySubjectTypes)
        // 保存地区
        val teaRecruitAreaList = intentInfo.teaRecruitAreaList
        IntentUtils.saveIntentAreas(teaRecruitAreaList)

        // Skipped when the cache has already bound a tree, so the user's restored picks stay in
        // place.
        if (!mHasSetIntentData) {
            setIntentParentCategoryData(parentCategoryList)
        }

        // 拉取线上区域
        if (CacheUtils.get().getAsString("KEY_ONLINE_COURSE_AREA")
                .isNullOrBlank()
        ) {
            presenter.getOnlineCourseArea()
        }
        // 拉取线下区域
        if (CacheUtils.get()
                .getAsEntity(
                    "KEY_OFFLINE_COURSE_AREA",
                    AreaCacheBean::class.java
                ) == null
        ) {
            presenter.getOfflineCourseArea()
        }
    }

    /**
     * An empty list returns before the flag is set, so a later network result can still bind. The
     * adapters are created once and reused. The replay order matters: the level 1 replay fills
     * adapter 2's data before adapter 2's flags are read, and the same holds for level 3.
     */
    private fun setIntentParentCategoryData(parentIntentManageList: List<UserIntentBean.IntentionManageListBean>) {
        if (parentIntentManageList.isEmpty()) return
        mHasSetIntentData = true
        if (contentView.rv_type_1.adapter == null) {
            contentView.rv_type_1.adapter = ChooseIntentManageAdapter()
        }
        if (contentView.rv_type_2.adapter == null) {
            contentView.rv_type_2.adapter = ChooseIntentManageAdapter()
        }
        if (contentView.rv_type_3.adapter == null) {
            contentView.rv_type_3.adapter = ChooseIntentManageAdapter()
        }
        val adapterType1: ChooseIntentManageAdapter =
            contentView.rv_type_1.adapter as ChooseIntentManageAdapter
        val adapterType2: ChooseIntentManageAdapter =
            contentView.rv_type_2.adapter as ChooseIntentManageAdapter
        val adapterType3: ChooseIntentManageAdapter =
            contentView.rv_type_3.adapter as ChooseIntentManageAdapter
        adapterType1.setList(parentIntentManageList)
        adapterType1.setOnItemClickListener { _, _, position ->
            val clickData = adapterType1.getItem(position) ?: return@setOnItemClickListener
            checkType1(adapterType1, position, clickData, adapterType2, adapterType3, true)
        }
        // The replay passes false so the child flags restored from the cache are not cleared.
        parentIntentManageList.forEachIndexed { index, intentionManageListBean ->
            if (intentionManageListBean.isCheck) {
                checkType1(
                    adapterType1,
                    index,
                    intentionManageListBean,
                    adapterType2,
                    adapterType3,
                    false
                )
            }
        }

        adapterType2.setOnItemClickListener { _, _, position ->
            val clickData = adapterType2.getItem(position) ?: return@setOnItemClickListener
            checkType2(
                adapterType2,
                position,
                clickData,
                adapterType3, true
            )
        }
        adapterType2.data.forEachIndexed { index, intentionManageListBean ->
            if (intentionManageListBean.isCheck) {
                checkType2(adapterType2, index, intentionManageListBean, adapterType3, false)
            }
        }

        // Level 3 has no children, so a click only records its id.
        adapterType3.setOnItemClickListener { _, _, position ->
            mIdType3 = checkSingleType(adapterType3, position)
        }
        adapterType3.data.forEachIndexed { index, intentionManageListBean ->
            if (intentionManageListBean.isCheck) {
                // The id is ignored here because mIdType3 was already restored from the cache.
                checkSingleType(adapterType3, index)
            }
        }
    }

    /**
     * Keeps a single selection: only clickIndex ends up checked, and its id is returned. With ids
     * [4,7,9] and clickIndex 1, the flags become [false,true,false] and 7 is returned. An index
     * outside the range unchecks everything and returns -1.
     */
    private fun checkSingleType(
        adapter: ChooseIntentManageAdapter,
        clickIndex: Int
    ): Int {
        var clickId = -1
        adapter.data.forEachIndexed { index, intentionManageListBean ->
            intentionManageListBean.isCheck = (index == clickIndex)
            if (intentionManageListBean.isCheck) {
                clickId = intentionManageListBean.id
            }
        }
        adapter.notifyDataSetChanged()
        return clickId
    }

    /**
     * Selects a root and shows its children in level 2. clearNextTypes is true for user clicks and
     * false for cache replay.
     */
    private fun checkType1(
        adapterType1: ChooseIntentManageAdapter,
        clickIndex: Int,
        clickData: UserIntentBean.IntentionManageListBean,
        adapterType2: ChooseIntentManageAdapter,
        adapterType3: ChooseIntentManageAdapter,
        clearNextTypes: Boolean
    ) {
        mIdType1 = checkSingleType(adapterType1, clickIndex)
        val childList = clickData.childList

        // A new parent means the old stage pick no longer applies, so the children are unchecked
        // and the stage id is reset.
        if (clearNextTypes) {
            // 清空2和3的选中
            childList?.forEachIndexed { _, it ->
                it.isCheck = false
            }
            mIdType2 = -1
        }
        // Hiding the container also makes the next-button check skip level 2.
        if (childList.isNullOrEmpty()) {
            contentView.ll_type_2_container.visibility = View.GONE
        } else {
            contentView.ll_type_2_container.visibility = View.VISIBLE
        }
        Log.e("这是适配器2", "$childList")
        adapterType2.setNewData(childList)
        // For a click, level 3 is emptied and hidden until a stage is chosen. During replay it is
        // left alone so checkType2 can restore it.
        if (clearNextTypes) {
            adapterType3.setNewData(null)
            contentView.ll_type_3_container.visibility = View.GONE
            mIdType3 = -1
        }
    }

    /**
     * Same cascade as checkType1, one level down. Level 3 is always refilled with the chosen
     * stage's children.
     */
    private fun checkType2(
        adapterType2: ChooseIntentManageAdapter,
        clickIndex: Int,
        clickData: UserIntentBean.IntentionManageListBean,
        adapterType3: ChooseIntentManageAdapter,
        clearNextTypes: Boolean
    ) {
        mIdType2 = checkSingleType(adapterType2, clickIndex)
        val childList = clickData.childList
        if (clearNextTypes) {
            // 清空3的选中
            childList?.forEachIndexed { _, it ->
                it.isCheck = false
            }
            mIdType3 = -1
        }
        if (childList.isNullOrEmpty()) {
            contentView.ll_type_3_container.visibility = View.GONE
        } else {
            contentView.ll_type_3_container.visibility = View.VISIBLE
        }
        adapterType3.setNewData(clickData.childList)
    }

    fun onGetAllIntentDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Stored as a JSON string. A non-blank value stops later loads from fetching again.
     */
    fun onGetOnlineCourseAreaSuccess(areas: List<OnlineCourseAreaBean>) {
        CacheUtils.get()
            .put("KEY_ONLINE_COURSE_AREA", Gson().toJson(areas))
    }

    fun onGetOnlineCourseAreaFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Splits the flat list by areaType into provinces (1), cities (2) and districts (3); any other
     * type is dropped. It then builds index-aligned nests: citiesFixed[i] holds the cities of
     * provinces[i], and districtsFixed[i][j] holds the districts of citiesFixed[i][j]. For
     * example, province 10 at index 0, cities 11 and 12 with parent 10, and district 13 with
     * parent 12 give citiesFixed[0]=[11,12] and districtsFixed[0]=[[],[13]].
     */
    fun onGetOfflineCourseAreaSuccess(areas: List<OfflineCourseAreaBean>) {
        val provinces = ArrayList<OfflineCourseAreaBean>()
        val citiesFixed = ArrayList<ArrayList<OfflineCourseAreaBean>>()
        val districtsFixed = ArrayList<ArrayList<ArrayList<OfflineCourseAreaBean>>>()
        val cities = ArrayList<OfflineCourseAreaBean>() // 二级类别
        val districts = ArrayList<OfflineCourseAreaBean>()// 三级类别
        areas.forEach {
            if (it.areaType == 1) {
                provinces.add(it)
            }
            if (it.areaType == 2) {
                cities.add(it)
            }
            if (it.areaType == 3) {
                districts.add(it)
            }
        }
        provinces.map {
            cities.filter { city2 -> city2.parentId == it.id } as ArrayList<OfflineCourseAreaBean>
        }.forEach {
            citiesFixed.add(it)
        }
        citiesFixed.indices.map {
            (0 until citiesFixed[it].size).map { city2Index ->
                districts.filter { city3 -> citiesFixed[it][city2Index].id == city3.parentId } as ArrayList<OfflineCourseAreaBean>
            } as ArrayList<ArrayList<OfflineCourseAreaBean>>
        }.forEach {
            districtsFixed.add(it)
        }

        // Once this entity is stored, the success callback stops fetching offline areas.
        val offlineCache = AreaCacheBean()
        offlineCache.provinces = provinces
        offlineCache.cities = citiesFixed
        offlineCache.districts = districtsFixed
        CacheUtils.get()
            .put("KEY_OFFLINE_COURSE_AREA", offlineCache as Serializable)
    }

    fun onGetOfflineCourseAreaFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Always consumes back. When mShowBack is false, back does nothing.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mShowBack) {
            pop()
        }
        return true
    }

}
