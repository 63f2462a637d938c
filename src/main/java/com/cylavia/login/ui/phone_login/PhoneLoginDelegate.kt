/*
 * Shows the phone-login screen as a view pager with an indicator that switches between a password
 * tab and a code tab. A phone number from newInstance's arguments is passed only to the password
 * tab. After a 300 ms delay, the privacy dialog is shown if the SHOW_PRIVACY_POLICY flag, which
 * defaults to true, is still set. The dialog's result decides whether the screen closes or the
 * flag is cleared.
 */
package com.cylavia.login.ui.phone_login

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.IndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.login.R
import com.cylavia.login.ui.privacy.PrivacyRegimeDelegate
import com.cylavia.login.utils.UserLoginRegDialog

import net.lucode.hackware.magicindicator.MagicIndicator

class PhoneLoginDelegate : IndicatorWithViewPagerBaseDelegate(true) {

    override fun setContentView(): Any {
        return R.layout.delegate_phone_login
    }

    override fun setIndicatorContainer(): MagicIndicator {
        // Both lookups use contentView!!, so they throw if the base class asks for them before the
        // content view exists.
        return contentView!!.findViewById(R.id.mi_login_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView!!.findViewById(R.id.vp_login_type)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // With no arguments or no stored phone, the tab gets an empty string, and the password tab
        // then leaves its field alone.
        val phone = arguments?.getString(KEY_PRE_PHONE) ?: ""
        val fragmentList = PhoneLoginPasswordFragment.newInstance(phone)
        val loginCode = PhoneLoginCodeFragment.newInstance()
        // Fragments and titles are added in matching order: page 0 is password login and page 1 is
        // code login. Reordering one list without the other mislabels the tabs.
        fragments.add(fragmentList)
        fragments.add(loginCode)
        titles.add("账号密码登录")
        titles.add("验证码登录")
    }

    override fun doExtraLazyWork(savedInstanceState: Bundle?) {
        ThreadUtils.runOnUIThreadDelay({
            // The context is checked again inside the delayed task, because the fragment may have
            // been detached during the 300 ms wait.
            if (context != null && SpUtils.readBoolean(SpType.SHOW_PRIVACY_POLICY, true)) {
                UserLoginRegDialog(context!!, object : UserLoginRegDialog.ResultListener {
                    override fun result(result: Int) {
                        when (result) {
                            // Result 0 closes the screen without clearing the flag, so the dialog
                            // appears again next time.
                            0 -> {
                                pop()
                            }
                            // Result 2 opens the privacy page and clears the flag. Any other
                            // result only clears the flag.
                            2 -> {
                                val delegate = PrivacyRegimeDelegate.newInstance()
                                start(delegate)
                                SpUtils.save(SpType.SHOW_PRIVACY_POLICY, false)
                            }
                            else -> {
                                SpUtils.save(SpType.SHOW_PRIVACY_POLICY, false)
                            }
                        }
                    }
                }).show()
            }
        }, 300)
    }

    companion object {
        const val KEY_PRE_PHONE = "KEY_PRE_PHONE"

        fun newInstance(phone: String = ""): PhoneLoginDelegate {
            val delegate = PhoneLoginDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_PRE_PHONE, phone)
            delegate.arguments = bundle
            return delegate
        }
    }
}
