/*
 * Holds one announcement entry's display data: text fields, an int id, a sign-up status and a view
 * count.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DiscussAnnouncementListContentBean implements Serializable {
    public String area;
    public String description;
    public String link;
    public String orginLink;
    public String rq;
    public String title;
    public int id;
    public int signStatus;// 是否已报名 0 未报名 1 已报名


    public int views;//浏览量

}
