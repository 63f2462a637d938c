/*
 * Fetches data for the notice list and its filter pickers, and reports every result or failure to
 * the NoticeDelegate passed in. getNoticeDate turns non-empty filters into optional POST
 * parameters, added beside user, type and page, and returns the page's list and totals.
 * getNoticeChooseDate loads areas and subjects, links cities under provinces and provinces under
 * national entries by parentId, and passes the lists on. Both requests are tagged with this
 * presenter.
 */
package com.cylavia.discuss.ui.notice

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.model.NoticeListBean
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.UserNoticeBean

class NoticeDelegatePresenter(private val delegate: NoticeDelegate) : IBasePresenter {
    /**
     * 获取通知导师列表
     */
    fun getNoticeDate(currentPage: Int, announcementType: Int, searchText: String, pro: String, city: String, dis: String, sub: String, condition: String, sta: String, isRefresh: Boolean) {
        val params = HashMap<String, String>()
        // Province and city are skipped when they are empty or equal to "-1". District, subject,
        // search text and condition are checked only for emptiness.
        if (!TextUtils.isEmpty(pro)&&pro!="-1") {
            params["fkAnnouncementProvinces"] = pro
        }
        if (!TextUtils.isEmpty(city)&&city!="-1") {
            params["fkAnnouncementCitys"] = city
        }
        if (!TextUtils.isEmpty(dis)) {
            params["fkAnnouncementDistricts"] = dis
        }
        if (!TextUtils.isEmpty(sub)) {
            params["fkAnnouncementSubject"] = sub
        }
        if (!TextUtils.isEmpty(searchText)) {
            params["announcementName"] = searchText
        }
        if (!TextUtils.isEmpty(condition)) {
            params["announcementCondition"] = condition
        }
        if (!TextUtils.isEmpty(sta)) {
            // A status of "2" adds no announcementStatus parameter, the same as an empty status.
            // Any other non-empty value is sent as given.
            if (sta != "2") {
                params["announcementStatus"] = sta
            }
        }
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.NOTICELIST)
                .params("userId", SpUtils.readUserId())
                .params("announcementType", announcementType)
                .params("currentPage", currentPage)
                .params(params)
                .tag(this)
                .execute(object : NetCallBacks<Model<NoticeListBean>>() {
                    override fun onResult(result: Model<NoticeListBean>) {
                        // Missing entity or page data gives totals of 0 instead of failing. The
                        // list and the record are passed on as null.
                        val totalPageSize = result.entity?.page?.totalPageSize?:0
                        val totalResultSize = result.entity?.page?.totalResultSize?:0
                        val announcementList = result.entity?.announcementList
                        val record = result.entity?.announcement
                        delegate.onGetDataSuccess(announcementList, isRefresh)
                        delegate.onGetListDataSuccess(announcementList, totalPageSize, totalResultSize, record, isRefresh)
                    }

                    // A failed request is only logged. The delegate receives only the isRefresh
                    // flag and no message.
                    override fun onError(response: Response<Model<NoticeListBean>>?) {
                        response?.exception?.printStackTrace()
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }

    /**
     * 获取区域关键词等的数据
     */
    fun getNoticeChooseDate() {

        OkGo.get<Model<UserNoticeBean>>(Address.TeacherAddress.URL_SUB_AREA)
                .tag(this)
                .execute(object : NetCallBacks<Model<UserNoticeBean>>() {
                    override fun onResult(result: Model<UserNoticeBean>) {
                        // When success is false, the server's message goes to onGetAreaDataFail
                        // and no lists are built.
                        if (result.success) {
                            //将省市区分开处理
                            val list = result.entity?.areaList
                            val subList = result.entity?.subjectList
                            // areaType 1, 2 and 3 split the flat list into national, province and
                            // city levels. The type-1 entry with id 1 is left out.
                            val areaNationalList: List<AreaBean>? = list?.filter { it -> it.areaType == 1 && it.id != 1 }
                            val areaProvinceList: List<AreaBean>? = list?.filter { it.areaType == 2 }
                            val areaCityList: List<AreaBean>? = list?.filter { it.areaType == 3 }
                            // Take a province with id 12 and parentId 3. Every city whose parentId
                            // is 12 becomes its child, and each of those cities gets grandId 3.
                            areaProvinceList?.forEach { province ->
                                province.childList = areaCityList?.filter { city -> city.parentId == province.id }?.toMutableList()!!
                                province.childList.forEach {
                                    it.grandId = province.parentId
                                }
                            }
                            // A province whose parentId matches no national entry is attached to
                            // none.
                            areaNationalList?.forEach { national ->
                                national.childList = areaProvinceList?.filter { province -> province.parentId == national.id }!!.toMutableList()
                            }
                            val mCheckedSubscribeAreasData = HashMap<String, HashMap<String, ArrayList<AreaBean>>>()
                            val subscribeRecord = result.entity?.subscribeRecord
                            val province = subscribeRecord?.fkSubscribeProvince?.split(",")
                            province?.forEach {
                                mCheckedSubscribeAreasData[it] = hashMapOf()
                            }
                            subscribeRecord?.fkSubscribeCity?.split(",")?.forEach {
                                mCheckedSubscribeAreasData.entries.forEach { map ->
                                    val cityId = areaProvinceList?.filter { startId -> startId.parentId.toString() == map.key }?.firstOrNull { subCity -> subCity.id.toString() == it }?.id
                                    if (cityId != null) map.value[cityId.toString()] = arrayListOf()
                                }
                            }
                            subscribeRecord?.fkSubscribeDistrict?.split(",")?.forEach { dis ->
                                mCheckedSubscribeAreasData.entries.forEach { pro ->
                                    pro.value.entries.forEach {
                                        areaCityList?.filter { startId -> it.key == startId.parentId.toString() }?.forEach { subCity ->
                                        }
                                        // A district id goes under city key "12" only when a
                                        // type-3 area has that id and parentId 12. If the record
                                        // lists the same district twice, that area is added twice.
                                        areaCityList?.filter { startId -> it.key == startId.parentId.toString() }?.filter { end -> dis == end.id.toString() }?.let { found -> it.value.addAll(found) }
                                    }
                                }
                            }
                            val toString = mCheckedSubscribeAreasData.toString()
                            print(toString)
                            // A successful response must contain areaList and subjectList. If
                            // either is missing, the non-null assertions throw and neither
                            // delegate method is called.
                            delegate.onGetAreaDataSuccess(areaNationalList!!, areaProvinceList!!,
                                    areaCityList!!, subList!!)

                        } else {
                            delegate.onGetAreaDataFail(result.message)
                        }
                    }

                    // Transport errors are logged and reported with a fixed network-error text.
                    // The unsuccessful-response branch passes the server's message instead.
                    override fun onError(response: Response<Model<UserNoticeBean>>?) {
                        response?.exception?.printStackTrace()
                        delegate.onGetAreaDataFail("网络错误")
                    }
                })
    }

}
