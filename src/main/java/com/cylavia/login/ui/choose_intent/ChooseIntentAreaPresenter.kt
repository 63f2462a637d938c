/*
 * Uploads the user's locally saved intent to the server. It runs only when IntentUtils reports an
 * intent. It posts the user id, three ids from the manage id list and the saved area id. A
 * successful result is ignored.
 */
package com.cylavia.login.ui.choose_intent

import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.utils.IntentUtils

/**
 * 描述：选择考试地区
 */
class ChooseIntentAreaPresenter(private val delegate: ChooseIntentAreaDelegate) : IBasePresenter {

    /**
     * 保存用户意向
     */
    fun saveUserIntent() {
        // Without a stored intent, no request is sent and the call does nothing.
        if (IntentUtils.checkHasIntent()) {
            // Indexes 0, 1 and 2 are read as exam type, grade and subject, so the list must hold
            // at least three entries.
            val ids = IntentUtils.getIntentManageIds()
            // The request is tagged with the delegate, the key OkGo uses when requests are
            // cancelled by tag.
            OkGo.post<Any>(Address.TeacherAddress.URL_SAVE_USER_INTENT)
                .tag(delegate)
                .params("intentionInfoUserId", SpUtils.readUserId())
                .params("intentionInfoExamTypeId", ids[0])
                .params("intentionInfoGradeId", ids[1])
                .params("intentionInfoSubjectId", ids[2])
                .params("intentionInfoAreaId", IntentUtils.getIntentAreaId())
                .execute(object : NetCallBacks<Any>() {
                    // Success needs no handling here, because the data was already saved locally
                    // before the upload.
                    override fun onResult(result: Any) {
                        // 保存成功
                    }
                })
        }
    }
}
