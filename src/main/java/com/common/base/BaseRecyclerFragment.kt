/*
 * A base fragment that shows a list in a RecyclerView, refreshes it by pull-down and, when
 * needLoadMore is true, pages through it with the adapter's load-more footer. initView builds the
 * SwipeRefreshLayout, then the adapter, then the RecyclerView; the adapter must exist first
 * because initRecyclerView attaches the click listener to it and installs it. A refresh or a
 * load-more calls the subclass's getData with a page number, and the subclass reports back through
 * onGetDataSuccess or onGetDataFail. mCurrentPage is shared by these paths: refresh resets it,
 * each paged success advances it, and load-more reads it.
 */
package com.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nzh.common.R
import cpm.nzh.common.base.BaseFragment
import cpm.nzh.common.utils.LGUtil

/**
 * 抽取基础 BaseRecycler Fragment
 */
abstract class BaseRecyclerFragment<M, P : IBaseView>
/**
 * @param needLoadMore 是否需要加载更多
 */
constructor(
    /**
     * 是否需要加载更多
     */
    private val needLoadMore: Boolean = true
) : BaseFragment(), IBaseView {

    /**
     * lateinit, so reading it before initData has run throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: P
    /**
     * Null when the subclass returns no SwipeRefreshLayout; every use is a safe call, so
     * refresh-spinner updates then do nothing.
     */
    var mSrvContent: SwipeRefreshLayout? = null
    var mRvContent: RecyclerView? = null
    /**
     * Stays null if setAdapter returns null, and the safe calls then skip every list update.
     */
    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null

    /**
     * 当前页
     */
    private var mCurrentPage = BASE_INDEX_START

    override fun initView() {
        initSrv()
        //Adapter 和 LoadMoreListener  并设置给 Recycler
        initAdapter()
        initRecyclerView()
    }

    override fun initData() {
        this.mPresenter = setPresenter()
    }

    /**
     * 初始化SRV
     */
    private fun initSrv() {
        // 初始化下拉刷新
        LGUtil.v("initSrv")
        // The refresh listener set below fires refresh on every pull, without checking whether a
        // request is already running.
        mSrvContent = setSwipeRefreshView()
        //设置刷新颜色
        mSrvContent?.setColorSchemeResources(R.color.c_main)
        //添加监听 不需要判断 是否真正进行刷新
        mSrvContent?.setOnRefreshListener { refresh() }
    }

    /**
     * 刷新
     */
    private fun refresh() {
        // 刷新初始化页数
        mSrvContent?.isRefreshing = true
        // Resetting here is what lets onGetDataSuccess recognise the first page: it increments
        // before testing, so a reset to 1 reads as 2 there.
        mCurrentPage = BASE_INDEX_START
        //获取数据
        getData(BASE_INDEX_START)
    }

    /**
     * 初始化RView
     */
    private fun initRecyclerView() {
        mRvContent = setRecyclerView()
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Nested scrolling is turned off, so the list does not pass its scroll on to an enclosing
        // scrolling parent.
        mRvContent?.isNestedScrollingEnabled = false
        mRvContent?.isFocusableInTouchMode = false
        // Keeps up to one page (20) of off-screen item views cached.
        mRvContent?.setItemViewCacheSize(BASE_PAGE_SIZE)
        //自定义不要忘记设置 LayoutManager
        if (mRvContent?.layoutManager == null) {
            // Called only when no LayoutManager was set, for example from XML.
            mRvContent?.layoutManager = setLayoutManager()
        }
        //注册对次级控件的监听器，这里是点击事件，添加监听器
        @Suppress("UNCHECKED_CAST")
        mAdapter?.setOnItemClickListener { adapter, view, position -> this@BaseRecyclerFragment.onRvItemClick(adapter as BaseQuickAdapter<M, BaseViewHolder>, view, position) }
        //设置适配器
        mRvContent?.adapter = mAdapter
    }

    private fun initAdapter() {
        mAdapter = setAdapter()
        //添加条目加载更多监听器，这里注册监听,具体实现则是在回调方法 loadMore中
        //无论数据是 first_init 还是 加载更多，都调用此接口获取数据
        if (needLoadMore && mAdapter != null) {
            // The load-more listener is attached only in paged mode, and only when the adapter has
            // a loadMoreModule.
            mAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMore() }
        }
    }

    /**
     * 请求接口成功的基类处理
     *
     * @param data data
     */
    fun onGetDataSuccess(data: List<M>?) {
        //判断是否需要加载更多 更新adapter
        if (needLoadMore) {
            // Advanced before any other check. After getData(1) succeeds the value is 2, so "== 2"
            // below means the first page has just arrived.
            mCurrentPage++
            val size = data?.size ?: 0
            // An empty response on the first page clears the whole list and shows the nodata layout.
            if (size == 0 && mCurrentPage == 2) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(R.layout.nodata)

            } else if (size > 0) {
                //添加数据
                if (mAdapter != null) {
                    // On the first page the old rows are cleared first, so a refresh replaces the
                    // list instead of appending to it.
                    if (mCurrentPage == 2) {
                        //如果是加载的第一页数据，先清空旧数据
                        mAdapter?.data?.clear()
                    }
                    LGUtil.v(data!!.size.toString())
                    mAdapter?.addData(data)
                }
            }
            //判断控件是否是刷新状态 刷新数据
            mSrvContent?.isRefreshing = false
            //判断是否还有更多数据
            if (size < BASE_PAGE_SIZE) {
                //数据全部加载完毕
                mAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                //成功获取更多数据
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else {
            // With paging off, each result replaces the whole list via setList, and an empty or
            // null result shows the nodata layout.
            if ((data?.size?:0) == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(R.layout.nodata)

            } else {
                //添加数据
                if (mAdapter != null) {
                    mAdapter?.setList(data)
                }
            }
            //判断控件是否是刷新状态 刷新数据
            mSrvContent?.isRefreshing = false
        }
    }

    /**
     * 获取数据fail
     */
    fun onGetDataFail() {
        // mCurrentPage is not advanced here, so the next load-more requests the same page again.
        mSrvContent?.isRefreshing = false
        mAdapter?.setEmptyView(R.layout.nodata)
        if (needLoadMore) {
            // Puts the load-more footer into its failed state.
            mAdapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * 加载更多
     */
    private fun loadMore() {
        // mCurrentPage already points at the next page. Trace: refresh calls getData(1), success
        // makes it 2 and 20 rows call loadMoreComplete; load-more then calls getData(2), success
        // makes it 3, and 7 rows (fewer than 20) call loadMoreEnd.
        getData(mCurrentPage)
    }

    //===================以下，子类实现
    /**
     * 获取数据
     *
     * @param currentPage currentPage
     */
    abstract fun getData(currentPage: Int)

    /**
     * Mark:RvItem点击监听<br></br>
     * Remark:<br></br>
     * I:adapter view  position<br></br>
     * O:null<br></br>
     */
    abstract fun onRvItemClick(adapter: BaseQuickAdapter<M, BaseViewHolder>, view: View, position: Int)

    /**
     * 设置 P层
     *
     * @return P
     */
    abstract fun setPresenter(): P

    /**
     * 设置下拉刷新view
     *
     * @return SwipeRefreshLayout
     */
    abstract fun setSwipeRefreshView(): SwipeRefreshLayout?

    /**
     * 设置的Adapter
     *
     * @return BaseQuickAdapter
     */
    protected abstract fun setAdapter(): BaseQuickAdapter<M, BaseViewHolder>?

    /**
     * 自定义的LayoutManager
     *
     * @return LayoutManager
     */
    abstract fun setLayoutManager(): RecyclerView.LayoutManager

    /**
     * 数据获取后传入的Rv
     *
     * @return RecyclerView
     */
    abstract fun setRecyclerView(): RecyclerView?

    companion object {

        /**
         * 默认起始页
         */
        const val BASE_INDEX_START = 1
        /**
         * 默认分页大小
         */
        const val BASE_PAGE_SIZE = 20
    }


}
