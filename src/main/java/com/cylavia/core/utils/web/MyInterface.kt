package com.cylavia.core.utils.web

import android.util.Log
import android.webkit.JavascriptInterface
import com.cylavia.teacher.MainActivity
import com.cylavia.core.model.OutLinkEvent
import cpm.nzh.common.manager.ActivityStack
import cpm.nzh.common.utils.TextUtil
import org.greenrobot.eventbus.EventBus

class MyInterface {

    // Message format from the page: "type,id"
    @JavascriptInterface
    fun postMessage(msg: String) {
        // A non-numeric type makes toInt() throw.
        val split: List<String> = msg.split(",")
        val outLinkEvent = OutLinkEvent()
        // Every type that MainDelegate handles needs the id, so a message without one posts nothing.
        val id = split.getOrNull(1)
        if (id.isNullOrEmpty()) return
        outLinkEvent.id = id
        if (TextUtil.isNotEmpty(split[0])) {
            outLinkEvent.type = split[0].toInt()
        }
        if (ActivityStack.getInstance().contains(MainActivity::class.java)) {
            MainActivity().finish()
        }
        // Posted sticky, so a subscriber registered after this call still receives the event.
        EventBus.getDefault().postSticky(outLinkEvent)
        Log.e("postMessage",msg.toString())
    }
}
