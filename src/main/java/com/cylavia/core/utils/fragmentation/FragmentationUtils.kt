/*
 * Walks back through the fragment stack one quiet pop at a time until the top fragment matches the
 * target, then runs the optional extra work once. Between checks it waits 300 ms on the main
 * thread.
 */
package com.cylavia.core.utils.fragmentation

import androidx.fragment.app.FragmentManager

import com.cylavia.core.utils.thread.ThreadUtils

import me.yokeyword.fragmentation.SupportFragment
import me.yokeyword.fragmentation.SupportHelper

object FragmentationUtils {


    /**
     * 从当前Fragment开始一直返回到给定的目标Fragment
     * 如果栈顶不是要返回的目标Fragment，则静默出栈，并在主线程延迟300毫秒后继续检查
     * [targetClass] 返回的目标Class
     * [fragmentManager] 当前Fragment管理器
     * [extraWork] 到达目标Fragment后执行的操作
     */
    fun <T : SupportFragment> returnToTargetFragment(targetClass: Class<T>, fragmentManager: FragmentManager?, extraWork: Runnable?) {
        val topFragment = SupportHelper.getTopFragment(fragmentManager)

        // Matches on the simple class name only, so a same-named class from another package also
        // counts as the target.
        if (topFragment.javaClass.simpleName == targetClass.simpleName) {
            extraWork?.run()
        } else {
            topFragment.supportDelegate.popQuiet()

            ThreadUtils.runOnUIThreadDelay(Runnable { returnToTargetFragment(targetClass, fragmentManager, extraWork) },300)
        }
    }
}
