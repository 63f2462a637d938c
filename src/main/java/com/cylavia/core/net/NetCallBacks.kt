/*
 * Wraps the OkGo callback so that response bodies are parsed from JSON into T and usable results
 * reach onResult. convertResponse reads T from the subclass's generic declaration. onSuccess and
 * onCacheSuccess hand non-null bodies to onResult, and send null bodies or exceptions thrown by
 * onResult to onError. onStart and onFinish do nothing here, so subclasses can add steps around
 * their super calls.
 */
package com.cylavia.core.net

import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request
import okhttp3.Response
import java.lang.reflect.ParameterizedType
import java.sql.SQLException

/**okGo Callback回调封装*/
abstract class NetCallBacks<T> : AbsCallback<T>() {

    override fun convertResponse(response: Response?): T? {
        // T is read from the direct superclass declaration, so the concrete subclass must supply a
        // concrete type argument there; for example, object : NetCallBacks<User>() yields User.
        val type = javaClass.genericSuperclass ?: return null
        val parameterizedType = type as ParameterizedType
        val genericType = parameterizedType.actualTypeArguments[0]
        val body = response?.body ?: return null
        val jsonReader = JsonReader(body.charStream())
        val data = try {
            Convert.fromJson<T>(jsonReader, genericType)
        } finally {
            // Closed once the reader is done with the body, whether or not parsing succeeded.
            response.close()
        }
        return data
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {

    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<T>?) {
        if (response?.body() != null) {
            try {
                onResult(response.body())
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onError(response)
    }

    override fun onCacheSuccess(response: com.lzy.okgo.model.Response<T>?) {
        if (response?.body() != null) {
            try {
                onResult(response.body())
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onError(response)
    }

    @Throws(SQLException::class)
    abstract fun onResult(result: T)

    override fun onFinish() {

    }
}
