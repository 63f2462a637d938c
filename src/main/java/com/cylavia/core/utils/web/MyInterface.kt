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
        // A message with no comma makes split[1] throw, and a non-numeric type makes toInt()
        // throw.
        val split: List<String> = msg.split(",")
        val outLinkEvent = OutLinkEvent()
        if (TextUtil.isNotEmpty(split[1])) {
            outLinkEvent.id = split[1]
        }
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
