/*
 * Holds a process-wide Application reference, null until something assigns it.
 */
package cpm.nzh.common.app

import android.app.Application

object  App {
    var mApplication:Application? = null
}
