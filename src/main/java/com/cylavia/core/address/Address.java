/*
 * Groups the app's HTTP endpoint addresses into two static nested holders, TeacherAddress and
 * PracticeAddress, whose fields callers read and pass to their own request code. Nothing here
 * sends a request or keeps state beyond these strings. Most values are a relative path appended to
 * a prefix field of Host; a few are absolute URLs that ignore Host entirely. Each string is
 * computed once, when its nested class is first initialized, so reassigning a Host prefix
 * afterwards does not update values already built here.
 */
package com.cylavia.core.address;

import com.cylavia.core.host.Host;

/**
 * The outer class has no fields of its own. Each nested class initializes on its own first use, so
 * reading a PracticeAddress field does not build the TeacherAddress strings.
 */
public class Address {

    //学员接口
    public static class TeacherAddress {
        /**
         * Unlike most fields in this class, this one is built on Host.HOST_JW rather than
         * Host.HOST_TEACHER. The same holds for URL_COURSE_TEACHER_OFFLINE_COURSE,
         * URL_OFFLINE_COURSE_TIMETABLE and URL_USER_OFFLINE_COURSE_MANAGER, and all four paths
         * begin with "api/". Changing the teacher prefix therefore leaves these four untouched.
         */
        public static String URL_JW_TOKEN = Host.HOST_JW + "api/auth/jwt/token";
        //版本更新信息
        public static String URL_CHECK_NEW_VERSION = Host.HOST_TEACHER + "app/update/info";

        /**
         * Concatenation inserts no separator and no path here starts with "/", so a prefix must
         * end with "/" for a well-formed URL. For example, a prefix "h/" plus "app/userTeaRecruit"
         * gives "h/app/userTeaRecruit", while a prefix "h" would give "happ/userTeaRecruit".
         */
        public static String URL_32_USER_IDS = Host.HOST_TEACHER + "app/userTeaRecruit";
        public static String URL_ALL_INTENT = Host.HOST_TEACHER + "app/teaRecruit/getIntentionManageList";
        public static String URL_SAVE_USER_INTENT = Host.HOST_TEACHER + "app/teaRecruit/creatUserIntention";
        public static String URL_BANNER = Host.HOST_TEACHER + "app/index/ads";
        /**
         * This value already carries a query string, so any extra parameter must be joined with
         * "&", not "?". Appending "&page=1" gives "...advert?keyWord=teaRecruitPopupAd&page=1".
         * URL_USER_AGREEMENT below follows the same rule.
         */
        public static String GET_EMU_EXAM_TIP = Host.HOST_TEACHER + "app/mock/advert?keyWord=teaRecruitPopupAd";
        public static String URL_OFFLINE_COURSE_AREA = Host.HOST_TEACHER + "app/area/ajax/all";
        public static String URL_ONLINE_COURSE_AREA = Host.HOST_TEACHER + "app/region/list";
        /**
         * An absolute URL that is not derived from Host, so switching host prefixes never changes
         * where uploads through this field go.
         */
        public static String URL_UPLOAD_IMAGE = "https://image.edu-platform.example/goswf";
        /**
         * Holds exactly the same string as URL_UPLOAD_USER_ID_CARD_PIC further down. The two are
         * separate fields, so reassigning one at runtime leaves the other unchanged.
         */
        public static String URL_DISCUSS_UPLOAD_IMAGE = "https://image.edu-platform.example/file/newUpload";
        public static String URL_PASSWORD_LOGIN = Host.HOST_TEACHER + "app/loginRsa";
        /**
         * This path sits directly under the HOST_TEACHER root rather than under "app/". The same
         * is true of several other fields in this class, such as URL_LOGIN_CODE_SEND,
         * CANCEL_ACCOUNT, URL_ONLINE_COURSE_ADD_REPLAY_RECORD, URL_OFFLINE_COURSE_ADDRESS_EDIT and
         * URL_USER_LOGISTICS. Any rewrite of the "app/" segment has to treat them separately.
         */
        public static String URL_CODE_LOGIN = Host.HOST_TEACHER + "bypassPasswordLogin";
        public static String URL_LOGIN_CODE_SIGN = Host.HOST_TEACHER + "mobile/getAppRegisterSSignKeys";
        public static String URL_LOGIN_CODE_SEND = Host.HOST_TEACHER + "newAppSSendMobileCode";
        public static String URL_CODE_SIGN = Host.HOST_TEACHER + "app/getMobileKey";
        public static String CANCEL_MOBILE_CODE = Host.HOST_TEACHER + "front/ajax/cancelMobileCode";
        public static String CANCEL_ACCOUNT = Host.HOST_TEACHER + "user/cancelAccount";
        public static String URL_CODE_SEND = Host.HOST_TEACHER + "app/sendMobileMessage";
        public static String URL_REGISTER = Host.HOST_TEACHER + "app/registerRsa";
        public static String URL_RESET_PASSWORD = Host.HOST_TEACHER + "app/retrievePwdRsa";
        /**
         * The query parameter is fixed inside the string, so a caller adding more parameters must
         * append them with "&".
         */
        public static String URL_USER_AGREEMENT = Host.HOST_TEACHER + "app/user/queryUserProtocol?newsId=200";
        public static String URL_LOGIN_BY_ONE_BTN = Host.HOST_TEACHER + "app/oneLogin";
        public static String URL_COURSE_TEACHER_INF0 = Host.HOST_TEACHER + "app/teacher/lecturerHomePage";
        public static String URL_COURSE_TEACHER_COMMENT = Host.HOST_TEACHER + "app/teacher/wkEvaluate";
        //老师评价的面授课
        public static String URL_COURSE_TEACHER_OFFLINE_COURSE = Host.HOST_JW + "api/admin/evaluate/moreclass";
        public static String URL_ONLINE_COURSE_XT_LIST = Host.HOST_TEACHER + "app/teaRecruit/queryTeaCourseList";
        public static String URL_ONLINE_COURSE_DETAILS = Host.HOST_TEACHER + "app/course/courseInfo";
        public static String URL_ONLINE_COURSE_COMMENTS = Host.HOST_TEACHER + "app/course/assessList";
        public static String URL_ONLINE_COURSE_QUERY_BEST_COUPON = Host.HOST_TEACHER + "app/coupon/queryUserCoupon";
        public static String URL_ONLINE_COURSE_QUERY_PRICE = Host.HOST_TEACHER + "app/order/queryOrderPrice";
        public static String GET_INTERE_WRITE_PRICE= Host.HOST_TEACHER+"app/coupon/useCouponByClass";
        public static String URL_ONLINE_COURSE_QUERY_USER_COMMENT = Host.HOST_TEACHER + "app/course/ajaxShowAssess";
        public static String URL_ONLINE_COURSE_ADD_USER_COMMENT = Host.HOST_TEACHER + "app/course/addAssess";
        public static String URL_ONLINE_COURSE_SET_BOOK_REMAIN_TIME = Host.HOST_TEACHER + "app/course/updateWatchTime";
        public static String URL_ONLINE_COURSE_ADD_REPLAY_RECORD = Host.HOST_TEACHER + "course/recordPlayTime";
        public static String URL_ONLINE_COURSE_CREATE_ORDER = Host.HOST_TEACHER + "app/create/pay/order";
        public static String URL_ONLINE_COURSE_PAY_CHECK = Host.HOST_TEACHER + "app/order/payment";
        public static String GET_PAAY_TYPE = Host.HOST_TEACHER+"app/website/getWebsiteProfileByType";
        /**
         * Both online course payment methods have two parameter endpoints each. One is the _NATIVE
         * field under "app/teaRecruit/" and the other is under "app/joinPay/". These fields only
         * name them; which one is used is decided where they are read.
         */
        public static String URL_ONLINE_COURSE_ALIPAY_PARAMS_NATIVE = Host.HOST_TEACHER + "app/teaRecruit/toAliPayTeaCourse";
        public static String URL_ONLINE_COURSE_ALIPAY_PARAMS = Host.HOST_TEACHER + "app/joinPay/courseALiAppPay";
        public static String URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS_NATIVE = Host.HOST_TEACHER + "app/teaRecruit/toWeixinPayTeaCourse";
        public static String URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS = Host.HOST_TEACHER + "app/joinPay/courseWeiXinAppPay";
        public static String URL_ONLINE_COURSE_ADD_FAV = Host.HOST_TEACHER + "app/collection/add";
        public static String URL_ONLINE_COURSE_REMOVE_FAV = Host.HOST_TEACHER + "app/collection/cleanFavorites";
        public static String URL_OFFLINE_COURSE_LIST = Host.HOST_TEACHER + "app/teaRecruit/queryTeaClassPackageList";
        public static String URL_OFFLINE_COURSE_DETAILS = Host.HOST_TEACHER + "app/classpackage/info";
        public static String URL_OFFLINE_COURSE_COMMENT = Host.HOST_TEACHER + "app/classpackage/assess";
        public static String URL_OFFLINE_WRITE_COURSE_SUB_INFO = Host.HOST_TEACHER + "app/signup/toWritten";
        public static String URL_OFFLINE_INTERVIEW_COURSE_SUB_INFO = Host.HOST_TEACHER + "app/signup/toInterview";
        public static String URL_OFFLINE_INTERVIEW_COURSE_SIGN_INFO = Host.HOST_TEACHER + "app/offlineCourse/getClassPostByStudent";
        public static String URL_OFFLINE_INTERVIEW_COURSE_POSITION = Host.HOST_TEACHER + "app/signup/toInterviewPositions";
        public static String URL_OFFLINE_INTERVIEW_COURSE_RECOMMEND_PHONE_CHECK = Host.HOST_TEACHER + "app/uc/checkSysUserTel";
        public static String URL_OFFLINE_COURSE_ORDER_DETAIL = Host.HOST_TEACHER + "app/signup/offlineCourseInfo";
        public static String URL_OFFLINE_COURSE_HAS_CORRECT = Host.HOST_TEACHER + "app/interviewQst/getClassCorrectionPurview";
        public static String URL_OFFLINE_COURSE_TIMETABLE = Host.HOST_JW + "api/evaluate/schedule/getMyScheduleInformation";
        public static String URL_OFFLINE_COURSE_PAY_CHECK = Host.HOST_TEACHER + "app/signup/offlineCoursePayment";
        /**
         * The offline class payment uses one teaRecruit endpoint per method plus the shared
         * URL_OFFLINE_COURSE_PAY_PARAMS under "app/classAppJoinPay". This parallels the online
         * course payment fields above.
         */
        public static String URL_OFFLINE_COURSE_ALIPAY_PARAMS = Host.HOST_TEACHER + "app/teaRecruit/toAliPayPayTeaClass";
        public static String URL_OFFLINE_COURSE_WE_CHAT_PAY_PARAMS = Host.HOST_TEACHER + "app/teaRecruit/toWeixinPayTeaClass";
        public static String URL_OFFLINE_COURSE_PAY_PARAMS = Host.HOST_TEACHER + "app/classAppJoinPay";
        public static String URL_OFFLINE_COURSE_ADDRESS_EDIT = Host.HOST_TEACHER + "apply/updateStudentInfo";
        public static String URL_OFFLINE_WRITE_COURSE_SIGN_UP = Host.HOST_TEACHER + "app/signup/writtenClass";
        public static String URL_OFFLINE_INTERVIEW_COURSE_SIGN_UP = Host.HOST_TEACHER + "app/signup/interviewClass";
        public static String URL_OFFLINE_COURSE_CREATE_ORDER = Host.HOST_TEACHER + "app/teaRecruit/createTeaClassOrder";
        public static String URL_DISCUSS_NEW_MESSAGE_COUNT = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getUnreadMessagesByUserId";
        public static String URL_DISCUSS_OFFICIAL_LIST = Host.HOST_TEACHER + "app/teaRecruitDiscuss/recruitDiscussByGxList";
        /**
         * An absolute URL on a separate host, written with the http scheme, unlike the https
         * upload URLs in this class. It is independent of every Host prefix.
         */
        public static String URL_DISCUSS_ANNOUNCEMENT_LIST = "http://www.exam-news.example/contentSearch.jspx";
        public static String URL_DISCUSS_QUESTION_LIST = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getRecruitDiscussByQAList";
        public static String URL_DISCUSS_QUESTION_DETAIL = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getRecruitDiscussDetailByQAList";
        public static String URL_DISCUSS_QUESTION_DETAIL_OFFICIAL = Host.HOST_TEACHER + "app/teaRecruitDiscuss/queryRecruitDiscussByGxDetail";
        public static String URL_DISCUSS_ADD = Host.HOST_TEACHER + "app/teaRecruitDiscuss/addQuestionAnswersInformation";
        public static String URL_DISCUSS_COMMENT_ADD = Host.HOST_TEACHER + "app/teaRecruitDiscuss/addRecruitDiscussComment";
        public static String URL_DISCUSS_COMMENT_DEL = Host.HOST_TEACHER + "app/teaRecruitDiscuss/deleteComment";
        public static String URL_DISCUSS_DEL = Host.HOST_TEACHER + "app/teaRecruitDiscuss/deleteQuestionAndAnswer";
        public static String URL_DISCUSS_COMMENT_FAV_CHANGE = Host.HOST_TEACHER + "app/teaRecruitDiscuss/addRecruitDiscussLikeRecord";
        public static String URL_DISCUSS_USER = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getMyTopic";
        public static String URL_DISCUSS_USER_INFO = Host.HOST_TEACHER + "app/teaRecruit/getUserInfoByUserId";
        public static String URL_DISCUSS_USER_MESSAGE = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getMsgNoticeByUserId";
        public static String URL_DISCUSS_CHANGE_FOLLOW_STATE = Host.HOST_TEACHER + "app/teaRecruit/updateUserAttentionStatus";
        public static String URL_DISCUSS_USER_FOLLOW_LIST = Host.HOST_TEACHER + "app/teaRecruit/getUserAttentionList";
        public static String URL_DISCUSS_USER_FANS_LIST = Host.HOST_TEACHER + "app/teaRecruit/getUserFansList";
        public static String URL_USER_INFO = Host.HOST_TEACHER + "app/user/info";
        public static String URL_USER_INFO_CHANGE = Host.HOST_TEACHER + "app/user/update/info";
        public static String URL_USER_INFO_HEAD_CHANGE = Host.HOST_TEACHER + "app/user/avatar";
        public static String URL_USER_INFO_PASSWORD_CHANGE = Host.HOST_TEACHER + "app/user/update/pwdRsa";
        public static String URL_USER_PHONE = Host.HOST_TEACHER + "app/user/getOtherByNew";
        public static String URL_USER_ONLINE_COURSE_ORDER = Host.HOST_TEACHER + "app/order/list";
        public static String URL_USER_ONLINE_COURSE_MANAGER = Host.HOST_TEACHER + "app/course/myCourse";
        /**
         * Declared final, so it cannot be reassigned, whereas URL_USER_ONLINE_COURSE_MANAGER on
         * the line above can be replaced at runtime. The two name different paths, "myCourse" and
         * "myCourseNoLimitPage".
         */
        public static final String QUERY_MY_COURSE1= Host.HOST_TEACHER + "app/course/myCourseNoLimitPage";
        public static String URL_USER_OFFLINE_COURSE_ORDER = Host.HOST_TEACHER + "app/signup/classOrderList";
        public static String URL_USER_OFFLINE_COURSE_MANAGER = Host.HOST_JW + "api/evaluate/schedule/selectAppClassManageInformation";
        public static String URL_USER_MESSAGE = Host.HOST_TEACHER + "app/user/letter";
        public static String URL_USER_COUPON = Host.HOST_TEACHER + "app/coupon/queryUserCenterCoupon";
        public static String URL_USER_ADDRESS = Host.HOST_TEACHER + "app/user/address";
        public static String URL_USER_ADDRESS_MOD = Host.HOST_TEACHER + "app/user/address/add";
        //默认收货地址
        public static String URL_USER_ADDRESS_SET_DEFAULT = Host.HOST_TEACHER + "app/user/setUserAddress";
        //删除收货地址
        public static String URL_USER_ADDRESS_DELETE = Host.HOST_TEACHER + "app/user/address/del";
        public static String URL_USER_COMMENTS = Host.HOST_TEACHER + "app/uc/myAssess";
        public static String URL_USER_FAV_ONLINE_COURSE = Host.HOST_TEACHER + "app/collection/list";
        public static String URL_USER_ADD_FEEDBACK = Host.HOST_TEACHER + "app/feedback/add";
        /**
         * Has the same value as QUERY_CLASS_AGREEMENT, but this copy is not final while that one
         * is.
         */
        public static String URL_USER_OFFLINE_CLASS_AGREEMENT = Host.HOST_TEACHER + "app/agreement/myAgreement";
        public static String URL_USER_OFFLINE_COURSE_AGREEMENT = Host.HOST_TEACHER + "app/course/myAgreement";
        /**
         * Same absolute string as URL_DISCUSS_UPLOAD_IMAGE; updating one field does not update the
         * other.
         */
        public static String URL_UPLOAD_USER_ID_CARD_PIC = "https://image.edu-platform.example/file/newUpload";
        public static String URL_USER_ID_CARD_IMAGE_OCR = Host.HOST_TEACHER + "apply/confirmCard";
        public static String URL_USER_ID_CARD_IMAGE_CHECK = Host.HOST_TEACHER + "apply/confirmCardTrue";
        public static String URL_USER_AGREEMENT_SAVE = Host.HOST_TEACHER + "app/agreement/agreementSave";
        public static String URL_USER_COURSE_AGREEMENT_SAVE = Host.HOST_TEACHER + "app/course/agreementSave";
        public static String URL_USER_LOGISTICS = Host.HOST_TEACHER + "eleOrderQueryLogistics";
        public static String URL_OFFLINE_COURSE_PACKAGE_DETAILS = Host.HOST_TEACHER + "app/classpackage/getClassPackageSetMeal";
        public static String URL_ACTIVITY_INFO = Host.HOST_TEACHER + "app/collage/noticeActive";
        public static String URL_BOOK_COURSE = Host.HOST_TEACHER + "app/course/orderedLive";
        /**
         * Holds the same URL as ADD_SHARE_RECORD below. This one can be reassigned, while
         * ADD_SHARE_RECORD is final.
         */
        public static String URL_ADD_SHARE_NUMS = Host.HOST_TEACHER + "app/teaRecruit/discussManage/addDiscussShareRecord";
        /**
         * Every field from here to the end of TeacherAddress is final. Any code that reassigns URL
         * constants at runtime can only affect the non-final fields above.
         */
        public static final String TOPICLIST = Host.HOST_TEACHER + "app/teaRecruit/topic/getTopicList";
        public static final String TOPICDETAIL = Host.HOST_TEACHER + "app/teaRecruit/topic/getTopicDetails";
        public static final String ADD_SHARE_RECORD = Host.HOST_TEACHER + "app/teaRecruit/discussManage/addDiscussShareRecord";
        public static final String NOTICELIST = Host.HOST_TEACHER + "app/teaAnnouncement/list";
        public static final String URL_NOTICE_DETAIL = Host.HOST_TEACHER + "app/teaAnnouncement/detailsById";
        public static final String URL_COURCE_ID = Host.HOST_TEACHER + "app/teaAnnouncement/getCourseByIds";
        public static final String URL_CLASS_ID = Host.HOST_TEACHER + "app/teaAnnouncement/getClassByIds";
        public static final String URL_NOTICE_LIKE = Host.HOST_TEACHER + "app/teaAnnouncement/addLikeRecord";
        public static final String URL_NOTICE_COMMENT_DETELE = Host.HOST_TEACHER + "app/teaAnnouncement/delComment";
        public static final String URL_ADD_COMMENT = Host.HOST_TEACHER + "app/teaAnnouncement/addComment";
        public static final String URL_SUB_AREA = Host.HOST_TEACHER + "app/teaAnnouncement/querySubjectAndArea";
        public static final String URL_ADD_SUB = Host.HOST_TEACHER + "app/teaAnnouncement/addSubscribe";
        public static final String URL_MOCK_PAGE_LIST = Host.HOST_TEACHER + "app/teaMockPackage/getMockPackageList";
        public static final String URL_UPDATE_ADDRESS = Host.HOST_TEACHER + "app/teaMockPackage/updateUserPrizeAddr";
        public static final String URL_PRIZE = Host.HOST_TEACHER + "app/teaMockPackage/getPrizeListByUserId";
        public static final String URL_GET_ALL_CATEGORY= Host.HOST_TEACHER + "app/teaAnnouncement/appQueryAllByCategory";
        public static final String QUERY_CLASS_AGREEMENT = Host.HOST_TEACHER + "app/agreement/myAgreement";
        /**
         * A different path from QUERY_CLASS_AGREEMENT ("myAgreementNew" rather than
         * "myAgreement"), so the two are separate endpoints.
         */
        public static final String QUERY_CLASS_AGREEMENT1 = Host.HOST_TEACHER + "app/agreement/myAgreementNew";
        public static final String URL_DISCUSS_TAG_LIST = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getTeaRecruitDiscussTagList";
        public static final String URL_DISCUSS_TAG_DETAIL = Host.HOST_TEACHER + "app/teaRecruitDiscuss/getTeaRecruitDiscussTagById";
        public static final String URL_JOIN_LEARN = Host.HOST_TEACHER + "app/teaRecruitDiscuss/joinOrOutLearnTeam";
        /**
         * These five player token and sign endpoints share the "app/baijiayun/" segment.
         * Relocating that segment means editing each of the five strings.
         */
        public static final String URL_VOD_PLAY_TOKEN=Host.HOST_TEACHER+"app/baijiayun/getVideoPlayerToken";
        public static final String URL_VOD_PLAY_YAK_TOKEN=Host.HOST_TEACHER+"app/baijiayun/getVideoPlayerTokenByVideoIds";
        public static final String URL_LIVE_PLAY_TOKEN=Host.HOST_TEACHER+"app/baijiayun/getPlaybackPlayerToken";
        public static final String URL_LIVE_PLAY_YDK_TOKEN=Host.HOST_TEACHER+"app/baijiayun/getPlaybackPlayerTokenByIOS";
        public static final String URL_LIVE_PLAY_SIGN=Host.HOST_TEACHER+"app/baijiayun/getBaiJiaYunSign";
    }

    //习题库接口
    public static class PracticeAddress {
        /**
         * Every field in this class is appended to Host.HOST_PRACTICE. All but MY_MOCK_TEST_LIST
         * are non-final.
         */
        public static String URL_REAL_PAPER_LIST = Host.HOST_PRACTICE + "app/v2/papermain/getRecord";
        public static String URL_TEST_CATEGORY = Host.HOST_PRACTICE + "app/v2/examinationpoint/getExaminationPointMenu";
        public static String URL_GET_CATEGORY_PAPER_DETAIL = Host.HOST_PRACTICE + "app/v2/examinationpoint/getTopicSubject";
        public static String URL_GET_PAPER_DETAIL = Host.HOST_PRACTICE + "app/v2/papermain/getPaperMainAndAllQuestion";
        public static String URL_ADD_PAPER_RECORD = Host.HOST_PRACTICE + "app/v2/useranswer/addUserAnswerRecord";
        public static String URL_UPDATE_PAPER_RECORD = Host.HOST_PRACTICE + "app/v2/useranswer/addUserAnswerBatch";
        public static String URL_MY_TEST_HISTORY = Host.HOST_PRACTICE + "app/v2/exam/myExercises/getExercisesHistoryRecord";
        public static String URL_QUERY_TEST_RECORD = Host.HOST_PRACTICE + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple";
        public static String URL_QUERY_TEST_RECORD_CATEGORY = Host.HOST_PRACTICE + "app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics";
        public static String URL_QUERY_CATEGORY_RECORD = Host.HOST_PRACTICE + "app/v2/exam/myExercises/getUserCollectionQstDetail";
        public static String URL_QUERY_SINGLE_QUESTION_PARSE = Host.HOST_PRACTICE + "app/v2/headSearch/getOneSmallQuestionMainDetails";
        public static String URL_ADD_QUESTION_COLLECT = Host.HOST_PRACTICE + "app/v2/exam/myExercises/addCollectionQst";
        public static String URL_REMOVE_QUESTION_COLLECT = Host.HOST_PRACTICE + "app/v2/exam/myExercises/cancelCollectionQst";
        public static String URL_CHECK_IS_COLLECT = Host.HOST_PRACTICE + "app/v2/exam/myExercises/getUserIfCollectionBatch";
        public static String URL_REPORT_ERROR = Host.HOST_PRACTICE + "app/v2/exam/myExercises/addExamErrorCheck";
        public static String URL_MY_COLLECT = Host.HOST_PRACTICE + "app/v2/exam/myExercises/getUserCollectionQstRecord";
        public static String URL_MY_ERROR = Host.HOST_PRACTICE + "app/v2/exam/myExercises/getWrongQuestionRecord";
        public static String URL_RECKON_TEST_LIST = Host.HOST_PRACTICE + "app/v2/reckon/getRecordShell";
        public static String URL_GET_RECKON_PAPER = Host.HOST_PRACTICE + "app/v2/reckon/getPaperByReckonId";
        public static String URL_GET_RECKON_RANK = Host.HOST_PRACTICE + "app/v2/useranswer/getReckonRankList";
        //错题重做
        public static String URL_WRONG_REDO = Host.HOST_PRACTICE + "app/v2/exam/myExercises/wrongRedo";
        public static String URL_CHECK_USER_SPECIAL_STATE = Host.HOST_PRACTICE + "app/v2/OMOPlan/omoPlanGetUserStageInfo";
        /**
         * Unlike its neighbours, this path is not under "app/v2/", so a change to that version
         * segment must skip it.
         */
        public static String URL_CREATE_PAPER_PDF = Host.HOST_PRACTICE + "papermain/createPaperPDFById";
        //查询试题列表
        public static String SEARCH_QUESTIONS = Host.HOST_PRACTICE + "app/v2/headSearch/searchAllSmallQuestionMainList";

        ////模拟测试列表
        public static String URL_RECORD_SHELL = Host.HOST_PRACTICE + "app/v2/mock/getRecordShell";

        ////模拟测试 报名
        public static String MOCK_SIGN_UP = Host.HOST_PRACTICE + "app/v2/mock/addSignInfoRecord";

        /////获取服务器时间
        public static String GET_SERVER_TIME = Host.HOST_PRACTICE + "app/v2/examIndex/getServerTime";

        /////获取模拟试卷卷子
        public static String GET_MOCK_PAPER = Host.HOST_PRACTICE + "app/v2/mock/getPaperByMockId";
        //////获取模拟试卷排行榜
        public static String GET_MOCK_RANK = Host.HOST_PRACTICE + "app/v2/useranswer/getRankList";
        ///我的模拟列表:
        public static final String MY_MOCK_TEST_LIST = Host.HOST_PRACTICE + "app/v2/mock/getRecordShellByUserId";

    }
}
