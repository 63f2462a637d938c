/*
 * The user-profile screen shows nickname, real name, gender, phone and avatar, using fresh server
 * data when it has it and values cached in SpUtils otherwise. Taps open dialogs, the image picker
 * or child screens, and their results go to UserInfoPresenter, which reports back through the
 * on…Success and on…Fail methods. Each success handler writes the new value to SpUtils before
 * calling refreshUserInfo with no argument, so after an edit the view is redrawn from storage.
 * Avatar and nickname changes set a flag that makes onDestroyView broadcast refresh notices to
 * other pages.
 */
package com.cylavia.user.ui.user_info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.ui.CustomChooseItemDialog
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.ui.address.UserAddressManageDelegate
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.user.R

/**
 * Description 用户信息页
 */
class UserInfoDelegate: SwipeBackMVPBaseDelegate<UserInfoPresenter>() {

    // 标记是否需要发送广播通知刷新相关页面
    private var mNeedBroadcastChange = false

    /**
     * Request codes passed to startForResult and matched again in onFragmentResult, so the text
     * returned by the shared edit page is saved to the right field.
     */
    companion object {
        // 请求码
        const val REQUEST_FOR_NICK_NAME = 10001 // 更改昵称
        const val REQUEST_FOR_REAL_NAME = 10002 // 更改姓名

        fun newInstance() = UserInfoDelegate()
    }

    override fun setContentView() = R.layout.delegate_user_info

    /**
     * Only wires up click handlers. Content is filled in later, by initData and by the presenter
     * callbacks.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // 标题栏
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

        // 更改头像
        contentView.findViewById<LinearLayout>(R.id.ll_user_head_container).apply {
            // Both picker paths set single-image mode and cropping on the shared ImagePicker
            // instance before ImageGridActivity starts. The chosen image comes back through
            // onActivityResult.
            setOnClickListener {
                // 选择头像
                CustomAddPicSelectDialog(this@UserInfoDelegate.context).apply {
                    setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
                        // This fragment is passed as the launcher, so the result goes to this
                        // delegate's onActivityResult and not to the host activity.
                        override fun onTakePhotoClick() {
                            // 设置选择模式
                            ImagePicker.getInstance().setMultiMode(false) // 单选模式
                            ImagePicker.getInstance().setCrop(true) // 裁剪

                            // 打开相机
                            ImageGridActivity.startTakePhotoAction(this@UserInfoDelegate)

                        }

                        override fun onViewAlbumClick() {
                            // 设置选择模式
                            ImagePicker.getInstance().setMultiMode(false) // 单选模式
                            ImagePicker.getInstance().setCrop(true) // 裁剪

                            // 打开相册
                            ImageGridActivity.startViewAlbumAction(this@UserInfoDelegate)
                        }

                        override fun onCancelClick() {
                            // Cancel only closes the dialog and changes no state.
                            dismiss()
                        }

                    })
                    show()
                }
            }
        }

        // 昵称
        contentView.findViewById<LinearLayout>(R.id.ll_nick_name_container).apply {
            // The cached nickname is given to the edit page as its starting text. The edited value
            // comes back in onFragmentResult under REQUEST_FOR_NICK_NAME.
            setOnClickListener {
                // 编辑昵称填写页
                startForResult(ChangeUserInfoDelegate.newInstance(
                    "修改昵称",
                    SpUtils.readString(SpType.USER_NICK_NAME)), REQUEST_FOR_NICK_NAME)
            }
        }

        // 修改密码
        contentView.findViewById<LinearLayout>(R.id.ll_change_password_container).apply {
            setOnClickListener {
                // Started without a request code, so nothing on this screen waits for a result
                // from the password page.
                start(UserInfoChangePasswordDelegate.newInstance()) // 修改密码页
            }
        }

        // 姓名
        contentView.findViewById<LinearLayout>(R.id.ll_real_name_container).apply {
            // Works the same way as the nickname row, using the cached real name and
            // REQUEST_FOR_REAL_NAME.
            setOnClickListener {
                // 编辑姓名填写页
                startForResult(ChangeUserInfoDelegate.newInstance(
                    "修改姓名",
                    SpUtils.readString(SpType.USER_REAL_NAME)), REQUEST_FOR_REAL_NAME)
            }
        }

        // 性别
        contentView.findViewById<LinearLayout>(R.id.ll_sex_container).apply {
            setOnClickListener {
                // The chosen item's id is sent straight to the presenter. The label changes only
                // after onChangeUserInfoSuccess has stored the new value.
                CustomChooseItemDialog(this@UserInfoDelegate.context,"选择性别",
                    CustomChooseItemDialog.ChooseItemType.TYPE_SEX)
                    .setOnItemClickListener { bean ->
                        presenter.saveUserSex(SpUtils.readUserId(), bean.id)
                    }
                    .show()
            }
        }

        // 收货地址
        contentView.findViewById<LinearLayout>(R.id.ll_address_container).apply {
            setOnClickListener {
                start(UserAddressManageDelegate.newInstance(0))
            }
        }

        // 口味
        contentView.findViewById<LinearLayout>(R.id.ll_flavour_container).apply {
            setOnClickListener {
                start(ChooseIntentManageDelegate.newInstance(true))
            }
        }
    }

    /**
     * Cached values are drawn first so the screen is filled in at once. The network request then
     * replaces them through onGetUserInfoSuccess, or shows a toast through onGetUserInfoFail.
     */
    override fun initData(presenter: UserInfoPresenter) {
        // 刷新用户信息
        refreshUserInfo()

        // 获取用户信息
        presenter.getUserInfo(SpUtils.readUserId())
    }

    override fun setPresenter() = UserInfoPresenter(this)

    /**
     * 刷新用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo(userInfo: UserInfoDetailsBean? = null) {
        // Does nothing until the view exists. Each field takes the server value when it is
        // non-null and the cached value otherwise. With no argument, as after an edit, every field
        // is read from storage.
        if (mIsViewCreated) {
            // 昵称
            contentView.findViewById<TextView>(R.id.tv_nick_name)
                .text = userInfo?.nickname ?: SpUtils.readString(SpType.USER_NICK_NAME)

            // 姓名
            contentView.findViewById<TextView>(R.id.tv_real_name)
                .text = userInfo?.realname ?: SpUtils.readString(SpType.USER_REAL_NAME)

            // 性别
            val sex = userInfo?.gender ?: SpUtils.readInt(SpType.USER_SEX)
            // Only 0 shows 男. Any other value shows 女, so a gender of 1 or 2 both display 女.
            if (sex == 0) {
                // 男
                contentView.findViewById<TextView>(R.id.tv_sex).text = "男"
            } else {
                // 女
                contentView.findViewById<TextView>(R.id.tv_sex).text = "女"
            }

            // 用户头像
            ImageUtils.loadHeadImage(
                context,
                userInfo?.avatar ?: SpUtils.readString(SpType.USER_HEAD),
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head)
            )
        }
    }

    /**
     * 获取用户信息成功
     */
    fun onGetUserInfoSuccess(userInfo: UserInfoDetailsBean) {
        // 电话
        contentView.findViewById<TextView>(R.id.tv_phone).text = userInfo.mobile ?: SpUtils.readString(
            SpType.USER_PHONE)

        // 刷新用户信息
        refreshUserInfo(userInfo)

        // 发送广播
        sendLocalBroadcast("INTENT_FILTER_GET_USER_INFO_SUCCESS",
            "KEY_USER_INFO",
            userInfo)
    }

    /**
     * 获取用户信息失败
     */
    fun onGetUserInfoFail(msg: String) {
        // A failed load leaves the cached values that initData already drew.
        ToastUtils.showToast(msg)
    }

    /**
     * 图片上传成功
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>) {
        // Only the first URL is saved as the avatar. An empty list does nothing, so the old avatar
        // stays.
        if (imageUrls.isNotEmpty()) {
            val imageUrl = imageUrls.first()

            // 把获取的图片Url更新到后台
            presenter.saveUserHead(SpUtils.readUserId(), imageUrl)
        }
    }

    /**
     * 图片上传失败
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>,errorMsg: String) {
        // Only the message is shown. Nothing is retried.
        ToastUtils.showToast(errorMsg)
    }

    /**
     * 更改用户头像成功
     */
    fun onChangeUserHeadSuccess(headUrl: String) {
        // 保存
        SpUtils.save(SpType.USER_HEAD, headUrl)

        // 刷新用户信息
        refreshUserInfo()

        // 标记需要发送广播通知相关页面刷新
        mNeedBroadcastChange = true
    }

    /**
     * 更改性别
     */
    fun onChangeUserInfoSuccess(sex: Int) {
        // Saved before refreshing because refreshUserInfo() reads gender from storage. A gender
        // change does not set mNeedBroadcastChange.
        SpUtils.save(SpType.USER_SEX, sex)

        // 刷新用户信息
        refreshUserInfo()
    }

    /**
     * 修改用户昵称成功
     */
    fun onChangeUserNickNameSuccess(nickName: String) {
        // Saved first for the same reason. The flag is set so other pages pick up the new nickname
        // when this view is destroyed.
        SpUtils.save(SpType.USER_NICK_NAME, nickName)

        // 刷新用户信息
        refreshUserInfo()

        // 标记需要发送广播通知相关页面刷新
        mNeedBroadcastChange = true
    }

    /**
     * 更改真实姓名成功
     */
    fun onChangeUserRealNameSuccess(realName: String) {
        // The real name is stored and redrawn, but the flag is not set, so other pages are not
        // notified.
        SpUtils.save(SpType.USER_REAL_NAME, realName)

        // 刷新用户信息
        refreshUserInfo()
    }

    /**
     * 上传用户信息失败
     */
    fun onChangeUserInfoFail(msg: String) {
        // Shared by every save request. The field keeps its previous value.
        ToastUtils.showToast(msg)
    }

    /**
     * 销毁的时候 如果需要发广播 需要通知其它界面刷新
     */
    override fun onDestroyView() {
        // The base class is called first. The broadcasts below still go out during teardown.
        super.onDestroyView()

        // The flag is checked only here and is never cleared. One avatar or nickname change is
        // enough for all three broadcasts to go out once.
        if (mNeedBroadcastChange) {
            // 刷新用户页
            sendLocalBroadcast("INTENT_FILTER_REFRESH_USER_PAGE")

            // 刷新讨论区个人信息
            sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD")

            // 刷新讨论区未读消息数量
            sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT")
        }
    }

    /**
     * 选图的结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Two request/result code pairs are accepted, and each reads its image list from a
        // different extra key. Both send the list to the same upload call. Any other pair, or null
        // data, is ignored.
        if (requestCode == 65535 && resultCode == 65532 && data != null) {
            // 返回用户照片
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

            // 上传
            presenter.uploadPics(images)
        } else if (requestCode == 65533 && resultCode == 65531 && data != null) {
            // 返回用户照片
            val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>

            // 上传
            presenter.uploadPics(images)
        }
    }

    /**
     * 子页面返回回调
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored. If the input key is missing, the value becomes
        // an empty string, and that empty string is still sent to the presenter to be saved.
        if (requestCode == REQUEST_FOR_NICK_NAME && resultCode == Activity.RESULT_OK && data != null) {
            // 新的昵称
            val nickName = data.getString("RESULT_KEY_FOR_INPUT") ?: ""

            // 开始保存
            presenter.saveUserNickName(SpUtils.readUserId(),nickName)
        } else if (requestCode == REQUEST_FOR_REAL_NAME && resultCode == Activity.RESULT_OK && data != null) {
            // 新的真实姓名
            val realName = data.getString("RESULT_KEY_FOR_INPUT") ?: ""

            // 开始保存
            presenter.saveUserRealName(SpUtils.readUserId(),realName)
        }
    }
}
