/*
 * Each entry in the page's list holds a user's id, rank and total score, with the avatar and
 * nickname taken from MockRankBean's UserBean.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a score estimation's ranking.
 */
public class ReckonRankBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int userId;
            public int reckonRank;
            public float reckonTotalScore;
            public MockRankBean.UserBean user;
        }
    }
}
