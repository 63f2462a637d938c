/*
 * Models a page of papers as a total count plus list entries. Each entry holds paper metadata, a
 * count of people who did the paper, an int userIsDone and an answer record id.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class RealTestPaperBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public int total;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String addPeople;
            public String addTime;
            public String fkExamV2BigQuestionMain;
            public int fkExamV2PaperCategroy;
            public int fkExamV2UserAnswerRecord;
            public int howManyPersonDone;
            public int id;
            public String modifyPeople;
            public String modifyTime;
            /**
             * Answer time, limit and score are strings here, though PaperMainBean holds fields of
             * the same names as numbers, so converting between them needs parsing.
             */
            public String paperMainAnswerTime;
            public String paperMainArea;
            public String paperMainDifficult;
            public String paperMainIsOpen;
            public String paperMainLimit;
            public String paperMainName;
            public String paperMainScore;
            public String paperMainScoringMethod;
            public String paperMainType;
            public String paperMainYear;
            public int qstCount;
            public String remark;
            public int totalQuestion;
            public int userIsDone;
        }
    }

}
