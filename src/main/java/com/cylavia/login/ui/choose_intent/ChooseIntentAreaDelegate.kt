/*
 * Lets the user pick one exam area from a three-column grid. On data init it reads the cached area
 * id and area list from IntentUtils and marks the matching item. Taps then move the single
 * selection and update mIntentAreaId. Next refuses to proceed without a choice. Otherwise it
 * stores the id locally, has the presenter upload the intent, pops, and sends the local broadcast
 * "INTENT_FILTER_CHANGE_INTENT". Back replaces this screen with the intent manage screen, passing
 * the inverted first-enter flag.
 */
package com.cylavia.login.ui.choose_intent

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.UserIntentBean
import com.cylavia.login.ui.choose_intent.adapter.ChooseIntentAreaAdapter
import com.cylavia.login.utils.IntentUtils

/**
 * 描述：选择考试地区
 */
class ChooseIntentAreaDelegate : MVPBaseDelegate<ChooseIntentAreaPresenter>() {

    companion object {
        /**
         * Argument key for the first-entry flag. Only the back button reads it.
         */
        const val KEY_IS_FIRST_ENTER = "KEY_IS_FIRST_ENTER"
        const val COL_COUNT = 3

        fun newInstance(isFirstEnter: Boolean): ChooseIntentAreaDelegate {
            val delegate = ChooseIntentAreaDelegate()
            val args = Bundle()
            args.putBoolean(KEY_IS_FIRST_ENTER, isFirstEnter)
            delegate.arguments = args
            return delegate
        }
    }

    /**
     * -1 means no area is chosen, and Next shows a toast instead of saving while it holds that
     * value.
     */
    private var mIntentAreaId = -1

    override fun setContentView(): Any = R.layout.delegate_choose_area

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes a spacer view to the status bar height so the content starts below it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // Missing arguments count as false. The manage screen then receives true, while true
            // here passes false.
            val isFirstEnter = arguments?.getBoolean(KEY_IS_FIRST_ENTER) ?: false
            startWithPop(ChooseIntentManageDelegate.newInstance(!isFirstEnter))
        }
        contentView.findViewById<SuperTextView>(R.id.tv_next).setOnClickListener {
            if (mIntentAreaId == -1) {
                ToastUtils.showToast("请选择考试地区")
            } else {
                // The id must be stored before saveUserIntent, because the presenter reads the
                // area parameter back from IntentUtils.getIntentAreaId().
                IntentUtils.saveIntentAreaId(mIntentAreaId)
                presenter.saveUserIntent()
                pop()
                sendLocalBroadcast("INTENT_FILTER_CHANGE_INTENT")
            }
        }
        (contentView.findViewById<RecyclerView>(R.id.rv_areas).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<RecyclerView>(R.id.rv_areas).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_areas).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_areas).layoutManager =
            GridLayoutManager(context, COL_COUNT)
    }

    override fun initData(presenter: ChooseIntentAreaPresenter) {
        showCache()
    }

    override fun setPresenter() = ChooseIntentAreaPresenter(this)

    /**
     * 获取本地缓存用户意向
     */
    private fun showCache() {
        // The cached id decides which item starts checked. It stays -1 when nothing was saved.
        mIntentAreaId = IntentUtils.getIntentAreaId()
        setIntentParentCategoryData(IntentUtils.getIntentAreas())
    }

    /**
     * 设置考试地区数据
     */
    private fun setIntentParentCategoryData(intentAreas: List<UserIntentBean.TeaRecruitAreaListBean>) {
        // The adapter is created once and reused, so calling this again only replaces the list and
        // the click handler.
        if (contentView.findViewById<RecyclerView>(R.id.rv_areas).adapter == null) {
            contentView.findViewById<RecyclerView>(R.id.rv_areas).adapter =
                ChooseIntentAreaAdapter()
        }
        val adapter = contentView.findViewById<RecyclerView>(R.id.rv_areas).adapter as ChooseIntentAreaAdapter
        // 初始化选中项，本地有数据就显示选中
        if (mIntentAreaId != -1) {
            // Exactly the item whose id equals the cached id is checked and all others are
            // cleared. With no cached id (-1), the isCheck flags stay as they arrived.
            intentAreas.forEach { bean ->
                bean.isCheck = bean.id == mIntentAreaId
            }
        }
        adapter.setList(intentAreas)
        // Selection is single-choice. Tapping position 2 in a four-item list sets the flags to
        // false, false, true, false and copies item 2's id into mIntentAreaId. Tapping the checked
        // item again keeps it checked, so there is no way to deselect.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, item ->
                (item as UserIntentBean.TeaRecruitAreaListBean).isCheck = index == position
                if (item.isCheck) {
                    mIntentAreaId = item.id
                }
            }
            // Every row is rebound on each tap. Change animations are turned off on this
            // RecyclerView, so rows update without a cross-fade.
            adapter.notifyDataSetChanged()
        }
    }
}
