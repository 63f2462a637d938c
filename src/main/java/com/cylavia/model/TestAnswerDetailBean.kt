/*
 * Holds one question's answer and marking state within a test paper and can be serialized. It
 * stores the paper, module and question ids and names, the student's answer, the correct answer,
 * grading fields and uploaded images. The constructors differ only in whether they set the answer
 * path and the submit flag. Each of them trims the names and the correct answer and turns null
 * into "". Answers are stored as a sorted list: setAnswer fills it, and getAnswerStr joins it back
 * into a string.
 */
package com.cylavia.model

import com.lzy.imagepicker.bean.ImageItem
import java.io.Serializable

/**
 * 题目批改详情
 */
class TestAnswerDetailBean : Serializable {
    //答案列表
    var mAnswerList = mutableListOf<String>() //答案列表
    var mQuestionIndex: Int = 0 //题目序号
    var mPaperId: Int = 0 //试卷id
    var mModuleId: Int = 0 //单元id
    var mModuleName: String= "" //单元名称
    var mBasicQuestionId: Int = 0 //题目id
    var mBasicQuestionName: String = "" //题目名称
    var mQuestionId: Int = 0 //试题id
    var mCorrectAnswer = "" //正确答案
    var mPageIndex: Int = 0 //所在的页码id
    var mPath = "" //作答路径


    var mHasSubmit = false //是否已经提交

    var mIsCorrect: Boolean = false //是否正确，正确：true， 错误：false
    var mSelImageList = arrayListOf<ImageItem>() //多选上传的图片
    var mErrorIndex: Int = 0 //批改主观题时题目所在列表中的位置
    var mUsedTime: Long = 0     //学生做题用时
    var mUserCustomScore = ""   //给学生打的分数
    var mIsEmptyScore = true    //是否打了分
    var mRemark = ""            //给学生的评语
    var mAccept = true           //是否处理
    var mStandard = 1            //是否达标，1：达标 0：不达标
    var mType = -1              //作答的类型，-1没有填写作答， 0：主观  1：单选  2：多选 3：判断 4：非自定义组合多选题  6自定义组合题型


    constructor()

    /**
     * mPath stays "" and mHasSubmit stays false.
     */
    constructor(
        questionIndex: Int,
        paperId: Int,
        moduleId: Int,
        moduleName: String?,
        basicQuestionId: Int,
        basicQuestionName: String?,
        questionId: Int,
        correctAnswer: String?,
        pageIndex: Int,
        type: Int
    ) {
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        mType = type
    }

    constructor(
        questionIndex: Int,
        paperId: Int,
        moduleId: Int,
        moduleName: String?,
        basicQuestionId: Int,
        basicQuestionName: String?,
        questionId: Int,
        correctAnswer: String?,
        pageIndex: Int,
        path: String?,
        type: Int
    ) {
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        // In this constructor the path is kept untrimmed. The twelve-argument constructor trims
        // it.
        mPath = path ?: ""
        mType = type
    }

    constructor(
        questionIndex: Int,
        paperId: Int,
        moduleId: Int,
        moduleName: String?,
        basicQuestionId: Int,
        basicQuestionName: String?,
        questionId: Int,
        correctAnswer: String?,
        pageIndex: Int,
        path: String?,
        type: Int,
        hasSubmit: Boolean
    ) {
        mQuestionIndex = questionIndex
        mPaperId = paperId
        mModuleId = moduleId
        mModuleName = moduleName?.trim() ?: ""
        mBasicQuestionId = basicQuestionId
        mBasicQuestionName = basicQuestionName?.trim() ?: ""
        mQuestionId = questionId
        mCorrectAnswer = correctAnswer?.trim() ?: ""
        mPageIndex = pageIndex
        mPath = path?.trim() ?: ""
        mType = type
        mHasSubmit = hasSubmit
    }

    /**
     * Two or more entries are joined: ["A","C"] gives "A,C", or "AC" when needSeparator is false.
     * A single entry is returned as it is, whatever needSeparator says. An empty list gives "".
     */
    fun getAnswerStr(needSeparator:Boolean = true):String{
        return if (mAnswerList.size > 1) {
            if(needSeparator) mAnswerList.joinToString(",") else mAnswerList.joinToString("")
        } else if (mAnswerList.size == 1) {
            mAnswerList.first()
        } else
        ""
    }

    /**
     * The filtered string is split into single characters, and inner spaces are kept as entries
     * too. For example, "\"C,A\"" becomes "CA", then ["C","A"], then ["A","C"] after sorting. A
     * multi-character answer such as "10" turns into ["0","1"]. A null or blank input leaves the
     * list empty.
     */
    fun setAnswer(answerStr: String?) {
        mAnswerList.clear()
        //将答案字符串去除逗号、反斜杠和双引号，并去掉首尾空白
        val filterStr =
            answerStr?.replace(",", "")?.replace("\\", "")?.replace("\"", "")?.trim()
        if (!filterStr.isNullOrBlank()) {
            for (item in filterStr) {
                mAnswerList.add("$item")
            }
            //从小到大排序
            mAnswerList.sort()
        }
    }

    /**
     * Entries are copied as given, without splitting or filtering. The sort compares strings, so
     * "10" comes before "9".
     */
    fun setAnswer(answerList: List<String>) {
        mAnswerList.clear()
        if (answerList.isNotEmpty()) {
            mAnswerList.addAll(answerList)
            //从小到大排序
            mAnswerList.sort()
        }
    }

    /**
     * A null argument is stored as incorrect.
     */
    fun setIsCorrect(isCorrect: Boolean?) {
        mIsCorrect = isCorrect ?: false
    }

    /**
     * The string leaves out the grading fields, including mType, mHasSubmit, mUserCustomScore,
     * mRemark and mStandard.
     */
    override fun toString(): String {
        return "TestAnswerDetailBean(mAnswerList=$mAnswerList, mQuestionIndex=$mQuestionIndex, mPaperId=$mPaperId, mModuleId=$mModuleId, mModuleName='$mModuleName', mBasicQuestionId=$mBasicQuestionId, mBasicQuestionName='$mBasicQuestionName', mQuestionId=$mQuestionId, mUsedTime=$mUsedTime, mCorrectAnswer='$mCorrectAnswer', mPageIndex=$mPageIndex, mPath='$mPath', mIsCorrect=$mIsCorrect, mSelImageList=$mSelImageList)"
    }

    /**
     * These values are the codes stored in mType. There is no constant for -1, which mType uses
     * when nothing has been answered.
     */
    companion object {
        const val TYPE_SUBJECTIVE = 0     //作答类型-主观
        const val TYPE_SINGLE_CHOICE = 1  //单选
        const val TYPE_MULTIPLE_CHOICE = 2  //多选
        const val TYPE_JUDGE = 3  //判断
        const val TYPE_UNDEFINED_CHOICE = 4 //非自定义组合多选题
        const val TYPE_COUSTOM_SUB = 6
    }

}
