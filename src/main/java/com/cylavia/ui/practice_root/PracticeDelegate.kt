/*
 * Shows a practice screen whose pager holds one PracticeSubFragment page per category of the
 * currently chosen intent, with the tabs drawn by the base class's MagicIndicator. The header
 * shows the intent, area, paper class and subject names read from IntentUtils, and it opens the
 * intent chooser or the search page through the parent support fragment. The scan button sends a
 * local broadcast when the scan permissions are held; otherwise it asks an IRequestPermission
 * handler to request them. When the intent changes, onIntentChange redraws the header and, once
 * the view exists, reruns the lazy data load.
 */
package com.cylavia.ui.practice_root

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.IndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomTopIntentLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.permission.PermissionUtils
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils
import com.cylavia.practice.R
import com.cylavia.ui.practice_root.parcticesearch.PracticeSearchDelegate

import net.lucode.hackware.magicindicator.MagicIndicator

import pub.devrel.easypermissions.EasyPermissions

class PracticeDelegate constructor(permission: IRequestPermission? = null) : IndicatorWithViewPagerBaseDelegate(),
    IRefreshIntent {

    /**
     * Holds a permission handler only when one was given to the constructor, so it must be checked
     * with isInitialized before use.
     */
    lateinit var _myInterface: IRequestPermission

    init {
        // When no permission handler is passed, _myInterface stays unset and the scan click
        // without permission asks a parent fragment or activity that implements IRequestPermission.
        permission?.let { _myInterface = permission }
    }

    override fun setContentView() = R.layout.delegate_practice

    override fun setIndicatorContainer() = contentView.findViewById<MagicIndicator>(R.id.mi_practice_type)

    override fun setViewPager() = contentView.findViewById<ViewPager>(R.id.vp_practice)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so that the header starts below the
        // status bar.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        // Passes true because mIsViewCreated may not be set yet while initView runs, and the
        // header must still be filled on first load.
        refreshTopIntentLayout(true)
        contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setOnClickListener {
            parentSupportFragment?.start(ChooseIntentManageDelegate.newInstance(true))
        }

        contentView.findViewById<ImageView>(R.id.iv_qr_scan).setOnClickListener {
            // Uses the spread operator to pass the permission array as varargs; every permission
            // must be held before the broadcast is sent.
            if (EasyPermissions.hasPermissions(requireContext(), *PermissionUtils.getPermissions3())) {
                sendLocalBroadcast("INTENT_FILTER_QR_SCAN")
            } else {
                if (::_myInterface.isInitialized) {
                    _myInterface.onScanPermission()
                } else {
                    (parentFragment as? IRequestPermission ?: activity as? IRequestPermission)?.onScanPermission()
                }
            }
        }
        contentView.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            parentSupportFragment?.start(PracticeSearchDelegate.newInstance())
        }
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val ids = IntentUtils.getIntentManageIds()
        // With ids [2, 5, -1], findLast gives 5 and indexOf gives 1; when ids[0] is 1, slot 1 is
        // always used; an index of 0 or below adds no pages.
        val index = if (ids[0] == 1) 1 else ids.indexOf(ids.findLast {
            it != -1
        })
        if (index > 0) {
            IntentUtils.getIntentChildManageById(ids[index])?.let {
                val catigroyIds = it.fkCategroyId
                val catigroyNames = it.fkCategroyName
                if (!catigroyIds.isNullOrEmpty() && !catigroyNames.isNullOrEmpty()) {
                    // Ids and names are split on commas and paired only by position, so each id
                    // piece must parse as an Int, and both strings need the same number of pieces.
                    catigroyIds.split(",").forEach { subId ->
                        fragments.add(PracticeSubFragment.newInstance(subId.toInt()))
                    }
                    titles.addAll(catigroyNames.split(","))
                }
            }
        }
    }

    fun refreshTopIntentLayout(isFirstLoad: Boolean = false) {
        // The view's content exists only after creation, unless this is the first call from
        // initView.
        if (mIsViewCreated || isFirstLoad) {
            contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setIntentAndArea(
                IntentUtils.getIntentAreaName(),
                IntentUtils.getIntentManageName(),
                IntentUtils.getPaperClassNameByCode(),
                IntentUtils.getPaperSubjectNameByCode()
            )
        }
    }

    fun refreshCategory() {
        if (mIsViewCreated) {
            // Casts every child fragment, so each child must be a PracticeSubFragment.
            childFragmentManager.fragments.forEach { (it as PracticeSubFragment).refreshCategoryData() }
        }
    }

    interface IRequestPermission {
        fun onScanPermission()
        fun onScanPermission33()
    }

    /**
     * 意向类型发生变化
     */
    override fun onIntentChange() {
        refreshTopIntentLayout()
        // Reloads only when the view exists; before that, the header refresh above is skipped too.
        if (mIsViewCreated) initLazyData(null)
    }
}
