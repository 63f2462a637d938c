/*
 * Shows a bottom dialog for picking one of a course's class options. The list marks one entry as
 * checked, the price text follows that entry, and the go button hands the selected position to a
 * listener. nowIndex is the one piece of selection state shared by the first render, the item
 * click handler and the go handler. A caller registers setOnGoClickListener to receive the chosen
 * index.
 */
package com.cylavia.module.course.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.coorchice.library.SuperTextView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.course.R
import com.cylavia.course.ui.online_course_detail.adapter.LiBaoAdapter
import com.cylavia.player.model.OnlineCourseDetailsBean

class CourseLiBaoDialog(
	context: Context,
	var mCourseInfoBean: OnlineCourseDetailsBean.CourseInfoBean
) :
	CustomBaseDialog(context) {
	override fun setDialogCancelable(): Boolean {
		return true
	}

	override fun initWindow(windowManager: WindowManager?, window: Window?) {
		// Anchors the window to the bottom and stretches it to full screen width, while its height
		// follows the content.
		window!!.setGravity(Gravity.BOTTOM)
		val lp: WindowManager.LayoutParams = window.getAttributes()
		lp.width = WindowManager.LayoutParams.MATCH_PARENT
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT
		window.setAttributes(lp)
	}

	override fun setDialogView(): View {
		val mView = LayoutInflater.from(context).inflate(
			R.layout.dialog_course_libao,
			null
		)
		mView.findViewById<TextView>(R.id.tv_name).setText(mCourseInfoBean.name)
		val list = mCourseInfoBean.eduCourseClass
		// Needs an entry at nowIndex, which is 0 on first display, so eduCourseClass must not be
		// empty here.
		mView.findViewById<TextView>(R.id.tv_price)
			.setText(list[nowIndex].courseClassPrice.toString())
		var index = 0
		// Exactly one bean ends with isCheck true, the one at nowIndex; with three classes and
		// nowIndex 1 the flags become false, true, false.
		for (bean in list) {
			bean.isCheck = index == nowIndex
			index++
		}

		mView.findViewById<RecyclerView>(R.id.recy_libao)
			.setLayoutManager(LinearLayoutManager(context))
		val mLiBaoAdapter = LiBaoAdapter()
		mView.findViewById<RecyclerView>(R.id.recy_libao).setAdapter(mLiBaoAdapter)
		mLiBaoAdapter.setList(list)
		mLiBaoAdapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
			nowIndex = position
			var index = 0
			for (bean in list) {
				bean.isCheck = index == nowIndex
				index++
			}
			mView.findViewById<TextView>(R.id.tv_price)
				.setText(list[nowIndex].courseClassPrice.toString())
			// Re-submits the same list so the adapter rebinds and the check mark moves.
			mLiBaoAdapter.setList(list)
		})

		mView.findViewById<SuperTextView>(R.id.stv_go)
			.setOnClickListener(View.OnClickListener {
				if (mOnGoClickListener != null) {
					// Only the position is passed on; the bean itself stays in
					// mCourseInfoBean.eduCourseClass.
					mOnGoClickListener!!.Go(nowIndex)
				}
			})
		return mView
	}

	var nowIndex = 0
	fun setOnGoClickListener(mOnGoClickListener: OnGoClickListener) {
		this.mOnGoClickListener = mOnGoClickListener
	}

	var mOnGoClickListener: OnGoClickListener? = null
	interface OnGoClickListener {
		fun Go(index: Int)
	}
}
