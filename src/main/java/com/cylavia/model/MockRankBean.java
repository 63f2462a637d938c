/*
 * Each ranking entry holds the user's id, name, rank and total score, plus a nested UserBean with
 * avatar and nickname. ReckonRankBean's entries use the same UserBean.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a mock exam's ranking, and the mock record it belongs to.
 */
public class MockRankBean implements Serializable {
    public PageInfoBean pageInfo;
    public MockPaperDetailBean.RecordBean record;

    public static class PageInfoBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int userId;
            public String userName;
            public int mockRank;
            public float mockTotalScore;
            public UserBean user;
        }
    }

    public static class UserBean implements Serializable {
        public String avatar;
        public String nickname;
    }
}
