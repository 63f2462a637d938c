/*
 * Extends NetCallBacks so that, only when needLoader is true, a loading dialog is shown for
 * delegate when a request starts and stopped when it finishes.
 */
package com.cylavia.core.net

import com.lzy.okgo.request.base.Request
import com.cylavia.core.ui.loader.LoaderDialog

/**自动显示loader的回调*/
abstract class LoaderNetCallBacks<T>(private val delegate: Any?, private val needLoader: Boolean) : NetCallBacks<T>() {
    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
        if (needLoader) LoaderDialog.showLoading(delegate)
        super.onStart(request)
    }

    override fun onFinish() {
        super.onFinish()
        if (needLoader) LoaderDialog.stopLoading()
    }

}
