package com.cylavia.teacher

import android.os.Bundle
import android.widget.FrameLayout
import com.cylavia.core.proxy.ProxyActivity
import cpm.nzh.common.manager.ActivityStack

/**
 * The app's main screen: hosts MainDelegate (the five tabs) as its root delegate, and every
 * delegate the tabs start. It stays in ActivityStack so that a web link or a push can find it.
 */
class MainActivity : ProxyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.fl_main_container
        setContentView(container)
        // After a re-creation the fragment manager restores the delegates itself.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_main_container, MainDelegate())
        }
        ActivityStack.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }
}
