package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA: written from this app's calls (the three platforms it
 * shares to).
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
