/*
 * Holds the base addresses of each backend the app calls. The teacher and practice hosts choose
 * between a test and a formal address from the saved CHANGE_TEST_SERVER flag, which defaults to
 * false and so to formal. The choice is made once, when the class loads, so changing the flag has
 * no effect until the class is loaded again. The academic-affairs host reads the flag too, but
 * both of its branches hold the same address. The other hosts have a single fixed value.
 */
package com.cylavia.core.host;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

/**
 * 域名常量
 *
 */
public class Host {

    ///////////////////////////////////////////////////////////////////////////
    // 班主任域名
    ///////////////////////////////////////////////////////////////////////////
    private static final String HOST_TEACHER_FORMAL = "https://www.academy.example/";
    /**
     * The test server is reached over plain http on port 8080, while the formal teacher host uses
     * https.
     */
    private static final String HOST_TEACHER_TEST = "http://203.0.113.40:8080/";
    public static final String HOST_TEACHER = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false) ? HOST_TEACHER_TEST : HOST_TEACHER_FORMAL;
    ///////////////////////////////////////////////////////////////////////////
    // 胜题库域名
    ///////////////////////////////////////////////////////////////////////////
    private static final String HOST_PRACTICE_FORMAL = "http://exam2.academy.example/";
    /**
     * The practice test server uses port 8081 on the same address as the teacher test server.
     */
    private static final String HOST_PRACTICE_TEST = "http://203.0.113.40:8081/";
    public static final String HOST_PRACTICE = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false) ? HOST_PRACTICE_TEST : HOST_PRACTICE_FORMAL;

    /**
     * The practice image host has no test variant and uses https, unlike the formal practice host.
     */
    public static final String HOST_PRACTICE_IMAGE = "https://exam2.academy.example/exam_v2_ewe";

    ///////////////////////////////////////////////////////////////////////////
    // 教务域名,测试与正式相同
    ///////////////////////////////////////////////////////////////////////////
    public static final String HOST_JW = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false)
            ? "https://fwptht.academy.example/" : "https://fwptht.academy.example/";
    ///////////////////////////////////////////////////////////////////////////
    // 计划域名,正式和测试在一起
    ///////////////////////////////////////////////////////////////////////////
    public static final String HOST_PLAN_TEST = "https://fwptht.academy.example/";
    /**
     * The plan test and formal constants hold the same value, and nothing in this class chooses
     * between them.
     */
    public static final String HOST_PLAN_FORMAL = "https://fwptht.academy.example/";
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
    // 资讯列表请求域名
    ///////////////////////////////////////////////////////////////////////////
    public static final String HOST_NEWS = "http://www.news-portal.example/";


    ///////////////////////////////////////////////////////////////////////////
    // 图片域名
    ///////////////////////////////////////////////////////////////////////////
    public static final String HOST_IMAGE = "https://static.academy.example/";

    ///////////////////////////////////////////////////////////////////////////
    // 上传图片域名
    ///////////////////////////////////////////////////////////////////////////
    public static final String HOST_UPLOAD_IMAGE = "https://image.academy.example/";
}
