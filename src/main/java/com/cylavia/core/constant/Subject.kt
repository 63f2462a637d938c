package com.cylavia.core.constant

/**
 * 专项|专业课程|笔试|面试|测评
 */
enum class Subject(val value:Int) {
    TYPE_ONLINE_COURSE_ALL(208),//专项集合
    TYPE_ONLINE_COURSE_ZG(267),//专项公共
    TYPE_ONLINE_COURSE_ZP(269),//专项招聘

    TYPE_OFFLINE_COURSE_ALL(3),//专业课程集合
    TYPE_OFFLINE_COURSE_ZG(25),//专业课程公考
    TYPE_OFFLINE_COURSE_ZP(26),//专业课程招聘

    PAPER_XC(203),//笔试行测
    PAPER_ZY(206),//笔试专业
    /**
     * The value 3 is also used by TEST_CATEGORY, so a value identifies an entry only within its
     * own group.
     */
    PAPER_ZC(246),//笔试政策
    PAPER_SL(204),//笔试申论
    PAPER_GJ(245),//笔试国英
    PAPER_INTERVIEW(247),//面试


    TEST_PAPER(1),//试卷
    TEST_CATEGORY(3),//分类
    TEST_MOCK(4),//模拟考试
    TEST_SMART_COMBINE(5),//智能组卷
    TEST_ERROR(6),//错题练习
    TEST_ANALYSE(7),//错题解析
    TEST_RECKON(10),//试题演算

}
