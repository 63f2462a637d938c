/*
 * Holds a list of collection entries, each linking a user id to a small-question id with two
 * string attributes.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class TestCollectStatusBean implements Serializable {

    public List<CollectionListBean> collectionList;

    public static class CollectionListBean implements Serializable {

        public int id;
        public int userId;
        public int fkExamV2SmallQuestionMain;
        public String attr1;
        public String attr2;
    }
}
