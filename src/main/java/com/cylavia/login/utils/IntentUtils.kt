/*
 * Stores and resolves a user's intent (area, three-level management category, papers) and related
 * area lists in CacheUtils, mostly as Gson JSON strings. The area id and management ids use
 * per-user keys built by getUserCacheKey. The other lists use shared keys. Reads chain together:
 * the area id picks an entry from the cached area list, that entry's name gives the area name, and
 * online and offline course areas are then matched to that name. Missing data gives -1 ids, 0
 * course-area ids, empty strings or empty lists, so the save methods must run before the getters
 * return anything useful. The object holds no parsed data, so each call reads the cache again.
 */
package com.cylavia.login.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.model.AreaCacheBean
import com.cylavia.login.model.OfflineCourseAreaBean
import com.cylavia.login.model.OnlineCourseAreaBean
import com.cylavia.login.model.UserIntentBean
import com.cylavia.user.model.AreaBean
import com.cylavia.user.model.SubjectBean
import java.io.Serializable

object IntentUtils {
    const val INTENT_MANAGE_TEACHER_ZG = 1
    const val INTENT_MANAGE_TEACHER_ZP = 22


    /**
     * Appends the current user id, e.g. "USER_INTENT_AREA_ID-42" for user 42, so each user on the
     * device keeps separate area and management ids.
     */
    private fun getUserCacheKey(key: String): String {
        return "$key-${SpUtils.readUserId()}"
    }

    /**
     * 当前意向线下地区id
     */
    fun getIntentOfflineCourseAreaId() = getIntentOfflineCourseArea()?.id ?: 0

    /**
     * 根据地址名称获取当前意向线下地区id
     */
    fun getOfflineCourseAreaIdByIntentAreaName(intentAreaName: String) = getOfflineCourseAreaByIntentAreaName(intentAreaName)?.id ?: 0

    /**
     * 当前意向线上地区id
     */
    fun getIntentOnlineCourseAreaId() = getIntentOnlineCourseArea()?.id ?: 0

    /**
     * 当前意向线下地区名字，若不存在，那么取意向地区名
     */
    fun getIntentOfflineCourseAreaName(): String {
        // getIntentAreaName gives "" when no intent area matches, so this can return an empty
        // string.
        return getIntentOfflineCourseArea()?.areaName ?: getIntentAreaName()
    }

    /**
     * 当前意向线上地区名字，若不存在，那么取意向地区名
     */
    fun getIntentOnlineCourseAreaName(): String {
        return getIntentOnlineCourseArea()?.name ?: getIntentAreaName()
    }

    /**
     * 获取意向地区的线下课程地区表列表
     */
    fun getIntentOfflineCourseAreas() = CacheUtils.get().getAsEntity("KEY_OFFLINE_COURSE_AREA", AreaCacheBean::class.java)

    /**
     * 获取意向地区的线上课程地区表列表
     */
    fun getIntentOnlineCourseAreas(): List<OnlineCourseAreaBean> {
        val cache = CacheUtils.get().getAsString("KEY_ONLINE_COURSE_AREA")
        // A missing or blank entry gives an empty list, so Gson is never asked to parse blank
        // text.
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<OnlineCourseAreaBean>>() {}.type)
        }
    }

    /**
     * 获取意向线上-某地区的课程地区
     */
    private fun getIntentOnlineCourseArea(): OnlineCourseAreaBean? {
        val intentOnlineCourseAreas = getIntentOnlineCourseAreas()
        if (intentOnlineCourseAreas.isNotEmpty()) {
            // Both sides are trimmed and every "省" is removed before comparing, so "广东省" and " 广东"
            // both become "广东" and match.
            val intentAreaName = getIntentAreaName().trim().replace("省", "")
            intentOnlineCourseAreas.forEach {
                val onlineCourseAreaName = it.name.trim().replace("省", "")
                // The first course area whose normalized name matches is returned, in cached list
                // order.
                if (onlineCourseAreaName == intentAreaName) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 获取意向线下-某地区的课程地区
     */
    private fun getIntentOfflineCourseArea(): OfflineCourseAreaBean? {
        // The name is normalized here because getOfflineCourseAreaByIntentAreaName compares its
        // argument as given.
        val intentAreaName = getIntentAreaName().trim().replace("省", "")
        return getOfflineCourseAreaByIntentAreaName(intentAreaName)
    }

    private fun getOfflineCourseAreaByIntentAreaName(intentAreaName: String): OfflineCourseAreaBean? {
        // When no offline course-area entity is cached, the let block is skipped and null is
        // returned.
        val intentOfflineCourseAreas = getIntentOfflineCourseAreas()
        intentOfflineCourseAreas?.let {
            it.provinces.forEach {
                // Only the cached province names are trimmed and stripped of "省". The argument is
                // used unchanged, so it must already be in that form to match.
                val offlineCourseAreaName = it.areaName.trim().replace("省", "")
                if (offlineCourseAreaName == intentAreaName) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 判断是否有用户意向
     * @return 是否有用户意向
     */
    fun checkHasIntent(): Boolean {
        // -1 is what getIntentAreaId returns when no user is signed in or nothing is saved. A
        // saved id of -1 would also count as no intent.
        return getIntentAreaId() != -1
    }

    /**
     * 保存用户当前生效的意向地区id
     * @param areaId 意向地区id
     */
    fun saveIntentAreaId(areaId: Int) {
        // The value is stored as an object, not JSON, and getIntentAreaId reads it back with
        // getAsObject.
        CacheUtils.get().put(getUserCacheKey("USER_INTENT_AREA_ID"), areaId as Serializable)
    }

    /**
     * 获取用户当前生效的意向地区id
     * @return 意向地区id
     */
    fun getIntentAreaId(): Int {
        // A user id of 0 is treated as signed out, so the cache is not read and -1 is returned.
        return if (SpUtils.readUserId() != 0) {
            // The stored Integer goes through toString and toInt, e.g. 12 → "12" → 12. Text that
            // is not a number would throw NumberFormatException.
            CacheUtils.get().getAsObject(getUserCacheKey("USER_INTENT_AREA_ID"))?.toString()?.toInt() ?: -1
        } else {
            -1
        }

    }

    /**
     * 保存用户当前生效的意向管理名称
     * @param idType1 意向父类管理名称Ids
     * @param idType2 意向子类管理名称Ids
     * @param idType3 意向子子类管理名称Ids
     */
    fun saveIntentManageIds(idType1: Int = -1, idType2: Int = -1, idType3: Int = -1) {
        // Stored as one comma string. For example, saveIntentManageIds(3, 7) writes "3,7,-1"
        // because the third id keeps its default.
        CacheUtils.get().put(getUserCacheKey("USER_INTENT_MANAGE_IDS"), "$idType1,$idType2,$idType3")
    }

    /**
     * 获取用户当前生效的意向管理名称
     * @return 当前生效的意向父类管理名称Ids
     */
    fun getIntentManageIds(): List<Int> {
        val cache = CacheUtils.get().getAsString(getUserCacheKey("USER_INTENT_MANAGE_IDS"))
        return if (cache.isNullOrBlank()) {
            arrayListOf(-1, -1, -1)
        } else {
            // "3,7,-1" splits into [3, 7, -1]. Index 0 is the parent id, 1 the child and 2 the
            // grandchild, as read by the name lookups below.
            cache.split(",").map { it.toInt() }
        }
    }


    /**
     * 获取用户当前生效的意向地区名称
     * @return 意向地区名称
     */
    fun getIntentAreaName(): String {
        // The area list uses a shared key, but the id uses the per-user key, so the name depends
        // on the signed-in user.
        val intentAreas = getIntentAreas()
        val intentAreaId = getIntentAreaId()
        // An id of -1 or one missing from the list gives "".
        return intentAreas.firstOrNull { it.id == intentAreaId }?.areaName ?: ""
    }


    /**
     * 保存意向地区数据
     */
    fun saveIntentAreas(intentAreaList: List<UserIntentBean.TeaRecruitAreaListBean>) {
        // Unlike the area id, this key has no user suffix, so the list is shared by every user on
        // the device.
        CacheUtils.get().put("KEY_INTENT_AREA", Gson().toJson(intentAreaList))
    }

    /**
     * 获取意向地区数据
     */
    fun getIntentAreas(): ArrayList<UserIntentBean.TeaRecruitAreaListBean> {
        val cache = CacheUtils.get().getAsString("KEY_INTENT_AREA")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<UserIntentBean.TeaRecruitAreaListBean>>() {}.type)
        }
    }

    /**
     * 意向管理子类管理-转义
     * 获取用户当前生效的意向父类管理名称
     * @return 意向父类管理名称
     */
    fun getIntentManageName(): String {
        val intentManageCategory: List<UserIntentBean.IntentionManageListBean> = getIntentManageParentCategory()
        val intentIds = getIntentManageIds()
        // Only the parent id (index 0) is used here. The child and grandchild names come from
        // getPaperClassNameByCode and getPaperSubjectNameByCode.
        return intentManageCategory.firstOrNull { it.id == intentIds[0] }?.intentionName ?: ""
    }

    /**
     * 递归获取意向管理partId
     *
     * @return 意向管理管理
     */
    fun getIntentChildManageById(targetId: Int, intentManageParent: List<UserIntentBean.IntentionManageListBean>? = null): UserIntentBean.IntentionManageListBean? {
        // The top-level call passes null and reads the cached tree. Recursive calls pass a node's
        // childList, so the cache is parsed only once per search.
        val parents = if (intentManageParent == null) {
            getIntentManageParentCategory()
        } else {
            intentManageParent
        }
        // The search is depth-first. Each node is checked before its children, and the first match
        // in list order wins. With parent 3 holding child 7, targetId 7 fails at 3, descends, and
        // returns 7.
        parents.forEach {
            if (it.id == targetId) {
                return it
            } else {
                if (!it.childList.isNullOrEmpty()) {
                    val child = getIntentChildManageById(targetId, it.childList)
                    child?.let {
                        return child
                    }
                }
            }

        }
        return null
    }

    /**
     * 保存意向科目或类别
     */
    fun saveIntentPaper(intentPaperList: List<UserIntentBean.CategorySubjectTypesBean>) {
        CacheUtils.get().put("KEY_INTENT_PAPER", Gson().toJson(intentPaperList))
    }

    /**
     * 获取意向科目或类别
     */
    fun getIntentPaper(): List<UserIntentBean.CategorySubjectTypesBean> {
        val cache = CacheUtils.get().getAsString("KEY_INTENT_PAPER")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<UserIntentBean.CategorySubjectTypesBean>>() {}.type)
        }
    }

    /**
     * 根据当前意向转义出适用的类别
     */
    fun getPaperClassNameByCode(): String {
        // Reads the cached tree and the three saved ids fresh on each call.
        val intentManageCategory: List<UserIntentBean.IntentionManageListBean> = getIntentManageParentCategory()
        val intentIds = getIntentManageIds()
        val intentParent = intentManageCategory.firstOrNull { it.id == intentIds[0] }
        // Two levels: the parent matched by ids[0], then its child matched by ids[1]. If either is
        // missing, the result is "".
        val intent = intentParent?.childList?.firstOrNull { it.id == intentIds[1] }?.intentionName ?: ""
        return intent
    }

    /**
     * 根据当前意向转义出适用的学科
     */
    fun getPaperSubjectNameByCode(): String {
        // Same tree walk as getPaperClassNameByCode, one level deeper.
        val intentManageCategory: List<UserIntentBean.IntentionManageListBean> = getIntentManageParentCategory()
        val intentIds = getIntentManageIds()
        val intentParent = intentManageCategory.firstOrNull { it.id == intentIds[0] }
        val intentChild = intentParent?.childList?.firstOrNull { it.id == intentIds[1] }
        // The grandchild is matched by ids[2]. With saved ids "3,7,-1", no node has id -1, so the
        // result is "".
        val intent = intentChild?.childList?.firstOrNull { it.id == intentIds[2] }?.intentionName ?: ""
        return intent
    }


    /**
     * 保存意向管理父类管理数据
     */
    fun saveIntentManageParentCategory(parentIntentManageList: List<UserIntentBean.IntentionManageListBean>) {
        // Saves the whole tree, including each node's isCheck flag as set at save time.
        CacheUtils.get().put("KEY_INTENT_MANAGE", Gson().toJson(parentIntentManageList))
    }

    /**
     * 获取意向管理父类管理数据
     */
    fun getIntentManageParentCategory(): List<UserIntentBean.IntentionManageListBean> {
        val cache = CacheUtils.get().getAsString("KEY_INTENT_MANAGE")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<UserIntentBean.IntentionManageListBean>>() {}.type)
        }
    }

    /**
     * 刷新意向管理，check状态
     */
    fun refreshIntentManageCategoryCheckState(idType1: Int = -1,
                                              idType2: Int = -1,
                                              idType3: Int = -1,
                                              parentIntentManageList: List<UserIntentBean.IntentionManageListBean>? = null): List<UserIntentBean.IntentionManageListBean> {
        // A given list is changed in place. A null list is parsed fresh from the cache, changed
        // and returned, leaving the cache as it was until saveIntentManageParentCategory is
        // called.
        val parents = if (parentIntentManageList == null) {
            getIntentManageParentCategory()
        } else {
            parentIntentManageList
        }
        // With no parent id, the list is returned untouched, so earlier isCheck flags stay as they
        // were.
        if (idType1 == -1) {
            return parents
        }
        parents.forEach {
            val parentCheck = it.id == idType1
            // Every node at every level is assigned, so a node that no longer matches is cleared.
            // Child and grandchild nodes are matched by id alone, whether or not their parent was
            // checked.
            it.isCheck = parentCheck
            if (!it.childList.isNullOrEmpty()) {
                it.childList?.forEach {
                    val childCheck = it.id == idType2
                    it.isCheck = childCheck
                    if (!it.childList.isNullOrEmpty()) {
                        it.childList?.forEach {
                            val child2Check = it.id == idType3
                            it.isCheck = child2Check
                        }
                    }
                }
            }
        }
        return parents
    }

    /**
     * The getters above read as properties, as some callers use them. The JVM names of these
     * getters differ, so they do not clash with the functions of the same name.
     */
    val intentAreaId: Int @JvmName("intentAreaIdValue") get() = getIntentAreaId()
    val intentAreaName: String @JvmName("intentAreaNameValue") get() = getIntentAreaName()
    val intentAreas: ArrayList<UserIntentBean.TeaRecruitAreaListBean> @JvmName("intentAreasValue") get() = getIntentAreas()
    val intentManageIds: List<Int> @JvmName("intentManageIdsValue") get() = getIntentManageIds()
    val intentManageName: String @JvmName("intentManageNameValue") get() = getIntentManageName()
    val intentOfflineCourseAreaId: Int @JvmName("intentOfflineCourseAreaIdValue") get() = getIntentOfflineCourseAreaId()
    /**
     * Each property access runs its getter again, which reads and parses the cache anew.
     */
    val intentOfflineCourseAreas: AreaCacheBean? @JvmName("intentOfflineCourseAreasValue") get() = getIntentOfflineCourseAreas()
    val paperClassNameByCode: String @JvmName("paperClassNameByCodeValue") get() = getPaperClassNameByCode()
    val paperSubjectNameByCode: String @JvmName("paperSubjectNameByCodeValue") get() = getPaperSubjectNameByCode()

    /**
     * Reads the province list from a shared key. A missing or blank entry gives an empty list. No
     * method in this object writes this key.
     */
    fun getChoosePro(): ArrayList<AreaBean> {
        val cache = CacheUtils.get().getAsString("KEY_PRO_LIST")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<AreaBean>>() {}.type)
        }
    }

    /**
     * Reads the district list from a shared key, with the same empty-list fallback as
     * getChoosePro.
     */
    fun getChooseDis(): ArrayList<AreaBean> {
        val cache = CacheUtils.get().getAsString("KEY_DIS_LIST")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<AreaBean>>() {}.type)
        }
    }

    /**
     * Reads the subject list as SubjectBean from a shared key. A missing or blank entry gives an
     * empty list.
     */
    fun getChooseSub(): ArrayList<SubjectBean> {
        val cache = CacheUtils.get().getAsString("KEY_SUB_LIST")
        return if (cache.isNullOrBlank()) {
            arrayListOf()
        } else {
            Gson().fromJson(cache, object : TypeToken<List<SubjectBean>>() {}.type)
        }
    }
}
