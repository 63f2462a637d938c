/*
 * Shows one subject's practice page: a looping image banner, a paged grid of shortcut tiles, a
 * list of key exam points and a button that resumes the last unfinished paper. initView wires
 * fixed listeners, and initLazyData builds the key-point adapter and asks the presenter for
 * banner, real-paper and category data. The presenter then calls back onGetBannerSuccess,
 * hasRealPaper and initTestCategoryData, which fill the matching views. A repeating timer pages
 * the banner, and touches on the banner pause and restart it. Every navigation starts the new
 * screen on the grandparent fragment when that is a SupportFragment; otherwise the tap does
 * nothing.
 */
package com.cylavia.ui.practice_root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.app.Core
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.utils.IntentUtils
import com.cylavia.login.wechat.WxUtil
import com.cylavia.model.ExaminationPointListBean
import com.cylavia.model.PracticeBannerBean
import com.cylavia.model.PracticeTopItemBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.mock_page.MockPageListDelegate
import com.cylavia.ui.my_test.MyTestDelegate
import com.cylavia.ui.my_test.TestCategoryDelegate
import com.cylavia.ui.practice_root.adapter.PracticePointsCategoryAdapter
import com.cylavia.ui.practice_root.adapter.PracticeTopRvAdapter
import com.cylavia.ui.practice_root.adapter.PracticeVpAdapter
import com.cylavia.ui.practice_root.adapter.PracticeVpMaxAdapter
import com.cylavia.ui.practice_root.adapter.ScaleCircleNavigatorAdapter
import com.cylavia.ui.real_test_paper_list.RealTestListDelegate1
import com.cylavia.ui.reckon_test.ReckonTestDelegate
import com.cylavia.ui.start_test.StartParserTestDelegate
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.ui.test_mode.TestModeDelegate
import com.cylavia.utils.TestUtils

import me.yokeyword.fragmentation.SupportFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import kotlin.math.abs

/**
 * Fragment for one practice subject, driven by PracticeSubPresenter, which it creates in
 * setPresenter and receives in initLazyData.
 */
class PracticeSubFragment : MVPBaseDelegate<PracticeSubPresenter>() {

    //练习视界页面类型 参考Subject
    private var mPaperSubject = 0

    /**
     * False until the first tick after a (re)start, so that tick only sets it and the banner first
     * moves one tick later; ACTION_DOWN clears it again.
     */
    private var mIsBannerAutoStart = false
    /**
     * At most one live timer: setBannerTimer cancels the old one before creating a new one, and
     * onDestroyView cancels it.
     */
    private var mBannerTimer: CountDownTimer? = null

    /**
     * Created in initLazyData; initTestCategoryData reads it, so category results must not arrive
     * before initLazyData has run.
     */
    private lateinit var mTestPointsAdapter: PracticePointsCategoryAdapter

    companion object {
        /**
         * Argument key written by newInstance and read back in initView.
         */
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        //实训banner数量小于5时候，复制补充
        private const val BANNER_MIN_SIZE = 5
        /**
         * Interval in milliseconds handed to the banner timer; each tick after the first moves the
         * banner one page.
         */
        private const val BANNER_DURATION = 5000L

        //top模块列
        private const val PRACTICE_TOP_ITEM_COL_COUNT = 4
        /**
         * Build the fragment through this so mPaperSubject is set; without the argument initView
         * falls back to 0.
         */
        fun newInstance(paperSubject: Int): PracticeSubFragment {
            val practiceSubFragment = PracticeSubFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_SUBJECT, paperSubject)
            practiceSubFragment.arguments = args
            return practiceSubFragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.item_practice_view_pager
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Read here, before any lazy data load, because the presenter requests and the tile
        // actions all use this subject.
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        //进入模式
        contentView.findViewById<ImageView>(R.id.iv_practice_mode).setOnClickListener {
            ((parentFragment?.parentFragment) as? SupportFragment)?.start(TestModeDelegate.newInstance())
        }
        // The key-point list is laid out vertically and is populated later in initLazyData.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).layoutManager =
            LinearLayoutManager(context)
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Nested scrolling is off so the list does not take part in nested scrolling and moves
        // with its container.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).isNestedScrollingEnabled =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).requestFocus()

        // Resumes the paper and history ids saved for the last unfinished test; onSupportVisible
        // hides this button when none is saved.
        contentView.findViewById<TextView>(R.id.last_answer_btn).setOnClickListener {
            ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                StartTestDelegate.newInstance(
                    SpUtils.readPreLastUnFinishPaper(),
                    SpUtils.readPreLastUnFinishHistory()
                )
            )
        }
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on each return to the page, so the button follows the saved state; a saved paper id
        // of 0 means nothing to resume.
        if (SpUtils.readPreLastUnFinishPaper() == 0) {
            contentView.findViewById<TextView>(R.id.last_answer_btn).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.last_answer_btn).visibility = View.VISIBLE

        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun onDestroyView() {
        // The banner timer's thread would otherwise tick on after its page is gone.
        removeBannerTime()
        super.onDestroyView()
    }

    override fun setPresenter(): PracticeSubPresenter {
        return PracticeSubPresenter(this)
    }

    override fun isLazy(): Boolean {
        return true
    }

    /**
     * Order matters: the adapter is attached before the data requests go out, so
     * initTestCategoryData always finds it in place.
     */
    override fun initLazyData(presenter: PracticeSubPresenter) {
        //关键考点
        mTestPointsAdapter = PracticePointsCategoryAdapter()
        mTestPointsAdapter.setOnItemClickListener { _, _, position ->
            if (NetworkUtils.isNetworkNotConnected()) {
                ToastUtils.showToast("网络错误")
                return@setOnItemClickListener
            }
            // A position without an item ends the click quietly.
            val item = mTestPointsAdapter.getItem(position) ?: return@setOnItemClickListener
            var id = item.id
            val examinationPointContent = item.examinationPointContent
            //直接刷题
            if (SpUtils.getPracticeMode() == 0) {
                ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_CATEGORY,
                        id,
                        examinationPointContent,
                        SpUtils.getPracticeCount(),
                        SpUtils.getPracticeCount() * SpUtils.getPracticeTime(),
                        mPaperSubject,
                        false
                    )
                )
            } else {//解析模式
                ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                    StartParserTestDelegate.newInstance(
                        Subject.TEST_ANALYSE,
                        id,
                        examinationPointContent,
                        SpUtils.getPracticeCount(),
                        mPaperSubject
                    )
                )
            }

        }
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point)
            .adapter = mTestPointsAdapter
        presenter.getBannerData()
        presenter.checkHasRealPaper(SpUtils.readUserId(), mPaperSubject)
        // Also callable on its own to reload the category counts.
        refreshCategoryData()
    }

    fun refreshCategoryData() {
        // The subject code is turned into a type code by TestUtils; the call is skipped when no
        // presenter is set.
        presenter?.getCategoryData(
            SpUtils.readUserId(),
            TestUtils.getTypeCodeByPaperCode(mPaperSubject),
            IntentUtils.getIntentAreaId()
        )
    }

    fun onGetBannerSuccess(
        hasBanner: Boolean,
        bannerList: MutableList<PracticeBannerBean.TeaRecruitBannerBean>?
    ) {
        //banner
        if (hasBanner && bannerList != null) {
            contentView.findViewById<CardView>(R.id.cv_banner_container).visibility = View.VISIBLE
            initBannerView(bannerList)
        } else {
            contentView.findViewById<CardView>(R.id.cv_banner_container).visibility = View.GONE
        }
    }

    /**
     * Builds the banner pages, drives the indicator by hand with positions taken modulo the real
     * banner count, and starts auto-paging.
     */
    private fun initBannerView(bannerList: MutableList<PracticeBannerBean.TeaRecruitBannerBean>) {
        val viewList = arrayListOf<View>()
        val origListSize = bannerList.size
        // This is the same list as bannerList, not a copy, so each pass appends its current
        // contents to itself and the caller's list grows too: 3 banners become 6, and 2 become 4
        // and then 8.
        val bannerSize = bannerList
        while (bannerSize.size < BANNER_MIN_SIZE) {
            bannerSize.addAll(bannerList)
        }
        // Each page view keeps its banner bean in its tag, and onBannerClick reads it back from
        // there.
        for (item in bannerSize) {
            val bannerImageView = LayoutInflater.from(context)
                .inflate(R.layout.layout_practice_banner, null).apply {
                    tag = item
                }
            ImageUtils.loadIconImage(
                context,
                item.imagesUrl,
                bannerImageView.findViewById(R.id.iv_banner_image)
            )
            viewList.add(bannerImageView)
        }
        contentView.findViewById<ViewPager>(R.id.vp_banner).adapter =
            PracticeVpMaxAdapter(viewList)
        //指示点
        bindIndicator(
            contentView.findViewById(R.id.vp_banner),
            contentView.findViewById(R.id.mi_indicator_banner),
            origListSize,
            false
        )

        //vp滑动监听，同步指示点
        contentView.findViewById<ViewPager>(R.id.vp_banner).tag = 0
        contentView.findViewById<ViewPager>(R.id.vp_banner)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    contentView.findViewById<MagicIndicator>(R.id.mi_indicator_banner)
                        .onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    contentView.findViewById<MagicIndicator>(R.id.mi_indicator_banner)
                        .onPageScrolled(
                            position % origListSize,
                            positionOffset,
                            positionOffsetPixels
                        )
                }

                override fun onPageSelected(position: Int) {
                    val curPosition = position % origListSize
                    contentView.findViewById<MagicIndicator>(R.id.mi_indicator_banner)
                        .onPageSelected(curPosition)
                    // Index into the first copy of the banners; page i and page i plus the real
                    // count carry the same bean, so the click opens the right one.
                    contentView.findViewById<ViewPager>(R.id.vp_banner).tag = curPosition
                }

            })

        //banner点击监听
        contentView.findViewById<ViewPager>(R.id.vp_banner).setOnTouchListener { _, event ->
            when (event.action) {
                // A finger down stops auto-paging and starts a fresh tap measurement, so the timer
                // does not move the page under the finger.
                MotionEvent.ACTION_DOWN -> {
                    mBannerTimer?.cancel()
                    mIsBannerAutoStart = false
                    // Measures how far the finger travels before lifting, to tell a tap from a
                    // swipe.
                    mBannerTapMoveDiff = 0F
                    mBannerTapStartX = event.x
                    mBannerTapStartY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    setBannerTimer()
                    // A tap is total travel of at most 1 pixel; for example, moving 0.4 in x and
                    // 0.5 in y sums to 0.9 and still counts as a tap.
                    if (mBannerTapMoveDiff <= 1) {
                        onBannerClick((contentView.findViewById<ViewPager>(R.id.vp_banner).adapter as PracticeVpMaxAdapter).getViewList()[contentView.findViewById<ViewPager>(
                            R.id.vp_banner
                        ).tag.toString()
                            .toInt()])
                    }
                }
                // A cancelled gesture only restarts the timer and never counts as a click.
                MotionEvent.ACTION_CANCEL -> {
                    setBannerTimer()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Adds the x and y distance since the previous event and then moves the
                    // reference point, so the total is the path length, not the net distance.
                    mBannerTapMoveDiff += abs(event.x - mBannerTapStartX)
                    mBannerTapMoveDiff += abs(event.y - mBannerTapStartY)
                    mBannerTapStartX = event.x
                    mBannerTapStartY = event.y
                }
            }
            // Returning false leaves the event to the ViewPager, so swiping still works.
            false
        }

        setBannerTimer()
    }

    /**
     * Tap-tracking state for the banner touch listener; the values are used only between one
     * ACTION_DOWN and its ACTION_UP.
     */
    private var mBannerTapStartX = 0f
    private var mBannerTapStartY = 0f
    private var mBannerTapMoveDiff = 0f

    /**
     * Chooses a target from the banner's jump value and sends a local broadcast whose action and
     * extras depend on it; a null jump or an unmatched value does nothing.
     */
    private fun onBannerClick(currentPageView: View) {
        // Any failure in here, such as a page tag that is not a banner bean or a missing context,
        // is caught and only printed.
        try {
            val bannerBean = currentPageView.tag as PracticeBannerBean.TeaRecruitBannerBean

            val previewUrl = bannerBean.previewUrl
            // Commas are stripped first: the discussion and announcement cases parse this whole
            // string as an id, and the course cases take its last slash-separated segment.
            val replace = previewUrl.replace(",", "")
            val splits = replace.split("/")

            val adParam = bannerBean.jump ?: return
            when (adParam) {
                "32xcx_liveInfo" -> {     // 跳转到直播详情
                    // Opens a mini program path carrying the banner id; type 11 here and 12 in the
                    // next case tell the two detail kinds apart.
                    WxUtil.goToMiNiAPP(
                        context!!,
                        "/pages/collage-detail/collage-detail?id=${bannerBean.id}&type=11"
                    )
                }
                "32xcx_classiInfo" -> {   // 跳转到录播详情
                    WxUtil.goToMiNiAPP(
                        context!!,
                        "/pages/collage-detail/collage-detail?id=${bannerBean.id}&type=12"
                    )
                }
                "teaRecruit_discuss" -> {   // 跳转到讨论圈详情
                    // A value that is not a plain integer sends id 0 instead of failing.
                    val id: Int? = try { replace.toInt() } catch (e: Exception) { 0 }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION",
                        "KEY_DISCUSS_ID",
                        id
                    )
                }
                "teaRecruit_official" -> {   // 跳转到讨论圈官方回复
                    val id: Int? = try { replace.toInt() } catch (e: Exception) { 0 }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL",
                        "KEY_DISCUSS_ID",
                        id
                    )
                }
                "teaRecruit_mock" -> {      //跳转到模考详情
                    // The mock cases pass the raw preview value, with its commas kept.
                    val id: String = try { previewUrl.toString() } catch (e: Exception) { "" }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_MOCK",
                        "KEY_MOCK_ID",
                        id
                    )
                }
                "mock" -> {                 //跳转到模考详情
                    val id: String = try { previewUrl.toString() } catch (e: Exception) { "" }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_MOCK",
                        "KEY_MOCK_ID",
                        id
                    )
                }
                "class" -> {                //跳转到课程详情（录播）
                    // The course id comes from the last path segment, e.g. "x/y/123" gives 123,
                    // and a non-number gives 0.
                    val courseId: Int = try { splits[splits.size - 1].toInt() } catch (e: Exception) { 0 }
                    val hashMap = hashMapOf<String, Any>(
                        "KEY_COURSE_ID" to courseId,
                        "KEY_COURSE_TYPE" to 3    // 录播
                    )
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_COURSE",
                        hashMap
                    )
                }
                "livePack" -> {             //跳转到课程详情（大直播包）
                    val courseId: Int = try { splits[splits.size - 1].toInt() } catch (e: Exception) { 0 }
                    val hashMap = hashMapOf<String, Any>(
                        "KEY_COURSE_ID" to courseId,
                        "KEY_COURSE_TYPE" to -1    // 直播包
                    )
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_COURSE",
                        hashMap
                    )
                }
                "live" -> {                 //跳转到课程详情（小直播包）
                    // Unlike the two cases above, this one sends only the course id, with no
                    // course type.
                    val courseId: Int? = try { splits[splits.size - 1].toInt() } catch (e: Exception) { 0 }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_COURSE",
                        "KEY_COURSE_ID",
                        courseId
                    )
                }
                "news" -> {                 // 跳转到讨论圈公告详情
                    val id: Int? = try { replace.toInt() } catch (e: Exception) { 0 }
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                        "KEY_DISCUSS_ID",
                        id
                    )
                }
                "link" -> {
                    // Sends the comma-stripped preview text as a URL under the announcement
                    // action.
                    sendLocalBroadcast(
                        "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                        "KEY_DISCUSS_URL",
                        replace
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeBannerTime() {
        mBannerTimer?.cancel()
    }

    private fun setBannerTimer() {
        removeBannerTime()
        // The total of Long.MAX_VALUE keeps the timer running until it is cancelled, so onFinish
        // has nothing to do.
        mBannerTimer = object : CountDownTimer(Long.MAX_VALUE, BANNER_DURATION) {
            override fun onTick(millisUntilFinished: Long) {
                if (mIsBannerAutoStart) {
                    contentView.findViewById<ViewPager>(R.id.vp_banner).apply {
                        // Advances by one page at a time; the dots still wrap because the page
                        // listener maps each position modulo the real banner count.
                        currentItem += 1
                    }
                } else {
                    mIsBannerAutoStart = true
                }
            }

            override fun onFinish() {

            }

        }
        mBannerTimer?.start()
    }

    /**
     * 有无真题
     */
    fun hasRealPaper(hasRealPaper: Boolean) {
        // Tile ids are fixed (0 to 5) and the click handler in initTopView switches on them, so
        // the id must stay tied to its action, not to its position.
        val topItemData = arrayListOf<PracticeTopItemBean>()
        topItemData.add(PracticeTopItemBean(0, R.mipmap.mock_back, "模考大赛"))
        topItemData.add(PracticeTopItemBean(1, R.mipmap.practice_top_assessment, "考试估分"))
        // The real-paper tile is added only when the subject has real papers, giving 6 tiles
        // instead of 5.
        if (hasRealPaper) {
            topItemData.add(PracticeTopItemBean(2, R.mipmap.practice_top_real_paper, "真题套卷"))
        }
        topItemData.add(PracticeTopItemBean(3, R.mipmap.practice_top_record, "我的练习"))
        topItemData.add(PracticeTopItemBean(4, R.mipmap.practice_top_fav, "我的收藏"))
        topItemData.add(PracticeTopItemBean(5, R.mipmap.practice_top_error, "我的错题"))
        // initTopView must run first: with indicatorCount left at 0, bindIndicator counts dots
        // from the pager adapter that initTopView installs.
        initTopView(topItemData)
        bindIndicator(
            contentView.findViewById(R.id.vp_practice_top),
            contentView.findViewById(R.id.mi_indicator_practice_top)
        )
    }

    /**
     * Gives the pager one dot per page, or indicatorCount dots when that is non-zero. With
     * autoBind, ViewPagerHelper keeps the dots in step with the pager; without it, the caller
     * forwards page events itself.
     */
    private fun bindIndicator(
        vp: ViewPager,
        indicatorView: MagicIndicator,
        indicatorCount: Int = 0,
        autoBind: Boolean = true
    ) {
        //指示点
        val circleCount = if (indicatorCount == 0) {
            // A pager with no adapter gets zero dots.
            vp.adapter?.count ?: 0
        } else {
            indicatorCount
        }
        val scaleCircleNavigatorAdapter = ScaleCircleNavigatorAdapter(context).apply {
            setCircleCount(circleCount)
            setNormalCircleColor(Core.getColor(R.color.DivideLineGray))
            setSelectedCircleColor(Core.getColor(R.color.ColorMain))
            setMinRadius(Core.getDimen(R.dimen.x7).toInt())
            setMaxRadius(Core.getDimen(R.dimen.x8).toInt())
        }
        indicatorView.navigator = scaleCircleNavigatorAdapter
        if (autoBind) {
            ViewPagerHelper.bind(indicatorView, vp)
        }
    }

    /**
     * Splits the tiles into pages of PRACTICE_TOP_ITEM_COL_COUNT, pads the last page with empty
     * tiles, and builds one grid page per group. It also stores the current subject in SpUtils.
     */
    private fun initTopView(topItemData: ArrayList<PracticeTopItemBean>) {
        SpUtils.putPaperSubject(mPaperSubject)
        val data = arrayListOf<ArrayList<PracticeTopItemBean>>()
        var group = arrayListOf<PracticeTopItemBean>()
        topItemData.forEachIndexed { index, item ->
            if (group.size < PRACTICE_TOP_ITEM_COL_COUNT) {
                group.add(item)
            } else {
                data.add(group)
                group = arrayListOf()
                group.add(item)
            }
            //边界判断
            if (index == topItemData.lastIndex) {
                val count = group.size
                if (count < PRACTICE_TOP_ITEM_COL_COUNT) {
                    for (i in 0 until PRACTICE_TOP_ITEM_COL_COUNT - count) {
                        // A placeholder with id -1 matches no case in the click handler, so
                        // tapping it does nothing.
                        group.add(PracticeTopItemBean(-1, -1, ""))
                    }
                }
                data.add(group)
            }
        }
        val pageViewList = arrayListOf<View>()
        data.forEach { item ->
            val pageView = LayoutInflater.from(context).inflate(R.layout.layout_practice_top, null)

            (pageView.findViewById<RecyclerView>(R.id.rv_top_item).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            pageView.findViewById<RecyclerView>(R.id.rv_top_item).isNestedScrollingEnabled = false
            // The grid uses the same column count as the page size, so each page fills exactly one
            // row.
            pageView.findViewById<RecyclerView>(R.id.rv_top_item).layoutManager =
                GridLayoutManager(
                    context,
                    PRACTICE_TOP_ITEM_COL_COUNT
                )
            pageView.findViewById<RecyclerView>(R.id.rv_top_item).isFocusableInTouchMode = false
            val rvAdapter = PracticeTopRvAdapter()
            rvAdapter.setOnItemClickListener { _, _, position ->
                val itemBean = rvAdapter.getItem(position) ?: return@setOnItemClickListener
                if (NetworkUtils.isNetworkNotConnected()) {
                    ToastUtils.showToast("网络错误")
                    return@setOnItemClickListener
                }
                // Each id opens its own screen; favourites (flag 0) and wrong answers (flag 1)
                // share TestCategoryDelegate and differ only in that flag.
                when (itemBean.id) {
                    0 -> {//模拟大赛
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            MockPageListDelegate.newInstance()
                        )
                    }
                    1 -> {//考试估分
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            ReckonTestDelegate.newInstance()
                        )
                    }
                    2 -> {//真题套卷
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            RealTestListDelegate1.newInstance(mPaperSubject)
                        )
                    }
                    3 -> {//我的练习
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            MyTestDelegate.newInstance(mPaperSubject)
                        )
                    }
                    4 -> {//我的收藏
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            TestCategoryDelegate.newInstance(TestUtils.getTypeCodeByPaperCode(mPaperSubject),
                                0
                            )
                        )
                    }
                    5 -> {//我的错题
                        ((parentFragment?.parentFragment) as? SupportFragment)?.start(
                            TestCategoryDelegate.newInstance(TestUtils.getTypeCodeByPaperCode(mPaperSubject),
                                1
                            )
                        )
                    }
                }
            }

            rvAdapter.setNewData(item)
            pageView.findViewById<RecyclerView>(R.id.rv_top_item).adapter = rvAdapter
            pageViewList.add(pageView)
        }
        contentView.findViewById<ViewPager>(R.id.vp_practice_top).adapter =
            PracticeVpAdapter(pageViewList)

    }

    /**
     * parentCategoryList fills an empty list. After that, allCategory serves only as a lookup that
     * refreshes the count and text of rows already shown.
     */
    fun initTestCategoryData(
        parentCategoryList: MutableList<ExaminationPointListBean>,
        allCategory: MutableList<ExaminationPointListBean>
    ) {
        // An empty result hides the card with INVISIBLE, which keeps its space, unlike the banner
        // card, which uses GONE.
        if (allCategory.isNotEmpty()) {
            contentView.findViewById<CardView>(R.id.cv_category_container).visibility = View.VISIBLE
        } else {
            contentView.findViewById<CardView>(R.id.cv_category_container).visibility =
                View.INVISIBLE
        }
        // The first load replaces the data, and later loads never add or remove rows.
        if (mTestPointsAdapter.data.isEmpty()) {
            mTestPointsAdapter.setNewData(parentCategoryList)
        } else {
            mTestPointsAdapter.data.forEachIndexed { index, item ->
                allCategory.firstOrNull {
                    it.id == item.id
                }?.apply {
                    // Only a row whose done count, total count or content differs is copied and
                    // redrawn, so unchanged rows are not rebound.
                    if (doneQstNum != item.doneQstNum
                        || totalQstNum != item.totalQstNum
                        || examinationPointContent != item.examinationPointContent
                    ) {
                        item.doneQstNum = doneQstNum
                        item.totalQstNum = totalQstNum
                        item.examinationPointContent = examinationPointContent
                        mTestPointsAdapter.notifyItemChanged(index)
                    }
                }

            }
        }


    }
}
