/*
 * Wraps the nullable address list that the presenter reads from a response entity.
 */
package com.cylavia.login.model

import java.io.Serializable

class UserAddressListBean :Serializable{
	var userAddressList: List<UserAddressListContentBean>? = null
}
