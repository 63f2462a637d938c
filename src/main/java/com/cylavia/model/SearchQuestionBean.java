/*
 * Each question found holds its id, smallMainType and content, plus a list of PaperMainBean's
 * ExamV2SmallQuestionFromBean entries.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of questions found by a search.
 */
public class SearchQuestionBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int id;
            public String smallMainType;
            public String smallMainQuestionContent;
            public List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2SmallQuestionFromBean> examV2SmallQuestionFromList;
        }
    }
}
