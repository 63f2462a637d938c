/*
 * Sends search and area-option requests for the exam-information search screen and reports results
 * back to ExamInformationSearchFragment. getData turns the chosen keyword and region filters into
 * optional POST parameters. It then forwards the parsed list and paging totals, or a failure
 * carrying isRefresh, to the fragment. getNoticeChooseDate fetches one flat area list plus a
 * subject list, links the area entries into a parent–child tree by id and parentId, and hands the
 * lists to the fragment. The presenter keeps no state of its own, and every outcome goes straight
 * to the delegate.
 */
package com.cylavia.discuss.ui.discuss_search

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.NoticeListBean
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.UserNoticeBean

class ExamInformationSearchPresenter(private val delegate: ExamInformationSearchFragment) : IBasePresenter {
    /**
     * 获取搜索结果列表
     */
    fun getData(type: Int, attr1: String, province: String, city: String, dis: String, currentPage: Int, isRefresh: Boolean, mSearchKeyWords: String) {
        // Optional filters are gathered here so that empty selections are left out of the request
        // instead of being sent as blank values.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(mSearchKeyWords)) {
            map["announcementName"] = mSearchKeyWords
        }
        // "-1" 表示未选择
        if(!TextUtils.isEmpty(province) && province != "-1"){
            map["fkAnnouncementProvinces"] = province
        }
        if(!TextUtils.isEmpty(city) && city != "-1"){
            map["fkAnnouncementCitys"] = city
        }
        // Unlike province and city, the district value has no sentinel check and is sent whenever
        // it is non-empty.
        if(!TextUtils.isEmpty(dis)){
            map["fkAnnouncementDistricts"] = dis
        }

        // Tagging the request with the fragment lets OkGo cancel it by that tag. announcementType,
        // attr1 and currentPage are always sent, and the map adds only the filters chosen above.
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.URL_GET_ALL_CATEGORY)
                .params("announcementType", type)
                .params("attr1", attr1)
                .params("currentPage", currentPage)
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
                    override fun onResult(result: Model<NoticeListBean>) {
                        if (result.success) {
                            // A missing entity or page yields zero totals, so the fragment gets 0
                            // pages and 0 results rather than null.
                            val totalPageSize = result.entity?.page?.totalPageSize ?: 0
                            val totalCount = result.entity?.page?.totalResultSize ?: 0
                            val announcementList = result.entity?.announcementList
                            val record = result.entity?.announcement

                            // The same list goes to both callbacks, first the plain list update
                            // and then the one carrying totals and the announcement record.
                            // isRefresh is passed through unchanged.
                            delegate.onGetDataSuccess(announcementList, isRefresh)
                            delegate.onGetListDataSuccess(announcementList, totalPageSize, totalCount, record, isRefresh)
                        } else {
                            delegate.onGetDataFail(isRefresh)
                        }
                    }

                    // Transport errors and unsuccessful responses both end in onGetDataFail with
                    // the same isRefresh flag.
                    override fun onError(response: Response<Model<NoticeListBean>>?) {
                        delegate.onGetDataFail(isRefresh)
                    }
                })
    }
    /**
     * 获取选项数据
     */
    fun getNoticeChooseDate() {
        OkGo.get<Model<UserNoticeBean>>(Address.TeacherAddress.URL_SUB_AREA)
                .tag(this)
                .execute(object : NetCallBacks<Model<UserNoticeBean>>() {
                    override fun onResult(result: Model<UserNoticeBean>) {
                        if (result.success) {
                            val areaList = result.entity?.areaList
                            val subjectList = result.entity?.subjectList
                            // The one flat area list is split by areaType: type 1 except id 1
                            // forms tempProvinces, type 2 forms tempCities and type 3 forms
                            // tempDistricts.
                            val tempProvinces = areaList?.filter { it.areaType == 1  && it.id != 1}
                            val tempCities = areaList?.filter { it.areaType == 2 }
                            val tempDistricts = areaList?.filter { it.areaType == 3 }
                            // Each city gets the districts whose parentId is its id, and each of
                            // those districts records the city's parentId as grandId. For example,
                            // a district with parentId 20 under city 20, whose parentId is 5, gets
                            // grandId 5.
                            tempCities?.forEach { city ->
                                city.childList = tempDistricts?.filter { it.parentId == city.id }?.toMutableList()!!
                                city.childList!!.forEach {
                                    it.grandId = city.parentId
                                }
                            }
                            // Provinces collect the cities whose parentId equals their id. Because
                            // the same city objects are reused, each province's children already
                            // hold their districts.
                            tempProvinces?.forEach { province ->
                                province.childList = tempCities?.filter { it.parentId == province.id }?.toMutableList()!!
                            }

//                            测试
                            val areaMap = HashMap<String, HashMap<String, ArrayList<AreaBean>>>()
                            val subscribeRecordBean = result.entity?.subscribeRecord

                            subscribeRecordBean?.fkSubscribeProvince?.split(",")?.forEach { provinceId ->
                                areaMap[provinceId] = HashMap()
                            }
                            subscribeRecordBean?.fkSubscribeCity?.split(",")?.forEach {
                                for (provinceEntry in areaMap.entries) {
                                    val cityBean = tempCities?.filter { city ->
                                        city.parentId.toString() == provinceEntry.key
                                    }?.firstOrNull { city ->
                                        city.id.toString() == it
                                    }
                                    val cityMap = HashMap<String, ArrayList<AreaBean>>()
                                    cityMap[cityBean?.id.toString()] = ArrayList()
                                    provinceEntry.setValue(cityMap)
                                }
                            }

                            subscribeRecordBean?.fkSubscribeDistrict?.split(",")?.forEach { districtId ->
                                for (provinceEntry in areaMap.entries) {
                                    for (cityEntry in provinceEntry.value.entries) {
                                        val districtBeanList = tempDistricts?.filter { districtBean ->
                                            districtBean.parentId.toString() == cityEntry.key
                                        }?.filter { districtBean ->
                                            districtId == districtBean.id.toString()
                                        }
                                        cityEntry.setValue(ArrayList(districtBeanList!!))
                                    }
                                }
                            }

                            print(areaMap.toString())
                            // The three lists are passed flat, but their entries now carry the
                            // linked childList trees built above.
                            delegate.onGetAreaDataSuccess(tempProvinces!!, tempCities!!, tempDistricts!!, subjectList!!)
                        } else {
                            delegate.onGetAreaDataFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<UserNoticeBean>>?) {
                        response?.exception?.printStackTrace()
                        // Unlike the unsuccessful-response branch, which forwards the server's
                        // message, a network error sends a fixed text.
                        delegate.onGetAreaDataFail("网络错误")
                    }
                })
    }
}
