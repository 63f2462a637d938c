/*
 * Loads a user's collected or wrong-answer categories for one subject and shows them as a tree of
 * expandable rows. newInstance picks the subclass from the type, and initView sets the title.
 * initData builds TestCategoryAdapter and asks TestCategoryPresenter for the data.
 * onGetDataSuccess then turns the flat reply into top-level rows with attached children, or shows
 * the empty view. Subclasses decide what a row tap does through onItemClick.
 */
package com.cylavia.ui.my_test

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.practice.R
import com.cylavia.testlib.ui.my_test.MyErrorDelegate
import com.cylavia.ui.my_test.adapter.TestCategoryAdapter

abstract class TestCategoryDelegate : SwipeBackMVPBaseDelegate<TestCategoryPresenter>() {

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_TYPE_SUBJECT = "KEY_TYPE_SUBJECT"
        const val TYPE_COLLECT = 0
        const val TYPE_ERROR = 1

        /**
         * TYPE_COLLECT gives MyCollectionDelegate; any other value, not just TYPE_ERROR, gives
         * MyErrorDelegate.
         */
        fun newInstance(typeSubject: Int, type: Int): TestCategoryDelegate {
            val delegate = when (type) {
                TYPE_COLLECT -> MyCollectionDelegate()
                else -> MyErrorDelegate()
            }
            val b = Bundle()
            b.putSerializable(KEY_TYPE_SUBJECT, typeSubject)
            b.putInt(KEY_TYPE, type)
            delegate.arguments = b
            return delegate
        }
    }

    var mTypeSubject: Int = 0
    var mType: Int = 0
    private lateinit var mTestCategoryAdapter: TestCategoryAdapter

    override fun setContentView(): Any = R.layout.delegate_test_category

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        mType = arguments?.getInt(KEY_TYPE) ?: 0
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .apply {
                    // 0 matches TYPE_COLLECT; every other type gets the wrong-answer title.
                    if (mType == 0) {
                        setTitle("我的收藏")
                    } else {
                        setTitle("我的错题")
                    }
                    setOnBackClickListener {
                        pop()
                    }
                }


        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).apply {
            layoutManager = LinearLayoutManager(this@TestCategoryDelegate.context)
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
        }
    }

    override fun setPresenter(): TestCategoryPresenter {
        return TestCategoryPresenter(this)
    }

    override fun initData(presenter: TestCategoryPresenter) {
        mTypeSubject = arguments?.getInt(KEY_TYPE_SUBJECT) ?: 0
        // Uses mType as already read in initView, so the adapter knows which list it renders.
        mTestCategoryAdapter = TestCategoryAdapter(mType)
        mTestCategoryAdapter.setOnItemClickListener { _, _, position ->
            val item = mTestCategoryAdapter.getItem(position)
            // Taps at a position with no item are ignored.
            item?.let { onItemClick(position, it) }
        }
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_key_point).adapter = mTestCategoryAdapter

        presenter.getCategoryData(SpUtils.readUserId(), mTypeSubject, mType)
    }

    fun onGetDataSuccess(categoryList: MutableList<ExamV2ExaminationPointListBean>) {
        if (categoryList.isNotEmpty()) {
            getContentView().findViewById<CardView>(R.id.cv_content).visibility = View.VISIBLE
            getContentView().findViewById<FrameLayout>(R.id.fl_no_data_container).visibility = View.GONE
            // The node whose parentId is 0 is treated as the root and dropped; if there is no such
            // node, nothing is removed.
            val root = categoryList.firstOrNull { it.parentId == 0 }
            categoryList.remove(root)//移除root
            if (categoryList.isNotEmpty()) {
                val noParent = mutableListOf<ExamV2ExaminationPointListBean>()
                // Groups siblings by parentId; LinkedHashMap keeps each group in the order the
                // nodes arrived. For example, nodes A (parent 5), B (parent 7) and C (parent 5)
                // give 5 -> [A, C] and 7 -> [B].
                val map = LinkedHashMap<Int?, MutableList<ExamV2ExaminationPointListBean>>()
                categoryList.forEach { bean ->
                    var list = map[bean.parentId]
                    if (list == null) {
                        list = mutableListOf()
                        map[bean.parentId] = list
                    }
                    list.add(bean)
                }
                // Marks the first and last sibling of each group, so in the example A is start, C
                // is end, and B alone is both.
                map.forEach {
                    if (it.value.isNotEmpty()) {
                        it.value.first().isStart = true
                        it.value.last().isEnd = true
                    }
                }
                categoryList.forEachIndexed { index, bean ->
                    bean.hasParent = bean.parentId != mTypeSubject
                    bean.hasChild = bean.hasParent.not() || map.keys.contains(bean.id)
                    val splitPath = bean.path.split(",")
                    // Depth comes from the comma-separated path: three segments give level 0, and
                    // four give level 1.
                    bean.level = splitPath.size - 3
                    if (bean.hasChild) {
                        val list = map[bean.id]
                        // Top-level nodes with no children get null here.
                        bean.childCategory = list
                    }
                    if (bean.hasParent.not()) {
                        noParent.add(bean)
                    }
                }
                // Only top-level nodes go to the adapter; deeper nodes reach it through
                // childCategory.
                mTestCategoryAdapter.setNewData(noParent)
            } else {
                // Only the root was returned, so there is nothing to show.
                changeEmptyView()
            }

        } else {
            changeEmptyView()
        }
    }

    private fun changeEmptyView() {
        getContentView().findViewById<CardView>(R.id.cv_content).visibility = View.GONE
        getContentView().findViewById<FrameLayout>(R.id.fl_no_data_container).visibility = View.VISIBLE
        // Sizes the placeholder to fill the container below the title, using the sizes measured at
        // call time, then adds a new empty view to it.
        getContentView().findViewById<FrameLayout>(R.id.fl_no_data_container).layoutParams.width = getContentView().findViewById<LinearLayout>(R.id.ll_container).width
        getContentView().findViewById<FrameLayout>(R.id.fl_no_data_container).layoutParams.height = getContentView().findViewById<LinearLayout>(R.id.ll_container).height - getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height
        getContentView().findViewById<FrameLayout>(R.id.fl_no_data_container).addView(CustomEmptyView(context).getEmptyView())
    }

    fun onGetDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun refresh() {
        // Does nothing before the view has been created; after that, it reloads with the stored
        // ids and type.
        if (mIsViewCreated) {
            presenter.getCategoryData(SpUtils.readUserId(), mTypeSubject, mType)
        }
    }

    abstract fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean)
}
