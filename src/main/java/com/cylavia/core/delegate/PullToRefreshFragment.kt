/*
 * Builds a list screen with pull-to-refresh and optional page-by-page loading on top of
 * MVPBaseDelegate, where subclasses supply the adapter, RecyclerView, SwipeRefreshLayout and a
 * getData call. Setup runs once, from initData or initLazyData depending on isLazy, and may start
 * a forced first refresh. Subclasses report back through onGetDataSuccess or onGetDataFail. Those
 * calls fill or append the adapter, stop the spinner and advance mCurrentPage, so the next getData
 * asks for the following page.
 */
package com.cylavia.core.delegate

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.ui.CustomErrorView

/**
 * 用来封装上拉刷新、主动加载更多相关功能
 */
abstract class PullToRefreshFragment<M, P : IBasePresenter>
/**
 * mDividePage switches between paged loading with a load-more footer and a single full list;
 * mIsLazy decides which of the two init hooks performs setup.
 */
constructor(
    var mDividePage: Boolean = true,
    private val mIsLazy: Boolean = true
) : MVPBaseDelegate<P>() {
    private var mRvContent: RecyclerView? = null
    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    private var mSrvContent: SwipeRefreshLayout? = null
    /**
     * 数据是否加载完成标记位，同时也用来控制是否响应刷新请求刷新
     */
    private var mIsReady = false
    /**
     * 当前页码
     */
    var mCurrentPage = 1
    /**
     * Overwritten by autoLoad() during setup, so setting it earlier has no effect.
     */
    var mAutoLoad = true


    override fun isLazy(): Boolean {
        return mIsLazy
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {}

    /**
     * The adapter must be created before initRecyclerView, which attaches mAdapter and its click
     * listener to the RecyclerView.
     */
    final override fun initData(presenter: P) {
        if (!mIsReady && !isLazy()) {
            getIntentOrArgumentsData()
            initAdapter()
            initRecyclerView()
            initSrv()
            mAutoLoad = autoLoad()
            if (mAutoLoad) {
                // Forced because mIsReady is still false here, so an unforced refresh would be
                // ignored.
                refresh(true)
            }
            mIsReady = true
        }
    }

    /**
     * Lazy counterpart of initData; the mIsReady check keeps setup from running a second time.
     */
    final override fun initLazyData(presenter: P) {
        if (!mIsReady && isLazy()) {
            getIntentOrArgumentsData()
            initAdapter()
            initRecyclerView()
            initSrv()
            mAutoLoad = autoLoad()
            if (mAutoLoad) {
                refresh(true)
            }
            mIsReady = true
        }
    }

    open fun getIntentOrArgumentsData() {}

    open fun autoLoad(): Boolean = true

    /**
     * 加载更多
     */
    private fun loadMore() {
        // mCurrentPage was already advanced by the previous successful load, so this requests the
        // next unseen page.
        getData(mCurrentPage, false)
    }

    /**
     * 加载数据前预处理工作
     */
    abstract fun getData(currentPage: Int, isRefresh: Boolean)

    /**
     * 创建自定义适配器
     *
     * @return 适配器
     */
    abstract fun setAdapter(): BaseQuickAdapter<M, BaseViewHolder>?

    /**
     * @description 需要重写别的类型请重写
     */
    abstract fun setSwipeRefreshView(): SwipeRefreshLayout?

    /**
     * 需要重写别的类型请重写
     */
    abstract fun setRecyclerView(): RecyclerView?

    /**
     * 处理rv的item点击事件
     */
    abstract fun onRvItemClick(adapter: BaseQuickAdapter<M, BaseViewHolder>, view: View, position: Int)

    /**
     * 触发刷新，上提刷新和自动刷新都会调用这个方法
     */
    fun refresh(forceRefresh: Boolean = false) {
        // && binds tighter than ||, so a forced call skips the check that the view is created and
        // setup is done.
        if (mIsViewCreated && mIsReady || forceRefresh) {
            mSrvContent?.isRefreshing = true
            mCurrentPage = 1
            getData(mCurrentPage, true)
        }
    }

    /**
     * 提供给外界用来获取BaseQuickAdapter
     *
     * @return BaseQuickAdapter
     */
    open val adapter: BaseQuickAdapter<M, BaseViewHolder>?
        get() = mAdapter

    private fun initAdapter() {
        mAdapter = setAdapter()
        // The load-more footer is wired only in paged mode.
        if (mDividePage && null != mAdapter) mAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMore() }
    }

    open fun initSrv() {
        mSrvContent = setSwipeRefreshView()
        // A pull gesture always forces a refresh, even before setup has finished.
        mSrvContent?.setOnRefreshListener { refresh(true) }
    }

    private fun initRecyclerView() {
        mRvContent = setRecyclerView()
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations =
            false
        mRvContent?.isNestedScrollingEnabled = false
        mRvContent?.isFocusableInTouchMode = false
        mRvContent?.setItemViewCacheSize(DEFAULT_ITEM_VIEW_CACHE_SIZE)
        // Only view type 0 gets the larger recycled pool.
        mRvContent?.recycledViewPool?.setMaxRecycledViews(0, DEFAULT_RECYCLER_ELEMENT_COUNT)
        //未设置布局管理器时默认使用线性布局
        if (null == mRvContent?.layoutManager) {
            mRvContent?.layoutManager = LinearLayoutManager(mRvContent?.context)
        }
        // The listener's adapter is cast back to the typed adapter so onRvItemClick keeps the
        // element type M.
        mAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            onRvItemClick(adapter as BaseQuickAdapter<M, BaseViewHolder>, view, position)
        })
        mRvContent?.adapter = mAdapter
    }

    /**
     * 数据加载成功后填充列表，分页时根据本页数量判断是否还有更多
     */
    fun onGetDataSuccess(data: List<M>?, isRefresh: Boolean) {
        if (mDividePage) {
            // This also runs after a refresh: a successful page-1 refresh leaves mCurrentPage at
            // 2.
            mCurrentPage++
            val count = data?.size ?: 0
            if (isRefresh) {
                if (count == 0) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
                } else {
                    mAdapter?.setList(data)
                }
                mSrvContent?.isRefreshing = false
            } else {
                if (data != null && count > 0) mAdapter?.addData(data)
            }
            // A page with fewer than 10 items ends paging. For example, 7 items calls loadMoreEnd,
            // while 10 or more keeps the footer active for the next page.
            if (count < 10) {
                mAdapter?.loadMoreModule?.loadMoreEnd(false)
            } else {
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else {
            // In non-paged mode every result replaces the whole list, and an empty result shows
            // the empty view.
            val count = data?.size ?: 0
            if (count == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
            } else {
                mAdapter?.setList(data)
            }
            mSrvContent?.isRefreshing = false
        }
    }

    /**
     * 数据加载成功后填充列表，分页时取本页数量与realCount中较大者判断是否还有更多
     */
    fun onGetDataSuccess(data: List<M>?, isRefresh: Boolean, realCount: Int) {
        if (mDividePage) {
            mCurrentPage++
            val count = data?.size ?: 0
            if (isRefresh) {
                if (count == 0) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
                } else {
                    mAdapter?.setList(data)
                }
                mSrvContent?.isRefreshing = false
            } else {
                if (data != null && count > 0) mAdapter?.addData(data)
            }
            // The larger of realCount and the delivered size decides the outcome. For example, 4
            // delivered items with realCount 10 gives 10, so loading continues even though fewer
            // rows arrived.
            if ((if (realCount <= count) count else realCount) < 10) {
                mAdapter?.loadMoreModule?.loadMoreEnd(false)
            } else {
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else {
            val count = data?.size ?: 0
            if (count == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
            } else {
                mAdapter?.setList(data)
            }
            mSrvContent?.isRefreshing = false
        }
    }

    /**
     * 刷新失败时显示错误页，点击后重新刷新
     */
    fun onGetDataFail(isRefresh: Boolean) {
        // The page counter is left unchanged here, so a retried load-more asks for the same page
        // again.
        if (isRefresh) {
            mSrvContent?.isRefreshing = false
            // The error view calls refresh() without forcing, so tapping it reloads only once the
            // view is created and setup has finished.
            mAdapter?.setEmptyView(
                CustomErrorView(context) { refresh() }.errorView
            )
        } else {
            mAdapter?.loadMoreModule?.loadMoreFail()
        }
    }

    companion object {
        /**
         * Set the cached view size
         */
        const val DEFAULT_ITEM_VIEW_CACHE_SIZE = 10

        /**
         * Set the number of cached elements
         */
        const val DEFAULT_RECYCLER_ELEMENT_COUNT = 10
    }
}
