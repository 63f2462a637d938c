/*
 * String constants naming cache entries for user ids, region lists, intentions, draw keys and
 * course areas; each value repeats its own field name, so no two values in the class are equal.
 */
package com.cylavia.core.utils.storage;

public class CacheKey {
    public static final String KEY_USER_32_IDS = "KEY_USER_32_IDS";//用户ids
    public static final String KEY_PRO_LIST = "KEY_PRO_LIST";//省
    public static final String KEY_DIS_LIST = "KEY_DIS_LIST";//市
    public static final String KEY_SUB_LIST = "KEY_SUB_LIST";//区
    public static final String KEY_INTENT_MANAGE = "KEY_INTENT_MANAGE";//意向管理
    public static final String KEY_INTENT_AREA = "KEY_INTENT_AREA";//意向区域
    public static final String KEY_SIGN_DRAW_KEY = "KEY_SIGN_DRAW_KEY";
    public static final String KEY_TEST_DRAW_KEY = "KEY_TEST_DRAW_KEY";

    /**
     * Unlike the other constants, these two do not start with the KEY_ prefix.
     */
    public static final String USER_INTENT_AREA_ID = "USER_INTENT_AREA_ID";
    public static final String USER_INTENT_MANAGE_IDS = "USER_INTENT_MANAGE_IDS";

    public static final String KEY_INTENT_PAPER = "KEY_INTENT_PAPER";
    
    public static final String KEY_OFFLINE_COURSE_AREA = "KEY_OFFLINE_COURSE_AREA";//线下课程区域
    public static final String KEY_ONLINE_COURSE_AREA = "KEY_ONLINE_COURSE_AREA";//线上课程分类

}
