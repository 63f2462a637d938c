/*
 * Loads exam announcement lists and the area and subject choices for ExamInformationFragment, and
 * reports each outcome back through that fragment's callbacks. getData posts the type, attr1 and
 * page number, adds the province, city and district filters only when they carry a value, and
 * passes the list, page totals and record to two success callbacks or to onGetDataFail.
 * getNoticeChooseDate fetches one flat area list, splits it by areaType into province, city and
 * county levels, and links each level to its children by parentId. It then hands the lists and
 * subjects to onGetAreaDataSuccess. Apart from the fragment reference, the presenter holds no
 * state between calls.
 */
package com.cylavia.discuss.ui.discuss_root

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

class ExamInformationPresenter(private val delegate: ExamInformationFragment) : IBasePresenter {
    /**
     * isRefresh plays no part in the request; it is only handed back unchanged to whichever
     * callback fires.
     */
    fun getData(
        type: Int,
        attr1: String,
        province: String,
        city: String,
        dis: String,
        currentPage: Int,
        isRefresh: Boolean
    ) {
        // Holds the optional area filters; keys left out of the map are not sent. Province and
        // city are skipped when empty or "-1", but district is skipped only when empty, so a dis
        // of "-1" is still sent.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(province) && province != "-1") {
            map["fkAnnouncementProvinces"] = province
        }
        if (!TextUtils.isEmpty(city) && city != "-1") {
            map["fkAnnouncementCitys"] = city
        }
        if (!TextUtils.isEmpty(dis)) {
            map["fkAnnouncementDistricts"] = dis
        }
        // The request is tagged with the fragment, so an OkGo cancel by that tag drops it along
        // with the fragment's other requests.
        OkGo.post<Model<NoticeListBean>>(Address.TeacherAddress.URL_GET_ALL_CATEGORY)
            .params("announcementType", type)
            .params("attr1", attr1)
            .params("currentPage", currentPage)
            .params(map)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<NoticeListBean>>(delegate, true) {
                override fun onResult(result: Model<NoticeListBean>) {
                    if (result.success) {
                        val entity = result.entity
                        // A missing entity or page gives totals of 0 instead of null.
                        val totalPageSize = entity?.page?.totalPageSize ?: 0
                        val totalResultSize = entity?.page?.totalResultSize ?: 0
                        val list = entity?.announcementList
                        val record = entity?.announcement
                        // On success both callbacks fire with the same list and isRefresh, first
                        // the one with the plain list, then the one that also carries the page
                        // totals and the announcement record.
                        delegate?.onGetDataSuccess(
                            entity?.announcementList,
                            isRefresh
                        )
                        delegate.onGetListDataSuccess(
                            list,
                            totalPageSize,
                            totalResultSize,
                            record,
                            isRefresh
                        )
                    } else {
                        // A response with success false and a transport error (onError) both end
                        // in onGetDataFail.
                        delegate.onGetDataFail(isRefresh)
                    }
                }

                override fun onError(response: Response<Model<NoticeListBean>>?) {
                    delegate.onGetDataFail(isRefresh)
                }
            })
    }

    /**
     * Unlike getData, this request is tagged with the presenter rather than the fragment.
     */
    fun getNoticeChooseDate() {
        OkGo.get<Model<UserNoticeBean>>(Address.TeacherAddress.URL_SUB_AREA)
            .tag(this)
            .execute(object : NetCallBacks<Model<UserNoticeBean>>() {
                override fun onResult(result: Model<UserNoticeBean>) {
                    if (result.success) {
                        val entity = result.entity

                        val aroundList = entity?.areaList
                        val mSubjectList = entity?.subjectList

                        // The province level also leaves out the area whose id is 1.
                        val provinceList =
                            aroundList?.filter { it.areaType == 1 && it.id != 1 }// 1 省级
                        val cityList = aroundList?.filter { it.areaType == 2 } //2 市级
                        val countyList = aroundList?.filter { it.areaType == 3 }// 3 县级

                        // Counties are attached first. Each city gets the counties whose parentId
                        // equals its id, and each of those counties stores the city's parentId as
                        // grandId. Example: city 20 with parentId 2 gets county 301 (parentId 20),
                        // whose grandId becomes 2.
                        cityList?.forEach { it2 ->
                            countyList?.run {
                                it2.childList =
                                    this.filter { it.parentId == it2.id }.toMutableList()
                                it2.childList?.forEach { i ->
                                    i.grandId = it2.parentId
                                }
                            }
                        }

                        // Provinces then get their cities by the same parentId match. Because
                        // those city objects already hold their counties, the result is a
                        // three-level tree. If areaList is null, all three lists are null.
                        provinceList?.forEach { it3 ->
                            cityList?.run {
                                it3.childList =
                                    this.filter { it.parentId == it3.id }.toMutableList()
                            }
                        }

                        // Maps each subscribed province id to its subscribed city ids, and each
                        // city id to its subscribed counties. All ids are strings taken from the
                        // comma-separated subscription fields.
                        val checkedData = HashMap<String, HashMap<String, ArrayList<AreaBean>>>()
                        entity?.subscribeRecord?.fkSubscribeProvince?.split(",")
                            ?.forEach { it ->
                                checkedData[it] = HashMap()
                            }
                        // A subscribed city is added under a province key only when a city with
                        // that id has that province as its parentId. Example: fkSubscribeCity "20"
                        // with province key "2" and city 20's parentId 2 gives
                        // checkedData["2"]["20"] = empty list; a city whose province isn't
                        // subscribed is dropped.
                        entity?.subscribeRecord?.fkSubscribeCity?.split(",")?.forEach { it0 ->
                            checkedData.entries.forEach { it1 ->
                                val checkBean = cityList?.filter {
                                    it.parentId.toString() == it1.key
                                }?.firstOrNull { it.id.toString() == it0 }
                                if (checkBean != null) {
                                    it1.value[checkBean.id.toString()] = ArrayList()
                                }
                            }
                        }

                        // Each subscribed district id is added to every city entry that has a
                        // county with that id as its child; districts that match no county add
                        // nothing.
                        entity?.subscribeRecord?.fkSubscribeDistrict?.split(",")
                            ?.forEach { it2 ->
                                checkedData.entries.forEach { provinces ->
                                    provinces.value.entries.forEach { cities ->
                                        val countyListData = countyList?.filter {
                                            it.parentId.toString() == cities.key
                                        }
                                        cities.value.addAll(
                                            ArrayList(
                                                countyListData!!.filter {
                                                    it2 == it.id.toString()
                                                }
                                            )
                                        )
                                    }
                                }
                            }

                        print(checkedData.toString())

                        // The lists passed here are the same objects that now carry childList and
                        // grandId.
                        delegate.onGetAreaDataSuccess(
                            provinceList!!,
                            cityList!!,
                            countyList!!,
                            mSubjectList!!
                        )
                    } else {
                        // On a failed response the server's message is passed on, while onError
                        // passes a fixed text instead.
                        delegate.onGetAreaDataFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<UserNoticeBean>>?) {
                    response?.exception?.printStackTrace()
                    delegate.onGetAreaDataFail("网络错误")
                }
            })
    }
}
