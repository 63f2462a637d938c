/*
 * Hosts the user address chooser in a window anchored to the bottom of the screen that closes on
 * an outside touch. The chooser fragment is loaded as root only on a fresh start.
 */
package com.cylavia.player.ui.luckydarw

import android.os.Bundle
import android.view.Gravity
import com.cylavia.core.proxy.ProxyActivity
import com.cylavia.login.ui.address.UserAddressChooseDelegate
import com.cylavia.player.R
import me.yokeyword.fragmentation.ISupportFragment

class AdressManagerDialogActivity : ProxyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 窗口置于底部，点击外部时关闭
        window.setGravity(Gravity.BOTTOM)
        setFinishOnTouchOutside(true)
        initContainer(savedInstanceState)
    }

    private fun initContainer(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_luckydraw)

        // A non-null saved state means the framework is restoring the fragment itself, so loading
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(
                R.id.fl_container,
                setRootDelegate()
            )
        }
    }

    private fun setRootDelegate(): ISupportFragment {
        return UserAddressChooseDelegate.newInstance(
            1
        )
    }
}
