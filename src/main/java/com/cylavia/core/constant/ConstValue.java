/*
 * Collects the app's shared constants: fixed ids, layout sizes, course type and test state codes,
 * payment channel and order type strings, and the extra keys and action names that screens use to
 * pass data and events. Nearly all are compile-time constants that the compiler copies into each
 * place they are used. COMMON_ITEM_DIVIDER is the exception: it is read from a dimension resource
 * through Core when the class is initialized.
 */
package com.cylavia.core.constant;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;

/**
 * Because COMMON_ITEM_DIVIDER calls Core.getDimen during class initialization, the first read of
 * that field needs Core able to return resources; reading an inlined constant does not load the
 * class. TYPE_COURSE_ONLINE is 0 and the package type is -1, so zero and negative values are real
 * course types, not markers for "unset".
 */
public class ConstValue {

    //讨论区官方账号id
    public static final int DISCUSS_OFFICIAL_USER_ID = 32;

    /**
     * Display name paired with DISCUSS_OFFICIAL_USER_ID above; both are fixed in code rather than
     * loaded at run time.
     */
    public static final String DISCUSS_OFFICIAL_NAME = "星辰教师";

    //公共教师id
    public static final int TEACHER_ID_COMMON = 131;

    //图标圆角
    public static final int ICON_ROUND_CORNER = 10;

    //通用动画时长
    public static final long COMMON_ANIM_DURATION = 300L;

    //列表间隔
    public static final int COMMON_ITEM_DIVIDER = (int) Core.getDimen(R.dimen.x24);

    //用户页图标列数
    public static final int USER_ITEM_COL_COUNT = 4;

    //默认分页条数
    public static final int PAGE_SIZE = 10;

    //笔试课程
    public static final int TYPE_COURSE_WRITE = 1;

    //面试课程
    public static final int TYPE_COURSE_INTERVIEW = 2;

    //线下课程
    public static final int TYPE_COURSE_OFFLINE = 3;

    //视频课程
    public static final int TYPE_COURSE_ONLINE = 0;

    //套餐包
    public static final int TYPE_COURSE_ONLINE_PACKAGE = -1;

    //用户信息相关 START -----------------------------------------------------------

    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    /**
     * Most key strings in these groups equal their field names, which keeps them distinct from one
     * another within this class.
     */
    public static final String KEY_JUMP_COURSE = "KEY_JUMP_COURSE";

    //用户信息相关 END -----------------------------------------------------------

    //线下课程 START--------------------------------

    public static final String KEY_COURSE = "KEY_COURSE";

    public static final String KEY_COURSE_ID = "KEY_COURSE_ID";

    public static final String KEY_COURSE_TYPE = "KEY_COURSE_TYPE";
    //线下课程 END--------------------------------

    //卷子相关 START------------------------------------

    public static final String KEY_MOCK_ID = "KEY_MOCK_ID";

    /**
     * Test states run 0, 1, 2 in the order not started, ongoing, finished, so a value below
     * STATE_RECKON_TEST_FINISH means the test has not ended.
     */
    public static final int STATE_RECKON_TEST_NOT_START = 0;

    public static final int STATE_RECKON_TEST_ON_GOING = 1;

    public static final int STATE_RECKON_TEST_FINISH = 2;

    //卷子相关 END------------------------------------

    //支付相关 START*****************************************************************

    //微信支付信息
    public static final String WE_CHAT_PROGRAM_ID = "YOUR_WECHAT_APP_ID";

    //线上支付 START---------------------------------------------

    //支付宝
    public static final String PAY_TYPE_ALI = "ALIPAY";

    //微信
    public static final String PAY_TYPE_WE_CHAT = "WEIXIN";

    //其他支付方式
    public static final String PAY_TYPE_OTHER = "JOINPAY";
    //线上支付 END---------------------------------------------

    //线下支付 START---------------------------------------------

    //未支付
    public static final String PAY_TYPE_OFFLINE = "NOTPAY";

    //补款
    public static final String PAY_TYPE_OFFLINE_ADD = "BUKUAN";
    //线下支付 END---------------------------------------------

    //订单类型 START---------------------------------------------

    public static final String TRADE_TYPE_ALL = "ALL";

    //补款
    public static final String TRADE_TYPE_REST = "REST";

    //定金
    public static final String TRADE_TYPE_EARNEST = "DEPOSIT";

    //转班
    public static final String TRADE_TYPE_CHANGE = "CHANGE";

    //付款
    public static final String TRADE_TYPE_DIVIDE = "PAY";

    //退款
    public static final String TRADE_TYPE_REFUND = "REFUND";

    //自定义
    public static final String TRADE_TYPE_CUSTOM = "CUSTOM";

    //大额款
    public static final String TRADE_TYPE_DIVIDE_BIG_VALUE = "BIGVALUE";

    //小额款
    public static final String TRADE_TYPE_DIVIDE_SMALL_VALUE = "SMALLVALUE";
    //订单类型 END---------------------------------------------

    //订单交易状况 START---------------------------------------

    //成功
    public static final String TRADE_STATUS_SUCCESS = "SUCCESS";

    //初始状态
    public static final String TRADE_STATUS_INIT = "INIT";
    //订单交易状况 END------------------------------------------

    //支付相关 END *****************************************************************

    //页面跳转相关 START ************************************************************

    public static final String INTENT_FILTER_CHECK_NEW_MESSAGE = "INTENT_FILTER_CHECK_NEW_MESSAGE";

    /**
     * Each action name in this block is a distinct string equal to its field name. Code that
     * raises an event and code that listens for it agree only when both use the same constant.
     */
    public static final String INTENT_FILTER_CHANGE_INTENT = "INTENT_FILTER_CHANGE_INTENT";

    public static final String INTENT_FILTER_REFRESH_CATEGORY = "INTENT_FILTER_REFRESH_CATEGORY";

    public static final String INTENT_FILTER_JUMP_TO_COURSE = "INTENT_FILTER_JUMP_TO_COURSE";

    public static final String INTENT_FILTER_JUMP_TO_MOCK = "INTENT_FILTER_JUMP_TO_MOCK";

    public static final String INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER = "INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER";

    public static final String INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY = "INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY";

    /**
     * Sits beside the join-study action as the only extra key in this group.
     */
    public static final String KEY_ONLINE_COURSE_JOIN_STUDY_ID = "KEY_ONLINE_COURSE_JOIN_STUDY_ID";

    public static final String INTENT_FILTER_REFRESH_USER_PAGE = "INTENT_FILTER_REFRESH_USER_PAGE";

    public static final String INTENT_FILTER_CANCEL_ACCOUNT = "INTENT_FILTER_CANCEL_ACCOUNT";

    //页面跳转相关 END **************************************************************

    //扫描相关 START *****************************************************************

    public static final String INTENT_FILTER_QR_SCAN = "INTENT_FILTER_QR_SCAN";

    /**
     * A separate string from INTENT_FILTER_QR_SCAN, so the scan request and its result are two
     * different actions.
     */
    public static final String INTENT_FILTER_QR_SCAN_RESULT = "INTENT_FILTER_QR_SCAN_RESULT";

    //扫描相关 END **************************************************************

    //讨论区相关 START **************************************************************

    public static final String INTENT_FILTER_REFRESH_DISCUSS = "INTENT_FILTER_REFRESH_DISCUSS";

    /**
     * Kept apart from INTENT_FILTER_REFRESH_DISCUSS even though the two values share a prefix;
     * they are different strings.
     */
    public static final String INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT = "INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT";

    public static final String INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL = "INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL";

    public static final String INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION = "INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION";

    public static final String INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT = "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT";

    public static final String INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD = "INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD";

    public static final String KEY_DISCUSS_URL = "KEY_DISCUSS_URL";

    public static final String KEY_DISCUSS_ID = "KEY_DISCUSS_ID";

    public static final String KEY_NEW_MESSAGE_IDS = "KEY_NEW_MESSAGE_IDS";

    public static final String KEY_NEW_MESSAGE_COUNT = "KEY_NEW_MESSAGE_COUNT";

    //讨论区相关 END **************************************************************

    //登录相关 START *****************************************************************

    public static final String KEY_LOGIN_UER_NAME = "KEY_LOGIN_UER_NAME";

    /**
     * The declaration spans two lines, but the value is one string equal to the field name.
     */
    public static final String INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN
            = "INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN";

    public static final String INTENT_FILTER_LOGIN = "INTENT_FILTER_LOGIN";

    /**
     * Login and logout are separate actions rather than one action with a flag.
     */
    public static final String INTENT_FILTER_LOGOUT = "INTENT_FILTER_LOGOUT";

    public static final String INTENT_FILTER_USER_ONLINE_COURSE = "INTENT_FILTER_USER_ONLINE_COURSE";

    //登录相关 END *****************************************************************

    //支付宝/微信跳转相关 START *****************************************************************

    public static final String KEY_ALI_PAY_RESULT = "KEY_ALI_PAY_RESULT";

    /**
     * The value puts NATIVE before RESULT, unlike the field name, so a key written by hand from
     * the field name would not match it.
     */
    public static final String KEY_ALI_PAY_RESULT_NATIVE = "KEY_ALI_PAY_NATIVE_RESULT";

    public static final String INTENT_FILTER_ALIPAY_RESULT = "INTENT_FILTER_ALIPAY_RESULT";

    public static final String KEY_WE_CHAT_PAY_RESULT = "KEY_WE_CHAT_PAY_RESULT";
    /**
     * Here the value follows the field name word for word, unlike the matching key for the other
     * payment channel above.
     */
    public static final String KEY_WE_CHAT_PAY_NATIVE_RESULT = "KEY_WE_CHAT_PAY_NATIVE_RESULT";

    /**
     * INTENT_FILTER_GET_USER_INFO, declared just after this block, also differs from its name: its
     * value ends in _SUCCESS.
     */
    public static final String INTENT_FILTER_WE_CHAT_PAY_RESULT = "INTENT_FILTER_WE_CHAT_PAY_RESULT";

    //支付宝/微信跳转相关 END *****************************************************************

    public static final String INTENT_FILTER_GET_USER_INFO = "INTENT_FILTER_GET_USER_INFO_SUCCESS";

    //签名设置 START **************************************************************

    public static final String CACHE_KEY_FOR_SIGN_DRAW_SETTING = "CACHE_KEY_FOR_SIGN_DRAW_SETTING";

    //签名设置 END **************************************************************

}
