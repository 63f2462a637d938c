/*
 * Lets the user choose a practice mode, a question count and a time. Each choice is a grid of
 * `TestModeBean` options. The choices are loaded from `SpUtils`, kept in fields while the user
 * taps, and written back only when confirm is pressed. Back pops without saving. Each tap rebuilds
 * all three adapters from the current field values, and the time card is hidden unless the mode is
 * 0.
 */
package com.cylavia.ui.test_mode

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.model.TestModeBean
import com.cylavia.practice.R
import com.cylavia.ui.test_mode.adapter.PracticeTypeAdapter

class TestModeDelegate: SwipeBackBaseDelegate() {

    /**
     * These defaults are replaced in `initView` by the stored values before any grid is built.
     */
    private var mPracticeMode = 0
    private var mPracticeTime = 0
    private var mPracticeCount = 15

    /**
     * The option lists are filled once by `initRvData`. Calling it again would append duplicate
     * options.
     */
    private var mPracticeModeList = ArrayList<TestModeBean>()
    private var mPracticeCountList = ArrayList<TestModeBean>()
    private var mPracticeTimeList = ArrayList<TestModeBean>()

    companion object {
        fun newInstance(): TestModeDelegate {
            return TestModeDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_test_mode
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        // All three values are saved, even the time when its card is hidden, and then the screen
        // pops.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            SpUtils.putPracticeMode(mPracticeMode)
            SpUtils.putPracticeCount(mPracticeCount)
            SpUtils.putPracticeTime(mPracticeTime)
            pop()
        }

        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_mode).layoutManager = GridLayoutManager(context, 2)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_count).layoutManager = GridLayoutManager(context, 3)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_time).layoutManager = GridLayoutManager(context, 3)

        // This must run before `initRv`, because each `PracticeTypeAdapter` is built from the
        // current field value.
        mPracticeMode = SpUtils.getPracticeMode()
        mPracticeCount = SpUtils.getPracticeCount()
        mPracticeTime = SpUtils.getPracticeTime()

        initRvData()
        initRv()
    }

    /**
     * Each bean pairs a display label with the integer value that is copied into the field on tap.
     */
    private fun initRvData() {
        mPracticeModeList.add(TestModeBean("做完全部看解析", 0))
        mPracticeModeList.add(TestModeBean("每做一题看解析", 1))

        mPracticeCountList.add(TestModeBean("5", 5))
        mPracticeCountList.add(TestModeBean("10", 10))
        mPracticeCountList.add(TestModeBean("15", 15))
        mPracticeCountList.add(TestModeBean("20", 20))
        mPracticeCountList.add(TestModeBean("25", 25))
        mPracticeCountList.add(TestModeBean("30", 30))

        mPracticeTimeList.add(TestModeBean("30", 30))
        mPracticeTimeList.add(TestModeBean("40", 40))
        mPracticeTimeList.add(TestModeBean("50", 50))
        mPracticeTimeList.add(TestModeBean("60", 60))
        mPracticeTimeList.add(TestModeBean("70", 70))
        mPracticeTimeList.add(TestModeBean("80", 80))
        mPracticeTimeList.add(TestModeBean("90", 90))
        mPracticeTimeList.add(TestModeBean("100", 100))
        // The last time option carries the value 0, and it is stored exactly like the others.
        mPracticeTimeList.add(TestModeBean("不限", 0))
    }

    /**
     * Re-entered from every tap handler. Each call makes three new adapters with the updated
     * values. For example, tapping "20" sets `mPracticeCount` to 20, then `adapter1` becomes
     * `PracticeTypeAdapter(20)`.
     */
    private fun initRv() {
        // `INVISIBLE` keeps the card's space in the layout, so the screen does not shift when the
        // mode changes.
        if (mPracticeMode == 0) {
            getContentView().findViewById<CardView>(R.id.cv_practice_time).visibility = View.VISIBLE
        } else {
            getContentView().findViewById<CardView>(R.id.cv_practice_time).visibility = View.INVISIBLE
        }

        val adapter = PracticeTypeAdapter(mPracticeMode)
        adapter.setNewData(mPracticeModeList)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            // Changing the mode re-runs `initRv`, which is what shows or hides the time card.
            mPracticeMode = item.mValue
            initRv()
        }
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_mode).adapter = adapter

        val adapter1 = PracticeTypeAdapter(mPracticeCount)
        adapter1.setNewData(mPracticeCountList)
        adapter1.setOnItemClickListener { _, _, position ->
            val item = adapter1.getItem(position) ?: return@setOnItemClickListener
            mPracticeCount = item.mValue
            initRv()
        }
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_count).adapter = adapter1

        val adapter2 = PracticeTypeAdapter(mPracticeTime)
        adapter2.setNewData(mPracticeTimeList)
        adapter2.setOnItemClickListener { _, _, position ->
            val item = adapter2.getItem(position) ?: return@setOnItemClickListener
            mPracticeTime = item.mValue
            initRv()
        }
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_practice_time).adapter = adapter2
    }

}
