/*
 * Wraps one collection entry that links a user id to a small-question id, plus one string
 * attribute.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CollectBean implements Serializable {
    public CollectionBean collection;

    public static class CollectionBean implements Serializable {
        public int id;
        public int userId;
        public int fkExamV2SmallQuestionMain;
        public String attr2;
    }
}
