/*
 * Shows the user's address list and routes each action on it to the presenter or to the edit
 * screen. initView reads UiMode, sizes the page for non-zero modes and wires the title bar's back
 * and add buttons. initData builds the adapter, hooks the row clicks and loads the first list. The
 * presenter answers through the on…Success/on…Fail methods: a successful default change or delete
 * re-fetches the list, and any failure shows a toast. Edits, default changes and confirmed deletes
 * also set RESULT_OK, so whoever opened this screen sees that the addresses changed.
 */
package com.cylavia.login.ui.address

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.adapter.UserAddressManageAdapter
import com.cylavia.login.ui.address.adapter.UserAddressManageAdapter.OnUserAddressManageClickListener

class UserAddressManageDelegate : SwipeBackMVPBaseDelegate<UserAddressManagePresenter>() {

    companion object {
        /**
         * One request code serves both adding and editing, so onFragmentResult reloads after
         * either.
         */
        const val REQUEST_FOR_EDIT_ADDRESS = 10001
        /**
         * uiMode is stored under "UiMode", the key initView reads back.
         */
        fun newInstance(uiMode:Int) = UserAddressManageDelegate().apply {
            arguments = Bundle().apply {
                putInt("UiMode", uiMode)
            }
        }
    }

    override fun setContentView(): Any = R.layout.delegate_user_address_manage
    private lateinit var mAdapter: UserAddressManageAdapter
    /**
     * Mode 0 keeps the default layout and pops the fragment on back. Any other value makes the
     * page display-wide with wrap_content height, sets the title's status bar height and finishes
     * the activity on back.
     */
    var uiMode:Int = 0
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to mode 0.
        uiMode = arguments?.getInt("UiMode") ?: 0
        if (uiMode != 0){
            val width = activity?.windowManager
            val display = width?.defaultDisplay
            // widths stays null if the activity, window manager or display is missing, and then
            // lin_main keeps its layout params.
            val widths = if (activity == null || width == null || display == null) null else display.width

            if (widths != null) {
                contentView.findViewById<LinearLayout>(R.id.lin_main).layoutParams.width = widths
                contentView.findViewById<LinearLayout>(R.id.lin_main).layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setStatusBarHeight(resources.getDimension(R.dimen.x8).toInt())

        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            var destinationClassName: String? = null
            activity?.run {
                destinationClassName = javaClass.name
            }
            if (uiMode == 0){
                pop()
            }else{
                activity?.finish()
            }
        }
        // Adding opens the edit screen with false as its first argument and no address bean.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            startForResult(
                UserAddressEditDelegate.newInstance( false,uiMode),
                REQUEST_FOR_EDIT_ADDRESS
            )
        }
        contentView.findViewById<RecyclerView>(R.id.rv_address_manage).layoutManager = LinearLayoutManager(context)
    }

    override fun setPresenter(): UserAddressManagePresenter {
        return UserAddressManagePresenter(this)
    }

    override fun initData(presenter: UserAddressManagePresenter) {
        // mAdapter is lateinit and first assigned here, so onGetUserAddressSuccess must not run
        // before initData.
        mAdapter = UserAddressManageAdapter()
        mAdapter.setOnUserAddressManageClickListener(object : OnUserAddressManageClickListener {
            // The edit screen receives the bean itself, plus whether its isFirst is 1.
            override fun onEditClick(data: UserAddressListContentBean, position: Int) {
                /**
                 * 跳转修改地址界面
                 */
                startForResult(
                    UserAddressEditDelegate.newInstance( data.isFirst == 1,uiMode,data),
                    REQUEST_FOR_EDIT_ADDRESS
                )
            }

            override fun onSetAsDefaultClick(data: UserAddressListContentBean, isFirst: Int, position: Int) {
                // RESULT_OK is set as soon as the request is sent. The list is refreshed later, in
                // onSetUserAddressDefaultSuccess.
                presenter.setUserAddressDefault(SpUtils.readUserId(), data.id)
                setFragmentResult(Activity.RESULT_OK, null)
            }

            override fun onDeleteClick(data: UserAddressListContentBean, position: Int) {
                // Without a context no dialog can be built, so the click is ignored.
                context ?: return
                // A row with isFirst == 1 is blocked from deletion with a toast and never reaches
                // the dialog.
                if (data.isFirst == 1) {
                    ToastUtils.showToast("默认地址不可以删除")
                    return
                }
                val dialog = AlertDialog.Builder(context!!)
                    .setTitle("提示")
                    .setMessage("确认删除该条地址？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        presenter.deleteUserAddress(SpUtils.readUserId(), data.id)
                        // RESULT_OK is set only when the user confirms, not on cancel.
                        setFragmentResult(Activity.RESULT_OK, null)
                    }.create()
                dialog.show()
                // The buttons are recoloured after show(), once the dialog has created them.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))


            }

        })
        contentView.findViewById<RecyclerView>(R.id.rv_address_manage)
            .addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        contentView.findViewById<RecyclerView>(R.id.rv_address_manage).adapter = mAdapter
        // This is the initial load, using the user id stored through SpUtils.
        presenter.getUserAddressData(SpUtils.readUserId())
    }

    fun onGetUserAddressSuccess(userAddressList: List<UserAddressListContentBean>?) {
        // The list is handed to the adapter as is, including null.
        mAdapter.setList(userAddressList)
    }

    fun onGetUserAddressFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onSetUserAddressDefaultSuccess() {
        // After a new default is set, the whole list is fetched again.
        presenter.getUserAddressData(SpUtils.readUserId())
    }

    fun onSetUserAddressDefaultFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onDelegateUserAddressSuccess() {
        // This is the delete success callback, and it likewise re-fetches the list.
        presenter.getUserAddressData(SpUtils.readUserId())
    }


    fun onDeleteUserAddressFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Only REQUEST_FOR_EDIT_ADDRESS with RESULT_OK reloads the list and passes RESULT_OK upward.
     * Other request codes and result codes are ignored after the super call.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_FOR_EDIT_ADDRESS ->
                if (resultCode == Activity.RESULT_OK) {
                    presenter.getUserAddressData(SpUtils.readUserId())
                    setFragmentResult(Activity.RESULT_OK, null)
                }
        }
    }
}
