/*
 * Loads and edits a user's profile over HTTP with OkGo and reports every outcome back through
 * callbacks on the UserInfoDelegate passed in. Profile fetch and field edits are single
 * asynchronous posts. Name edits are screened locally before anything is sent. Image upload runs
 * as a chain: validate file names, optionally rename the files after the user confirms, compress
 * each one, then post them one by one on a background thread. The upload succeeds only if every
 * image got a non-blank reply.
 */
package com.cylavia.user.ui.user_info

import android.app.AlertDialog
import android.graphics.Bitmap
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.user.model.UserInfoBean
import java.io.File
import java.util.Date

/**
 * Description：我的个人资料业务Presenter
 */
class UserInfoPresenter(private val delegate: UserInfoDelegate) : IBasePresenter {

    /**
     * 获取个人资料信息
     */
    fun getUserInfo(userId: Int) {
        // The request is tagged with the delegate, and the sign parameter is read from stored
        // preferences on every call rather than cached.
        OkGo.post<Model<UserInfoBean>>(Address.TeacherAddress.URL_USER_INFO)
                .params("userId", userId)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .tag(delegate)
                .execute(object : NetCallBacks<Model<UserInfoBean>>() {

                    // Success needs both the server's success flag and a non-null userExpandDto; a
                    // successful reply with no entity still goes to the failure callback with the
                    // server's message.
                    override fun onResult(result: Model<UserInfoBean>) {
                        val entity = result.entity
                        val userExpandDto = entity?.userExpandDto
                        if (result.success && userExpandDto != null) {
                            delegate.onGetUserInfoSuccess(userExpandDto)
                        } else {
                            delegate.onGetUserInfoFail(result.message)
                        }
                    }

                    // Transport failures replace any server message with a fixed network-error
                    // text.
                    override fun onError(response: Response<Model<UserInfoBean>>?) {
                        delegate.onGetUserInfoFail("网络错误")
                    }

                })
    }

    /**
     * 保存用户头像
     */
    fun saveUserHead(userId: Int, headUrl: String) {
        // This request has no tag.
        OkGo.post<Any>(Address.TeacherAddress.URL_USER_INFO_HEAD_CHANGE)
                .params("userId", userId)
                .params("avatar", headUrl)
                .execute(object : LoaderNetCallBacks<Any>(delegate, true) {

                    // The response body is ignored, and the delegate gets back the headUrl the
                    // caller sent, not anything parsed from the server.
                    override fun onResult(result: Any) {
                        delegate.onChangeUserHeadSuccess(headUrl)
                    }

                    override fun onError(response: Response<Any>?) {
                        delegate.onChangeUserInfoFail("网络错误")
                    }

                })
    }

    /**
     * 保存用户性别
     */
    fun saveUserSex(userId: Int, sex: Int) {
        OkGo.post<Any>(Address.TeacherAddress.URL_USER_INFO_CHANGE)
                .params("user.id", userId)
                .params("user.gender", sex)
                .execute(object : LoaderNetCallBacks<Any>(delegate, true) {

                    // The sex value passed in is echoed back, so the delegate's state changes only
                    // after the server call completes.
                    override fun onResult(result: Any) {
                        delegate.onChangeUserInfoSuccess(sex)
                    }

                    override fun onError(response: Response<Any>?) {
                        delegate.onChangeUserInfoFail("网络错误")
                    }

                })
    }

    /**
     * 保存用户真实姓名
     */
    fun saveUserRealName(userId: Int, realName: String) {
        // Input that fails the marker check never reaches the network and fails at once with an
        // illegal-content message.
        if (CommonUtils.checkInputWithoutMarker(realName)) {
            OkGo.post<Any>(Address.TeacherAddress.URL_USER_INFO_CHANGE)
                    .params("user.id", userId)
                    .params("user.realname", realName)
                    .tag(delegate)
                    .execute(object : LoaderNetCallBacks<Any>(delegate, true) {

                        override fun onResult(result: Any) {
                            delegate.onChangeUserRealNameSuccess(realName)
                        }

                        override fun onError(response: Response<Any>?) {
                            delegate.onChangeUserInfoFail("网络错误")
                        }

                    })
        } else {
            delegate.onChangeUserInfoFail("输入内容非法（包含表情符号等）")
        }
    }

    /**
     * 保存用户昵称
     */
    fun saveUserNickName(userId: Int, nickName: String) {
        if (CommonUtils.checkInputWithoutMarker(nickName)) {
            OkGo.post<Any>(Address.TeacherAddress.URL_USER_INFO_CHANGE)
                    .params("user.id", userId)
                    .params("user.nickname", nickName)
                    .tag(delegate)
                    .execute(object : LoaderNetCallBacks<Any>(delegate, true) {

                        // Like the other edits, success reports the locally supplied value.
                        override fun onResult(result: Any) {
                            delegate.onChangeUserNickNameSuccess(nickName)
                        }

                        override fun onError(response: Response<Any>?) {
                            delegate.onChangeUserInfoFail("网络错误")
                        }

                    })
        } else {
            delegate.onChangeUserInfoFail("输入内容非法（包含表情符号等）")
        }
    }

    /**
     * 上传图片名是否合法
     *
     * @return true 正常 false 非法
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // Null or empty lists count as valid. Because && binds tighter than ||, a character is
        // rejected when it is a control code other than tab (≤31) or is 127 and above. For
        // example, 'é' (233) fails the check, while a plain ASCII name passes.
        mSelImageList?.forEach {
            it.path.forEach { char ->
                if (char.toInt() <= 31 && char != '\t' || char.toInt() >= 127) {
                    // 控制字符或非 ASCII 字符
                    return false
                }
            }
        }
        return true
    }

    /**
     * 上传图片
     */
    fun uploadPics(images: ArrayList<ImageItem>?) {
        // No images means immediate success with an empty list, with no dialog or network use.
        if (images == null || images.isEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf())
            return
        }

        if (checkImageName(images)) {
            uploadPicsTask(images)
            return
        }

        // Cancelling the dialog notifies the delegate of nothing, so the caller gets neither
        // callback. The !! throws if the delegate has no context.
        AlertDialog.Builder(delegate.context!!)
                .setTitle("提示")
                .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    changeImageName(images)
                    // Upload runs after renaming even if some renames failed; those items keep
                    // their old paths.
                    uploadPicsTask(images)
                }
                .show()
    }

    /**
     * 修改图片文件名
     */
    private fun changeImageName(images: ArrayList<ImageItem>?) {
        // Each file is renamed to "32Cache", the current millis, "_" and its index, keeping its
        // folder and extension. For example, /sd/DCIM/a€.jpg at index 0 becomes
        // /sd/DCIM/32Cache<millis>_0.jpg.
        images?.forEachIndexed { index, it ->
            try {
                val path = it.path
                // A path with no separator or no dot makes substring throw. The catch skips that
                // item and leaves it unchanged.
                val fileFolder = path.substring(0, path.lastIndexOf(File.separator))
                val ext = path.substring(path.lastIndexOf("."), path.length)

                val newName = "32Cache" + Date().time + "_" + index
                val newFile = File(path)
                val newFile2 = File(fileFolder + File.separator + newName + ext)
                // The ImageItem is updated only after a successful rename, so path and file stay
                // in step.
                if (!newFile.renameTo(newFile2)) return@forEachIndexed
                it.path = newFile2.absolutePath
                it.name = newName
                FileUtils.refreshPhoto(newFile2.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开启异步子线程上传多个图片
     */
    private fun uploadPicsTask(images: ArrayList<ImageItem>) {
        // The loading dialog is shown on the calling thread before work moves off it. It is closed
        // in the UI-thread block below.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val successImages = ArrayList<String>()
            images.forEach {
                try {
                    // Each image is compressed and then posted with a blocking execute, so uploads
                    // run in sequence. Any exception only drops that image from successImages.
                    val path = it.path
                    val imageFile = zipBitmap(path)

                    val response = OkGo.post<Any>(Address.TeacherAddress.URL_UPLOAD_IMAGE)
                            .tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", imageFile, imageFile.name)
                            .tag(delegate)
                            .execute()
                    // A reply counts only if it is HTTP-successful and has a non-blank body, which
                    // is formatted into the stored URL.
                    val body = response.body?.string()
                    if (response.isSuccessful && !body.isNullOrBlank()) {
                        successImages.add(ImageUtils.formatImageUrl(body))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Partial success is treated as failure. With 3 images and 2 replies, the delegate
                // receives the original images list and the error text.
                if (successImages.size == images.size) {
                    delegate.onUploadImagesSuccess(successImages)
                } else {
                    delegate.onUploadImagesFail(images, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * 压缩图片
     */
    private fun zipBitmap(path: String): File {
        // Decoding and resizing are delegated to ImageUtils with the given limits.
        val bitmap: Bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)

        // The compressed copy is written beside the source with "_zip" before the extension, for
        // example /sd/DCIM/p.jpg gives /sd/DCIM/p_zip.jpg. A path without a dot throws here, which
        // the caller's catch absorbs.
        val isPath = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val isName = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val isExt = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(bitmap, isPath, "$isName" + "_zip$isExt")
    }

}
