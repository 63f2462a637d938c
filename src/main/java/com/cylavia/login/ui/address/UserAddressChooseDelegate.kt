/*
 * Shows the user's saved addresses, marks the one picked before, and returns the address the user
 * taps to the caller. initData builds the adapter and asks the presenter to load. The presenter
 * then calls back onGetUserAddressSuccess or onGetUserAddressFail. uiMode picks how the page
 * closes. When it is 0, the page pops itself off the fragment stack. Any other value means a
 * popup: the page also posts an EventBus event and finishes its activity. Coming back from the
 * manage page with RESULT_OK reloads the list.
 */
package com.cylavia.login.ui.address

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.AdressMessageEvent
import com.cylavia.login.model.UserAddressListContentBean
import com.cylavia.login.ui.address.adapter.UserAddressChooseAdapter
import org.greenrobot.eventbus.EventBus

class UserAddressChooseDelegate:SwipeBackMVPBaseDelegate<UserAddressChoosePresenter>() {

	companion object{
		/**
		 * checkAddressId defaults to -1, meaning no earlier choice. Any uiMode other than 0
		 * switches the layout to the popup style.
		 */
		fun newInstance(uiMode: Int,checkAddressId:Int = -1):UserAddressChooseDelegate{
			val delegate = UserAddressChooseDelegate()
			val bundle = Bundle()
			bundle.putInt(KEY_CHECKED_ADDRESS_ID,checkAddressId)
			bundle.putInt("UiMode",uiMode)
			delegate.arguments = bundle
			return delegate
		}

		const val REQUEST_FOR_ADDRESS_MANAGE = 10001
		const val KEY_CHECKED_ADDRESS_ID = "KEY_CHECKED_ADDRESS_ID"
		/**标识地址choose页面的返回值,回传给父页面页面的key**/
		const val RESULT_KEY_FOR_CHECKED_ADDRESS = "RESULT_KEY_FOR_CHECKED_ADDRESS"
	}
	override fun setContentView(): Any = R.layout.delegate_user_address_choose
	private var uiMode = 0
	private lateinit var mAdapter: UserAddressChooseAdapter
	/**
	 * Id of the address to mark as checked. It is read from the arguments, updated on tap, and
	 * matched against each load.
	 */
	private var mCheckedAddressId = -1
	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		uiMode = arguments?.getInt("UiMode") ?: 0
		if(uiMode!= 0){
			//popup弹窗样式
			val width = activity?.windowManager?.defaultDisplay?.width
			if(width!=null){
				contentView.findViewById<LinearLayout>(R.id.lin_1).layoutParams.width = width
				contentView.findViewById<LinearLayout>(R.id.lin_1).layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
			}
			contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setStatusBarHeight(resources.getDimension(R.dimen.x8).toInt())
		}
		contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
			if(uiMode==0){
				pop()
			}else{
				activity?.finish()
			}

		}
		contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
			// Opens the manage page for a result. onFragmentResult reacts to its RESULT_OK.
			startForResult(UserAddressManageDelegate.newInstance(uiMode), REQUEST_FOR_ADDRESS_MANAGE)
		}
		contentView.findViewById<RecyclerView>(R.id.rv_address_choose).apply {
			layoutManager = LinearLayoutManager(this@UserAddressChooseDelegate.context)
		}
	}

	override fun setPresenter() = UserAddressChoosePresenter(this)

	override fun initData(presenter: UserAddressChoosePresenter) {
		arguments?.let {
			// Bundle.getInt returns 0 if the key is absent, but newInstance always stores this
			// key.
			mCheckedAddressId = it.getInt(KEY_CHECKED_ADDRESS_ID)
		}
		mAdapter = UserAddressChooseAdapter()
		mAdapter.setOnItemClickListener { _, _, position ->
			val itemChecked = mAdapter.getItem(position)?:return@setOnItemClickListener
			mCheckedAddressId = itemChecked.id

			val bundle = Bundle()
			bundle.putSerializable(RESULT_KEY_FOR_CHECKED_ADDRESS,itemChecked)
			// The chosen address goes back as a fragment result in both modes. In popup mode it is
			// also sent through EventBus.
			setFragmentResult(RESULT_OK,bundle)
			if(uiMode==0){
				pop()
			}else{
				val adressMessageEvent = AdressMessageEvent(itemChecked)
				EventBus.getDefault().post(adressMessageEvent)
				activity?.finish()
			}
		}
		contentView.findViewById<RecyclerView>(R.id.rv_address_choose).adapter = mAdapter

		// Loading starts only after the adapter is attached, so the callbacks always find mAdapter
		// initialised.
		presenter.getUserAddressData(SpUtils.readUserId())
	}


	fun onGetUserAddressSuccess(userAddressList: List<UserAddressListContentBean>?) {
		// A null or empty result empties the list, so no deleted address can still be chosen.
		if(!userAddressList.isNullOrEmpty()){

			// Example: with ids [5, 7, 9] and a checked id of 7, only 7 is checked. With a checked
			// id of 4, nothing matches and the step below checks 5.
			userAddressList.forEach{
				it.isCheck = it.id == mCheckedAddressId
			}

			val checked = userAddressList.firstOrNull {
				it.isCheck
			}

			//如果选中的地址ID无法在地址列表中找到,那么默认选中地址第一项
			if(checked == null){
				userAddressList.first().isCheck = true
			}

			mAdapter.setList(userAddressList)
		} else {
			mAdapter.setList(null)
		}
	}

	fun onGetUserAddressFail(msg:String) {
		ToastUtils.showToast(msg)
	}

	override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
		super.onFragmentResult(requestCode, resultCode, data)
		// After the manage page reports a change, the list reloads with the current checked id.
		// This page also reports RESULT_OK with no data to its own caller, unless a later tap
		// replaces that result.
		if(requestCode == REQUEST_FOR_ADDRESS_MANAGE && resultCode == RESULT_OK){
			presenter.getUserAddressData(SpUtils.readUserId())
			setFragmentResult(RESULT_OK,null)
		}
	}
}
