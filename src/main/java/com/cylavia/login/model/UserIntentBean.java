/*
 * Serializable holder for three lists: areas, intention items and category subject types. Area and
 * intention entries each carry an isCheck flag that records whether they are selected. Intention
 * items nest through childList, which gives them a tree shape. The toString methods exist to print
 * entries in a readable form.
 */
package com.cylavia.login.model;

import java.io.Serializable;
import java.util.List;

public class UserIntentBean implements Serializable  {


    public List<TeaRecruitAreaListBean> teaRecruitAreaList;
    public List<IntentionManageListBean> intentionManageList;
    public List<CategorySubjectTypesBean> categorySubjectTypes;

    public static class TeaRecruitAreaListBean implements Serializable  {

        public int id;
        public String areaName;
        public boolean isCheck;
    }

    public static class IntentionManageListBean implements Serializable {

        public int id;
        public boolean isCheck;
        public String intentionName;
        public int parentId;
        public String fkCategroyId;
        public String fkCategroyName;
        /**
         * The children have the same type as their parent, so the list can nest to any depth; a
         * null or empty list marks a leaf.
         */
        public List<IntentionManageListBean> childList;

        @Override
        public String toString() {
            // childList is joined in through List.toString, which calls toString on each child, so
            // printing one root prints its whole subtree.
            return "IntentionManageListBean{" +
                    "id=" + id +
                    ", isCheck=" + isCheck +
                    ", intentionName='" + intentionName + '\'' +
                    ", parentId=" + parentId +
                    ", fkCategroyId='" + fkCategroyId + '\'' +
                    ", fkCategroyName='" + fkCategroyName + '\'' +
                    ", childList=" + childList +
                    '}';
        }
    }

    public static class CategorySubjectTypesBean implements Serializable {

        public int id;
        public String name;
        public int subjectId;

        @Override
        public String toString() {
            // Prints subjectId next to id and name, which makes entries with the same name easy to
            // tell apart.
            return "CategorySubjectTypesBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", subjectId=" + subjectId +
                    '}';
        }
    }
}
