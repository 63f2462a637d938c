/*
 * Shows a read-only list of gift book titles, one row per string, with a back button that pops the
 * page. newInstance stores the list in the arguments under KEY_BOOK_LIST, and initView reads it
 * back with the same key.
 */
package com.cylavia.course.ui.offline_course_detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.ui.offline_course_detail.adapter.OfflineCourseDetailGiftBookAdapter

class OfflineCourseDetailGiftBookDelegate : SwipeBackBaseDelegate() {
    companion object {
        const val KEY_BOOK_LIST = "KEY_BOOK_LIST"
        fun newInstance(books: ArrayList<String>): OfflineCourseDetailGiftBookDelegate {
            val obj = OfflineCourseDetailGiftBookDelegate()
            val bundle = Bundle()
            bundle.putStringArrayList(KEY_BOOK_LIST, books)
            obj.arguments = bundle
            return obj
        }
    }

    override fun setContentView() = R.layout.delegate_offline_course_book

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        // Missing arguments or a missing key yield an empty list, so the page opens with no rows
        // instead of failing.
        val books = arguments?.getStringArrayList(KEY_BOOK_LIST) ?: ArrayList()
        contentView.findViewById<RecyclerView>(R.id.rv_books).apply {
            layoutManager = LinearLayoutManager(this@OfflineCourseDetailGiftBookDelegate.context)
            val adapter = OfflineCourseDetailGiftBookAdapter()
            // The adapter gets the list before it is attached, so the first layout already has
            // every title.
            adapter.setNewData(books)
            this.adapter = adapter
        }
    }
}
