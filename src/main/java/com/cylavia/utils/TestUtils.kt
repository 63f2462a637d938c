/*
 * Helpers for the test screens. Three broadcast pairs each send an intent with one of the
 * INTENT_FILTER_* actions and read it back: the senders attach a TestPageJumpBean as a
 * serializable extra under a private key, and the matching getter reads that same key. Numeric
 * codes map to Subject values or difficulty labels, falling back to a default for unknown codes.
 * The paper lookups search the list from IntentUtils.getIntentPaper() to move between a paper's
 * id, its subjectId and its name.
 */
package com.cylavia.utils

import android.content.Context
import android.content.Intent
import com.cylavia.core.constant.Subject
import com.cylavia.core.richtext.RichText
import com.cylavia.core.richtext.RichTextUtils
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.login.utils.IntentUtils
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R

object TestUtils {
    /**
     * 处理试卷题目格式
     */
    @JvmOverloads
    fun convertExamRichText(targetTextView: RichText?, richContentOrc: String?, orcTextColorResId:Int =R.color.TextPlus) {
        // Passes the call on unchanged; @JvmOverloads lets Java callers leave out the colour,
        // which then defaults to R.color.TextPlus.
        RichTextUtils.convertExamRichText(targetTextView,richContentOrc,orcTextColorResId);
    }

    /**
     * 答题卡提交
     */
    fun submitPaper(context: Context?) {
        // Carries no extras; receivers react to the action alone.
        val intent = Intent()
        intent.action = INTENT_FILTER_SUBMIT_PAPER
        NewAPiUtils.sendBroadcastHandler(context, intent)
    }


    /**
     * 页面跳转
     */
    fun jumpToPageBroadcast(context: Context?, pageJump: TestPageJumpBean?) {
        // Sends nothing if either argument is null, so receivers never get a null bean from this
        // path.
        if (pageJump != null && context != null) {
            val intent = Intent()
            intent.putExtra(KEY_TARGET_PAGE, pageJump)
            intent.action = INTENT_FILTER_PAGE_JUMP
            NewAPiUtils.sendBroadcastHandler(context, intent)
        }
    }

    /**
     * 获取跳转页面信息
     */
    fun getTargetPageBroadcastIntent(intent: Intent?): TestPageJumpBean? {
        // Returns null when the intent is null or has no extra under the key; a value of another
        // type under the key would throw ClassCastException.
        return intent?.getSerializableExtra(KEY_TARGET_PAGE) as TestPageJumpBean?
    }

    /**
     * Unlike jumpToPageBroadcast, this does not check context for null before sending.
     */
    fun onSubPageChangeBroadcast(context: Context?, subPageChange: TestPageJumpBean) {
        val intent = Intent()
        intent.putExtra(KEY_SUB_PAGE_CHANGE, subPageChange)
        intent.action = INTENT_FILTER_SUB_PAGE_CHANGE
        NewAPiUtils.sendBroadcastHandler(context, intent)
    }

    fun getSubPageChange(intent: Intent?): TestPageJumpBean? {
        return intent?.getSerializableExtra(KEY_SUB_PAGE_CHANGE) as TestPageJumpBean?
    }

    /**
     * Code 2 and any unlisted code fall back to TEST_PAPER, so getTestSubjectByCode(2) returns
     * TEST_PAPER.
     */
    fun getTestSubjectByCode(code:Int):Subject{
        return when(code){
            1 -> Subject.TEST_PAPER
            3 -> Subject.TEST_CATEGORY
            4 -> Subject.TEST_MOCK
            5 -> Subject.TEST_SMART_COMBINE
            6 -> Subject.TEST_ERROR
            7 -> Subject.TEST_ANALYSE
            else -> Subject.TEST_PAPER
        }
    }

    /**
     * An unknown code returns PAPER_XC, the same result as 203, so callers cannot tell the two
     * apart.
     */
    fun getPaperSubjectByCode(code:Int):Subject{
        return when(code){
            206 -> Subject.PAPER_ZY
            247 -> Subject.PAPER_INTERVIEW
            204 -> Subject.PAPER_SL
            246 -> Subject.PAPER_ZC
            203 -> Subject.PAPER_XC
            245 -> Subject.PAPER_GJ
            else -> Subject.PAPER_XC
        }
    }

    /**
     * 获取试卷科目名称 根据code
     */
    fun getPaperSubjectNameByCode(code: Int): String {
        // Scans the list for the first entry whose id matches; returns "" when none matches.
        val bean = IntentUtils.getIntentPaper().firstOrNull { bean ->
            bean.id == code
        };
        return bean?.name ?: "";
    }

    /**
     * 获取考试类型code 根据paperSubjectCode
     */
    fun getTypeCodeByPaperCode(code: Int): Int {
        // Maps a paper id to its subjectId, or 0 when no entry has that id.
        val bean = IntentUtils.getIntentPaper().firstOrNull { bean ->
            bean.id == code
        }
        return bean?.subjectId ?: 0;
    }

    /**
     * 获取 paperSubjectCode 根据考试类型code
     */
    fun getPaperCodeByTypeCode(code: Int): Int {
        // Reverse lookup: if several papers share a subjectId, the first one in list order wins; 0
        // when none match.
        val bean = IntentUtils.getIntentPaper().firstOrNull { bean ->
            bean.subjectId == code
        }
        return bean?.id ?: 0;
    }


    /**
     * 根据code获取难度
     */
    fun getDifficultyByCode(code: Int): String {
        // Codes outside 1–5, such as 0 or 6, give "无".
        return when(code){
            1 -> "易"
            2 -> "易-中"
            3 -> "中"
            4 -> "中-难"
            5 -> "难"
            else -> "无"
        }
    }

    /**
     * The keys are private, so these extras are read only through the getters above.
     */
    private const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"
    private const val KEY_SUB_PAGE_CHANGE = "KEY_SUB_PAGE_CHANGE"
    /**
     * The actions are public so receivers can build their IntentFilters from them.
     */
    const val INTENT_FILTER_PAGE_JUMP = "INTENT_FILTER_PAGE_JUMP"
    const val INTENT_FILTER_SUB_PAGE_CHANGE = "INTENT_FILTER_SUB_PAGE_CHANGE"
    const val INTENT_FILTER_SUBMIT_PAPER = "INTENT_FILTER_SUBMIT_PAPER"
}
