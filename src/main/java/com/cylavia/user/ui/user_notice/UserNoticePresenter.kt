/*
 * Loads the data for the notice-subscription screen and submits new subscriptions over HTTP,
 * reporting each result to the UserNoticeDelegate it was built with. getNoticeDate fetches one
 * UserNoticeBean and splits its flat area list into three levels by areaType. It links each level
 * to its children by parentId and hands the tree, subjects and existing subscription record to
 * onGetDataSuccess. getAddSubDate sends a subscription with only its non-empty fields. Both
 * requests are tagged with this presenter, and both server-side and network failures end in
 * onGetDataFail.
 */
package com.cylavia.user.ui.user_notice

import android.text.TextUtils
import android.util.Log

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.SubscribeRecord
import com.cylavia.user.model.UserNoticeBean
import com.cylavia.user.model.UserSubBean

class UserNoticePresenter(private val delegate: UserNoticeDelegate) : IBasePresenter {

    /**
     * 获取消息通知的数据，包括省、科目、已订阅的科目地区、科目
     *
     * @param subscribeType 订阅类型
     */
    fun getNoticeDate(subscribeType: Int) {
        // The user id is read from SpUtils storage on every call, so the request uses whichever
        // user is stored at that moment.
        OkGo.get<Model<UserNoticeBean>>(Address.TeacherAddress.URL_SUB_AREA)
                .params("userId", SpUtils.readUserId())
                .params("subscribeType", subscribeType)
                .tag(this)
                .execute(object : NetCallBacks<Model<UserNoticeBean>>() {
                    override fun onResult(result: Model<UserNoticeBean>) {
                        if (result.success) {
                            val entity: UserNoticeBean? = result.entity

                            // Every value below is null when the entity is null, and those nulls
                            // are passed on to onGetDataSuccess rather than stopping the call.
                            val areaList : List<AreaBean>? = entity?.areaList
                            val subjectList = entity?.subjectList
                            val record : SubscribeRecord? = entity?.subscribeRecord
                            val isSubscribe :Boolean? = entity?.userIsSubscribe
                            // Entries of areaType 1 become top-level items, except the entry whose
                            // id is 1, which is left out of the tree entirely.
                            val proList : List<AreaBean>? = areaList?.filter {
                                it.areaType == 1 && it.id != 1
                            }
                            val cityList : List<AreaBean>? = areaList?.filter {
                                it.areaType == 2
                            }
                            val districtList : List<AreaBean>? = areaList?.filter {
                                it.areaType == 3
                            }
                            //分配子类
                            if (cityList != null) {
                                for (it in cityList) {
                                    // The !! cannot throw here: cityList is non-null only when
                                    // areaList is, and then districtList is non-null too. A city
                                    // with no matching districts gets an empty list; for example,
                                    // districts with parentId 5 and 6 under city id 5 leave only
                                    // the first.
                                    it.childList = districtList?.filter { dis ->
                                        dis.parentId == it.id
                                    }?.toMutableList()!!
                                    for (it2 in it.childList) {
                                        // Each district stores its city's parentId, so it can be
                                        // traced to the top level without going back through the
                                        // city.
                                        it2.grandId = it.parentId
                                    }
                                }
                            }
                            if (proList != null) {
                                for (it in proList) {
                                    // The same null reasoning applies as for cities. Cities
                                    // already carry their districts at this point, so each
                                    // top-level item ends up holding the full three-level tree.
                                    it.childList = cityList?.filter { city ->
                                        city.parentId == it.id
                                    }?.toMutableList()!!
                                }
                            }
                            // cityList and districtList are also passed flat, next to the nested
                            // proList, so the delegate can reach any level directly.
                            delegate.onGetDataSuccess(proList, subjectList, record,isSubscribe,cityList,districtList)

                        } else {
                            // A failure reported by the server passes on its own message, while
                            // network errors below use a fixed text.
                            delegate.onGetDataFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<UserNoticeBean>>?) {
                        delegate.onGetDataFail("网络错误")
                    }
                })
    }


    /**
     * 添加订阅
     *
     * @param pro 订阅省份
     * @param city 订阅市区
     * @param dis 订阅地区
     * @param sub 科目
     * @param subType 订阅类型
     */
    fun getAddSubDate(pro: String, city: String, dis: String, sub: String,subType: String,subSta:String) {
        //创建Map集合
        val map = hashMapOf<String,String>()
        //在不为空的情况下进行添加
        if (!TextUtils.isEmpty(pro)) {
            // A blank argument leaves its key out of the request instead of sending an empty
            // value. For example, pro "12" with city and dis "" sends only fkSubscribeProvince=12,
            // besides the always-sent user id and subscribeType.
            map["fkSubscribeProvince"] = pro
        }
        if (!TextUtils.isEmpty(city)) {
            map["fkSubscribeCity"] = city
        }
        if (!TextUtils.isEmpty(dis)) {
            map["fkSubscribeDistrict"] = dis
        }
        if (!TextUtils.isEmpty(sub)) {
            map["fkSubscribeSubject"] = sub
        }
        if (!TextUtils.isEmpty(subSta)) {
            map["subscribeStatus"] = subSta
        }
        OkGo.get<Model<UserSubBean>>(Address.TeacherAddress.URL_ADD_SUB)
                .params("fkUserId", SpUtils.readUserId())
                .params("subscribeType", subType)
                .params(map)
                .tag(this)
                .execute(object : NetCallBacks<Model<UserSubBean>>() {
                    override fun onResult(result: Model<UserSubBean>) {
                        if (result.success) {
                            delegate.onAddSubSuccess(result.message)
                        } else {
                            delegate.onGetDataFail(result.message)
                        }
                    }
                    override fun onError(response: Response<Model<UserSubBean>>?) {
                        // When response is null, the logged text reads "null".
                        Log.e("报错了",response?.message().toString())
                        delegate.onGetDataFail("网络错误")
                    }
                })
    }
}
