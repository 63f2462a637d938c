/*
 * Fetches user details over the network and clears the app cache directory for UserDelegate,
 * reporting every outcome through the delegate's success and fail callbacks.
 */
package com.cylavia.user.ui.user_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.model.UserInfoBean

class UserPresenter(private val delegate: UserDelegate) : IBasePresenter {

    fun getUserInfo(userId : Int) {
        // Posts the user id, an app version and the stored sign as form parameters.
        OkGo.post<Model<UserInfoBean>>(Address.TeacherAddress.URL_USER_INFO)
            .params("userId", userId)
            .params("App-Version", "2.0.2")
            .params("sign", SpUtils.readString(SpType.USER_SIGN))
            .execute(object : LoaderNetCallBacks<Model<UserInfoBean>>(delegate, false) {

                // Transport-level errors are reported with a fixed network-error message rather
                // than any server text.
                override fun onError(response: Response<Model<UserInfoBean>>) {
                    delegate.onGetUserInfoFail("网络错误")
                }

                override fun onResult(result: Model<UserInfoBean>) {
                    val student = result.entity?.userExpandDto
                    // The call counts as a success only when the success flag is set and
                    // userExpandDto is present; otherwise the server's message is shown.
                    if (result.success && student != null) {
                        delegate.onGetUserInfoSuccess(
                            student
                        )
                    } else {
                        delegate.onGetUserInfoFail(result.message)
                    }
                }
            })
    }

    fun cleanSystemCache() {
        try {
            val cacheFile = Core.getApplicationContext().cacheDir
            // The size is measured before the directory is deleted; any exception is only printed,
            // so no toast appears.
            val folderSize = FileUtils.getFolderSize(cacheFile)
            FileUtils.deleteDir(cacheFile.path)
            delegate.onCleanSystemCacheSuccess(folderSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
