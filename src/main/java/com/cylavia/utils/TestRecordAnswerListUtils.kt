/*
 * Keeps per-record answer lists in the same two places as TestAnswerListUtils: an in-memory map
 * and a JSON string in the CacheUtils store. The keys use a separate suffix, so record answers and
 * paper answers never overwrite each other. Callers seed a list with initUserAnswerList. Each
 * setter then fetches the shared list, edits one entry by index and saves the whole list to both
 * memory and the store. Only the answers and the used time can be changed here.
 */
package com.cylavia.utils

import com.alibaba.fastjson.JSON
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.TestAnswerDetailBean

/**
 * TestRecordAnswerListUtils 试卷记录答案
 */
object TestRecordAnswerListUtils {

    /**
     * Shares list objects with callers in the same way as the paper map; an empty list here counts
     * as absent.
     */
    private val mMemCache: HashMap<String, ArrayList<TestAnswerDetailBean>> = HashMap()

    /**
     * 获取缓存key
     */
    private fun getCacheKey(recordId: Int): String {
        // Private here, unlike the paper version. For example, record id 5 gives
        // "5TestRecordAnswerCache".
        return "${recordId}TestRecordAnswerCache"
    }

    /**
     * 初始化做题答案列表
     */
    fun initUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>) {
        putUserAnswerList(recordId, list)
    }

    /**
     * 放入做题答案列表
     */
    private fun putUserAnswerList(recordId: Int, list: ArrayList<TestAnswerDetailBean>) {
        mMemCache[getCacheKey(recordId)] = list
        val json: String = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(recordId), json)
    }

    /**
     * 获取做题答案列表
     */
    fun getUserAnswerList(recordId: Int): ArrayList<TestAnswerDetailBean> {
        // Returns the cached object itself. On a miss, the JSON is parsed into a new list that is
        // cached only when a later setter saves it.
        val memCacheList: ArrayList<TestAnswerDetailBean>? = mMemCache[getCacheKey(recordId)]
        if (memCacheList != null && !memCacheList.isEmpty()) {
            return memCacheList
        }
        val json: String? = CacheUtils.get().getAsString(getCacheKey(recordId))
        val resultList: ArrayList<TestAnswerDetailBean> = ArrayList()
        if (json != null && !json.isNullOrBlank()) {
            val tempList: List<TestAnswerDetailBean> =
                JSON.parseArray(json, TestAnswerDetailBean::class.java)
            resultList.addAll(tempList)
        }
        return resultList
    }

    /**
     * 清除答案和缓存
     */
    fun clearUserAnswerList(recordId: Int) {
        // Clears both copies so that a later read cannot reload the old JSON.
        mMemCache.remove(getCacheKey(recordId))
        CacheUtils.get().remove(getCacheKey(recordId))
    }

    fun putAnswer(recordId: Int, index: Int, answer: String) {
        // Unlike the paper version, this overload leaves the custom score and submit flag
        // untouched. A bad index is only logged, and nothing is saved.
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(recordId)
            val answerList: ArrayList<String> = ArrayList()
            answerList.add(answer)
            list[index].mAnswerList = answerList
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(recordId: Int, index: Int, answerList: List<String>) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(recordId)
            // This overload has no null case. The list is copied, so the caller's own list object
            // is not stored.
            list[index].mAnswerList = answerList.toMutableList()
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getAnswer(recordId: Int, index: Int): List<String> {
        return try {
            getUserAnswerList(recordId)[index].mAnswerList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun getAnswerDetail(recordId: Int, index: Int): TestAnswerDetailBean {
        return try {
            getUserAnswerList(recordId)[index]
        } catch (e: Exception) {
            // The fallback bean belongs to no list, so edits to it are lost.
            TestAnswerDetailBean()
        }
    }

    fun addAnswerUsedTime(recordId: Int, index: Int, usedTime: Long) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(recordId)
            list[index].let {
                // Adds to the stored time, whereas setAnswerUsedTime overwrites it.
                it.mUsedTime += usedTime
            }
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnswerUsedTime(recordId: Int, index: Int, usedTime: Long) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(recordId)
            list[index].mUsedTime = usedTime
            putUserAnswerList(recordId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswerUsedTime(recordId: Int, index: Int): Long {
        return getAnswerDetail(recordId, index).mUsedTime
    }

    fun getAnswerListSize(recordId: Int): Int {
        return try {
            // A record with no saved list gives an empty list and so 0; the catch covers JSON that
            // fails to parse.
            getUserAnswerList(recordId).size
        } catch (e: Exception) {
            0
        }
    }
}
