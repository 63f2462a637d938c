/*
 * Keeps each paper's answer list in two places: an in-memory map and a JSON string in the
 * CacheUtils store, both under the key from getCacheKey. initUserAnswerList seeds both copies.
 * Each setter reads the list through getUserAnswerList, changes one entry by index and writes the
 * whole list back through putUserAnswerList. Reads use the memory copy when it is non-empty and
 * otherwise parse the stored JSON, so answers can still be read when the map has no entry.
 * isUserAnswerListInit lets callers check whether the stored list still lines up with a paper's
 * questions.
 */
package com.cylavia.utils

import com.alibaba.fastjson.JSON
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.TestAnswerDetailBean

/**
 * TestAnswerListUtils 答案管理类
 */
object TestAnswerListUtils {

    /**
     * Holds the very list object that getUserAnswerList returns, so setters edit it in place. An
     * empty list here counts as absent, and the JSON is read instead.
     */
    private val mMemCache: HashMap<String, ArrayList<TestAnswerDetailBean>> = HashMap()

    /**
     * 获取缓存key
     */
    fun getCacheKey(paperId: Int): String {
        // The paper id prefixes a fixed suffix, so 12 gives "12TestAnswerCache".
        // TestRecordAnswerListUtils uses a different suffix, so paper and record lists never share
        // a key.
        return "${paperId}TestAnswerCache"
    }

    /**
     * 初始化做题答案列表
     */
    fun initUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Replaces any earlier list for this paper in both memory and the store.
        putUserAnswerList(paperId, list)
    }

    /**
     * 判断该份试卷的答案列表是否已经初始化
     */
    fun isUserAnswerListInit(paperId: Int, questions: ArrayList<TestAnswerDetailBean>): Boolean {
        // Only the stored JSON is checked, not the memory map. Missing or blank text means no list
        // was saved for this paper.
        val json: String? = CacheUtils.get().getAsString(getCacheKey(paperId))
        if (json == null || json.isNullOrBlank()) {
            return false
        }
        try {
            val tempList: List<TestAnswerDetailBean> =
                JSON.parseArray(json, TestAnswerDetailBean::class.java)
            if (tempList.isEmpty()) {
                return false
            }
            // When the sizes differ, the saved answers cannot be matched to the questions by
            // position.
            if (tempList.size != questions.size) {
                return false
            }
            var index = 0
            // Entries are compared pairwise by position. A return inside this inline lambda leaves
            // the whole function, so the first differing id, question index, page index or module
            // name yields false.
            tempList.forEach { tempBean ->
                val bean = questions[index]
                if (tempBean.mQuestionId != bean.mQuestionId) {
                    return false
                }
                if (tempBean.mQuestionIndex != bean.mQuestionIndex) {
                    return false
                }
                if (tempBean.mPageIndex != bean.mPageIndex) {
                    return false
                }
                if (tempBean.mModuleName != bean.mModuleName) {
                    return false
                }
                index++
            }
        } catch (e: Exception) {
            // JSON that cannot be parsed counts as not initialised instead of letting the error
            // escape to the caller.
            return false
        }
        return true
    }

    /**
     * 放入做题答案列表
     */
    private fun putUserAnswerList(paperId: Int, list: ArrayList<TestAnswerDetailBean>) {
        // Memory is updated first, then the whole list is serialised again, so even a one-answer
        // change rewrites every entry in the store.
        mMemCache[getCacheKey(paperId)] = list
        val json: String = JSON.toJSON(list).toString()
        CacheUtils.get().put(getCacheKey(paperId), json)
    }

    /**
     * 获取做题答案列表
     */
    fun getUserAnswerList(paperId: Int): ArrayList<TestAnswerDetailBean> {
        // Returns the cached object itself, not a copy, so any change a caller makes to it alters
        // the cached state.
        val memCacheList: ArrayList<TestAnswerDetailBean>? = mMemCache[getCacheKey(paperId)]
        if (memCacheList != null && !memCacheList.isEmpty()) {
            return memCacheList
        }
        // Reached when the map has no entry or holds an empty list. The parsed list is not put
        // back into memory, so each such call parses again and returns a new list until a setter
        // saves it.
        val json: String? = CacheUtils.get().getAsString(getCacheKey(paperId))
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
    fun clearUserAnswerList(paperId: Int) {
        // Both copies must go; removing only the memory entry would let the next read reload the
        // old JSON.
        mMemCache.remove(getCacheKey(paperId))
        CacheUtils.get().remove(getCacheKey(paperId))
    }

    /**
     * 放入该题答案
     */
    fun putAnswer(paperId: Int, index: Int, answer: String) {
        // An index outside the list throws before anything changes, and the exception is only
        // logged, so nothing is saved.
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            val answerList: ArrayList<String> = ArrayList()
            answerList.add(answer)
            list[index].mAnswerList = answerList
            // This overload also records the answer text as the custom score, which the hasSubmit
            // overload does not.
            list[index].mUserCustomScore = answer
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answer: String, hasSubmit: Boolean) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            val answerList: ArrayList<String> = ArrayList()
            answerList.add(answer)
            list[index].mAnswerList = answerList
            list[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            // A null list clears the answer by storing an empty list rather than null.
            if (answerList == null) {
                list[index].mAnswerList = ArrayList()
            } else {
                list[index].mAnswerList = answerList.toMutableList()
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswer(paperId: Int, index: Int, answerList: List<String>?, hasSubmit: Boolean) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            if (answerList == null) {
                list[index].mAnswerList = ArrayList()
            } else {
                list[index].mAnswerList = answerList.toMutableList()
            }
            // The submit flag is written in the same save as the answers.
            list[index].mHasSubmit = hasSubmit
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun putAnswerWithImageItems(
        paperId: Int,
        index: Int,
        answerList: List<String>?,
        imageItems: List<ImageItem>?
    ) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            if (answerList == null) {
                list[index].mAnswerList = ArrayList()
            } else {
                list[index].mAnswerList = answerList.toMutableList()
            }
            // A null image list stores an empty list. Otherwise the images are copied into a new
            // ArrayList, so later changes to the caller's list are not saved.
            if (imageItems == null) {
                list[index].mSelImageList = ArrayList()
            } else {
                list[index].mSelImageList = ArrayList(imageItems)
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取该题答案
     */
    fun getAnswer(paperId: Int, index: Int): List<String> {
        // An unknown paper gives an empty list, so any index throws and an empty answer list is
        // returned.
        return try {
            getUserAnswerList(paperId)[index].mAnswerList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun getAnswerDetail(paperId: Int, index: Int): TestAnswerDetailBean {
        return try {
            getUserAnswerList(paperId)[index]
        } catch (e: Exception) {
            // The fallback bean belongs to no list, so edits to it are never stored.
            TestAnswerDetailBean()
        }
    }

    /**
     * 增加该题目的答题使用时长
     */
    fun addAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            list[index].let {
                // Adds to the stored time, so 30 already stored plus 15 gives 45;
                // setAnswerUsedTime replaces the value instead.
                it.mUsedTime += usedTime
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置答题使用时长
     */
    fun setAnswerUsedTime(paperId: Int, index: Int, usedTime: Long) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            list[index].let {
                it.mUsedTime = usedTime
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置该题的standard值
     */
    fun setAnswerStandard(paperId: Int, index: Int, standard: Int) {
        try {
            val list: ArrayList<TestAnswerDetailBean> =
                getUserAnswerList(paperId) // 获取缓存中的列表
            list[index].mStandard = standard
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置该题备注
     */
    fun setAnswerRemark(paperId: Int, index: Int, remark: String) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            list[index].mRemark = remark
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 设置该题用户自定义得分
     */
    fun setAnswerNewTi(paperId: Int, index: Int, userCustomScore: String) {
        try {
            val list: ArrayList<TestAnswerDetailBean> = getUserAnswerList(paperId)
            list[index].let {
                // Setting a score also clears the empty-score flag.
                it.mUserCustomScore = userCustomScore
                it.mIsEmptyScore = false
            }
            putUserAnswerList(paperId, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnswerUsedTime(paperId: Int, index: Int): Long {
        // When the index is missing, this reads the used time of the fallback bean from
        // getAnswerDetail.
        return getAnswerDetail(paperId, index).mUsedTime
    }

    fun getAnswerListSize(paperId: Int): Int {
        return try {
            getUserAnswerList(paperId).size
        } catch (e: Exception) {
            // A paper with no saved list already yields 0 through the empty list; the catch covers
            // JSON that fails to parse.
            0
        }
    }

}
