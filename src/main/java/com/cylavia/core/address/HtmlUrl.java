/*
 * Holds web page addresses and share-link prefixes. The three share heads end in "/" so callers
 * append an id, and NOTICE_SHARE_HEAD is absolute rather than Host-derived.
 */
package com.cylavia.core.address;

import com.cylavia.core.host.Host;

public class HtmlUrl {

    //讨论区分享前缀
    public static String DIS_SHARE_HEAD = Host.HOST_TEACHER + "H10/index.html#/forumSharePage/";
    //公告分享前缀
    public static String NOTICE_SHARE_HEAD = "https://www.edu-platform.example/H10/index.html#/teacherAnnouncement/";
    //讨论区 掌考公告
    public static String DIS_SHARE_ZKGG_HEAD = Host.HOST_TEACHER + "app/gwynews/";
    //隐私政策
    public static String URL_YSZC = Host.HOST_TEACHER + "static/yszc.html";
    /**
     * Built on the same HOST_TEACHER prefix as URL_YSZC and differs only in the page file name.
     */
    public static String URL_SDK_YSZC = Host.HOST_TEACHER+"static/yszc_sdk.html";
}
