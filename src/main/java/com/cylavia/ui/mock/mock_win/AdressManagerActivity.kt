/*
 * Hosts UserAddressChooseDelegate, created with argument 1, as the root fragment of a
 * ProxyActivity over a transparent status bar; MockWinningActivity opens it so the winner can pick
 * a delivery address.
 */
package com.cylavia.ui.mock.mock_win

import android.os.Bundle

import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.login.ui.address.UserAddressChooseDelegate
import com.cylavia.player.R

import me.yokeyword.fragmentation.ISupportFragment

class AdressManagerActivity : ProxyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透明状态栏
        TransparentStatusBarUtils.setTransparent(this)
        // 初始化视图
        initContainer(savedInstanceState)
    }

    private fun initContainer(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_luckydraw)
        // Only a fresh start adds the root fragment; after recreation the saved fragment state is
        // restored, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, setRootDelegate())
        }
    }

    /**
     * 设置根Fragment
     */
    private fun setRootDelegate(): ISupportFragment {
        return UserAddressChooseDelegate.newInstance(1)
    }
}
