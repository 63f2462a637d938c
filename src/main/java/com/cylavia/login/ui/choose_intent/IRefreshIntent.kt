/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.cylavia.login.ui.choose_intent

/**
 * 意向变化时的回调
 */
interface IRefreshIntent {
    fun onIntentChange()
}
