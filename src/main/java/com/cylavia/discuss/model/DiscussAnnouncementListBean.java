/*
 * Wraps a list of announcement entries with a success flag and an overall total count.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussAnnouncementListBean implements Serializable {
    public boolean success;
    public int totalCount;
    public List<DiscussAnnouncementListContentBean> list;
}
