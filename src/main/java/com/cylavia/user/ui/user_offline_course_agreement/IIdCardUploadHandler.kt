package com.cylavia.user.ui.user_offline_course_agreement

/**
 * The presenter reports the upload result here; success adds the card's name, number and sex.
 */
interface IIdCardUploadHandler {
    fun onUploadImageSuccess(
        isFont: Boolean,
        url: String,
        name: String,
        idCardNo: String,
        sex:String
    )

    fun onUploadImageFail(msg: String)
}
