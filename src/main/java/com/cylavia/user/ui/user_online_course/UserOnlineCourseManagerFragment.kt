/*
 * Shows the user's purchased online courses as a list with a local search box. initView creates
 * the adapter and the presenter and asks for the data, and the presenter answers through
 * onGetDataSuccess or onGetDataFail. mManagerList keeps the last full result, while myLiveList
 * holds what search or cancel puts on screen. The text watcher switches tv_cancel between a search
 * action that filters by name and a cancel action that restores the full list. onSupportVisible
 * reloads the list when a stored play progress marks playback as finished.
 */
package com.cylavia.user.ui.user_online_course

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.user.R
import com.cylavia.user.model.UserOnlineCourseManagerBean.MyLiveListBean
import com.cylavia.user.ui.user_online_course.adapter.UserOnlineCourseManagerAdapter
import com.cylavia.utils.TextAdapter

class UserOnlineCourseManagerFragment : BaseDelegate() {

    /**
     * Assigned in initView; any access before that throws, which the try in onSupportVisible
     * catches and only logs.
     */
    lateinit var mPresenter: UserOnlineCourseManagerPresenter
    lateinit var userOnlineCourseManagerAdapter: UserOnlineCourseManagerAdapter
    /**
     * Full list from the last successful fetch; search filters from it and cancel copies it back.
     */
    var mManagerList: ArrayList<MyLiveListBean> = ArrayList()
    /**
     * Subset handed to the adapter by search or cancel; it may be the adapter's own list, so it is
     * cleared and refilled in place and then set on the adapter again.
     */
    var myLiveList: ArrayList<MyLiveListBean> = ArrayList()
    override fun setContentView(): Any = R.layout.item_user_course_view_pager

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        try {
            val goProgress = SpUtils.getGoToPlayProgress()
            // Any stored value that contains the substring 100 triggers the refresh. The value is
            // reset to empty afterwards, so one finished playback reloads the list only once.
            if (goProgress.isNotEmpty()) {
                if (goProgress.contains("100")) {
                    //播放完毕，刷新页面
                    contentView.findViewById<EditText>(R.id.et_search_input).setText("")
                    contentView.findViewById<EditText>(R.id.et_search_input).clearFocus()
                    hideSoftInput()
                    mPresenter.getUserOnlineCourseManagerData(SpUtils.readUserId())
                    SpUtils.putGoToPlayProgress("")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The cast assumes the default animator is a SimpleItemAnimator; switching off change
        // animations drops the cross-fade when notifyDataSetChanged rebinds items.
        val itemAnimator: RecyclerView.ItemAnimator? =
            contentView.findViewById<RecyclerView>(R.id.rv_content).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_content).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_content).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_content).layoutManager =
            LinearLayoutManager(context)
        // The adapter must exist before the request below, because onGetDataSuccess attaches and
        // fills it; it is not set on the RecyclerView here.
        userOnlineCourseManagerAdapter = UserOnlineCourseManagerAdapter()
        mPresenter = UserOnlineCourseManagerPresenter(this)
        mPresenter.getUserOnlineCourseManagerData(SpUtils.readUserId())
        //清除输入框文本
        contentView.findViewById<ImageView>(R.id.iv_clear_input)
            .setOnClickListener { contentView.findViewById<EditText>(R.id.et_search_input).setText("") }
        //输入框获得焦点监听
        contentView.findViewById<EditText>(R.id.et_search_input)
            .onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                //获得焦点
                contentView.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            } else {
                //失去焦点
                hideSoftInput()
            }
        }

        //输入框文本监听
        contentView.findViewById<EditText>(R.id.et_search_input)
            .addTextChangedListener(object : TextAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    // The click listener on tv_cancel is replaced on every text change, so the
                    // button's action always matches whether the box currently holds text.
                    if (s != null && s.isNotEmpty()) {
                        contentView.findViewById<TextView>(R.id.tv_cancel).text = "搜索"
                        contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility =
                            View.VISIBLE
                        //为文字按钮设置监听
                        contentView.findViewById<TextView>(R.id.tv_cancel)
                            .setOnClickListener {
                                //搜索
                                val searchValue =
                                    contentView.findViewById<EditText>(R.id.et_search_input)
                                        .text.toString().trim()
                                // Filtering uses a plain substring match on name against the
                                // trimmed query; for example, query Math keeps Math A and drops
                                // English. Text made only of spaces trims to an empty query, which
                                // every name contains, so all courses stay.
                                myLiveList.clear()
                                for (bean in mManagerList) {
                                    if (bean.name.contains(searchValue)) {
                                        myLiveList.add(bean)
                                    }
                                }
                                // With no match, the list is hidden and iv_empty is shown, but the
                                // adapter keeps its previous items.
                                if (myLiveList.isNotEmpty()) {
                                    //有数据
                                    contentView.findViewById<TextView>(R.id.iv_empty).visibility =
                                        View.GONE
                                    contentView.findViewById<RecyclerView>(R.id.rv_content).visibility =
                                        View.VISIBLE
                                    userOnlineCourseManagerAdapter.setNewInstance(myLiveList)
                                    userOnlineCourseManagerAdapter.notifyDataSetChanged()
                                } else {
                                    //没数据
                                    contentView.findViewById<RecyclerView>(R.id.rv_content).visibility =
                                        View.GONE
                                    contentView.findViewById<TextView>(R.id.iv_empty).visibility =
                                        View.VISIBLE
                                }
                                hideSoftInput()
                            }
                    } else {
                        // Empty text, whether typed away or cleared through iv_clear_input, turns
                        // the button into cancel and hides the clear icon.
                        contentView.findViewById<TextView>(R.id.tv_cancel).text = "取消"
                        contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility =
                            View.GONE
                        //为文字按钮设置监听
                        contentView.findViewById<TextView>(R.id.tv_cancel)
                            .setOnClickListener {
                                //取消
                                contentView.findViewById<EditText>(R.id.et_search_input).clearFocus()
                                hideSoftInput()
                                // Cancel hides the button itself; the focus listener shows it
                                // again the next time the box gains focus.
                                contentView.findViewById<TextView>(R.id.tv_cancel).visibility =
                                    View.GONE
                                contentView.findViewById<TextView>(R.id.iv_empty).visibility =
                                    View.GONE
                                contentView.findViewById<RecyclerView>(R.id.rv_content).visibility =
                                    View.VISIBLE
                                //获取已经请求好的课程列表
                                if (mManagerList.size > 0) {
                                    // The full cached list is restored without a request; only
                                    // when nothing has been fetched yet is the presenter asked
                                    // again.
                                    myLiveList.clear()
                                    myLiveList.addAll(mManagerList)
                                    userOnlineCourseManagerAdapter.setNewInstance(myLiveList)
                                    userOnlineCourseManagerAdapter.notifyDataSetChanged()
                                } else {
                                    //没有请求好的数据则重新请求
                                    mPresenter.getUserOnlineCourseManagerData(SpUtils.readUserId())
                                }
                            }
                        //软键盘弹起
                        showSoftInput(contentView.findViewById(R.id.et_search_input))
                    }
                }
            })
    }

    fun onGetDataSuccess(managerList: List<MyLiveListBean>?) {
        mManagerList.clear()
        // mManagerList gets a copy of the entries, while the adapter below is given the received
        // list itself.
        mManagerList.addAll(managerList as ArrayList<MyLiveListBean>)
        if (managerList.size > 0) {
            //有数据
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.iv_empty).visibility = View.GONE
        } else {
            //没数据
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.iv_empty).visibility = View.VISIBLE
        }
        val contentRecyclerView = contentView.findViewById<RecyclerView>(R.id.rv_content)
        // The adapter is attached on the first result rather than in initView; each later success
        // attaches it again and replaces its data.
        contentRecyclerView.adapter = userOnlineCourseManagerAdapter
        userOnlineCourseManagerAdapter.setNewInstance(managerList as MutableList<MyLiveListBean>)
        //adapter的item点击监听
        userOnlineCourseManagerAdapter.setOnItemClickListener { adapter, _, position ->
            val managerBean = adapter.getItem(position) as MyLiveListBean
            // getItem reads from whatever list the adapter holds now, so after a search the
            // position refers to the filtered list. The detail page is started on the parent
            // fragment, and nothing happens if there is none.
            parentSupportFragment?.start(OnlineCourseDetailDelegate.newInstance(managerBean.id))
        }
    }

    /**
     * Only a toast is shown; the list and the empty view keep their previous state.
     */
    fun onGetDataFail() {
        //获取数据出现错误
        ToastUtils.showToast("网络错误")
    }
}
