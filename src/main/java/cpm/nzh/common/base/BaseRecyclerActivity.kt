/*
 * Paged list activity. initView sets up the swipe refresh view, the adapter and the RecyclerView,
 * and initData creates the presenter. A swipe refresh resets the page to BASE_INDEX_START and
 * calls getData; load-more calls getData with the current page. After each getData, the subclass
 * must call onGetDataSuccess or onGetDataFail. Only a successful result advances the page, which
 * decides whether the next result replaces or extends the list.
 */
package cpm.nzh.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.IBaseView
import com.nzh.common.R
import cpm.nzh.common.utils.LGUtil

abstract class BaseRecyclerActivity<M,P:IBaseView>(private val needLoadMore:Boolean = true):BaseActivity(),IBaseView{
    /**
     * *********************子类继承实现**************************************************
     */
     abstract fun getData(currentPage: Int)

     abstract fun setSwipeRefreshView(): SwipeRefreshLayout?

     abstract fun setRecyclerView(): RecyclerView?

     abstract fun setLayoutManager(): RecyclerView.LayoutManager?

     abstract fun onRvItemClick(adapter: BaseQuickAdapter<M, BaseViewHolder>, view: View?, position: Int)

    abstract fun setPresenter():P

    protected abstract fun setAdapter():BaseQuickAdapter<M,BaseViewHolder>


    /**
     * 页系从1 开始
     */
    private var mCurrentPage = BASE_INDEX_START
    var mSrvContent:SwipeRefreshLayout? =null
    var mRvContent:RecyclerView? = null
    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    lateinit var mPresenter:P

    override fun initView() {
        initSrv()
        // Must run before initRecyclerView, which attaches mAdapter and its click listener to the
        // RecyclerView.
        initAdapter()
        initRecyclerView()
    }

    override fun initData() {
        // Set after initView, so anything in initView that uses mPresenter throws because it is
        // still uninitialised.
        mPresenter = setPresenter()
    }

    /**
     * *********************初始化各种组件**************************************************
     */
    private fun initSrv() {
        LGUtil.v("initSrv")
        mSrvContent = setSwipeRefreshView()
        mSrvContent?.setColorSchemeResources(R.color.c_main)
        mSrvContent?.setOnRefreshListener { refresh() }
    }

    private fun refresh() {
        mSrvContent?.isRefreshing = true
        // Resetting to page 1 makes the next successful result replace the list instead of
        // appending to it.
        mCurrentPage = BASE_INDEX_START
        getData(mCurrentPage)
    }

    private fun initRecyclerView() {
        mRvContent =  setRecyclerView()
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRvContent?.isNestedScrollingEnabled = false
        mRvContent?.isFocusableInTouchMode = false
        // The view cache size matches the page size of 20.
        mRvContent?.setItemViewCacheSize(BASE_PAGE_SIZE)
        // A layout manager already set, for example from XML, is kept; setLayoutManager is used
        // only when none exists.
        if (mRvContent?.layoutManager == null)
        {
            mRvContent?.layoutManager = setLayoutManager()
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            onRvItemClick(adapter as BaseQuickAdapter<M, BaseViewHolder>,view,position) }
        mRvContent?.adapter = mAdapter
    }


    private fun initAdapter() {
        mAdapter = setAdapter()
        if (needLoadMore){
            mAdapter?.loadMoreModule?.isEnableLoadMore = true;
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                 loadMore()
            }
        }else{
            mAdapter?.loadMoreModule?.isEnableLoadMore = false;
        }

    }




    /**
     * 数据成功后调用 不然翻页页系错乱
     */
    fun onGetDataSuccess(data: List<M>?) {
        if (needLoadMore){
            // Incremented before the checks, so mCurrentPage == 2 means the result was the first
            // page. For example, a refresh sets 1 and success makes it 2, so setList runs; the
            // next load-more requests page 2, success makes it 3, and addData runs.
            mCurrentPage++
            val size = data?.size ?: 0
            // An empty first page clears the list and shows the empty layout. An empty later
            // page keeps the list.
            if (size == 0 && mCurrentPage == BASE_INDEX_START + 1) {
                mAdapter?.data?.clear();
                mAdapter?.notifyDataSetChanged();
                mAdapter?.setEmptyView(R.layout.nodata)
            } else if (size > 0) {
                mAdapter?.apply {
                    if (mCurrentPage == BASE_INDEX_START + 1) {
                        this.setList(data);
                    } else {
                        LGUtil.v(data!!.size.toString())
                        this.addData(data!!);
                    }
                }
            }
            mSrvContent?.isRefreshing = false
            // A short page ends load-more: 13 items calls loadMoreEnd, while exactly 20 keeps it
            // open, so a final full page leads to one more request that comes back empty.
            if (size < BASE_PAGE_SIZE){
                mAdapter?.loadMoreModule?.loadMoreEnd(false);
            }else{
                mAdapter?.loadMoreModule?.loadMoreComplete();
            }
        }else{
            // Without paging, every success either replaces the whole list or shows the empty
            // layout.
            if ((data?.size?: 0) == 0){
                mAdapter?.data?.clear();
                mAdapter?.notifyDataSetChanged();
                mAdapter?.setEmptyView(R.layout.nodata)
            }else{
                mAdapter?.setList(data)
            }
            mSrvContent?.isRefreshing = false
        }

    }


    /**
     * 在获取数据失败时调用
     */
    fun onGetDataFail(){
        // The page is left unchanged, so a retried load-more requests the same page again.
        mSrvContent?.isRefreshing = false;
        mAdapter?.setEmptyView(R.layout.nodata)
        if (needLoadMore) {
            mAdapter?.loadMoreModule?.loadMoreFail()
        }
    }


    private fun loadMore() {
        LGUtil.v("loadMore")
        // mCurrentPage already points past the last loaded page.
        getData(mCurrentPage)
    }



    companion object {
        /**
         * 数据长度
         */
        const val BASE_PAGE_SIZE = 20;
        /**
         * 页码从1 开始
         */
        const val BASE_INDEX_START = 1

    }




}
