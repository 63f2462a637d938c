/*
 * Each record in the history list holds the paper's name, its type and state codes, and the counts
 * of all questions and right answers. It also holds the total answer time, the times it was added
 * and updated, and the fkExamV2Reckon and fkExamV2ReckonShell fields.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's practice history.
 */
public class TestHistoryBean implements Serializable {
    public MyExercisesHistoryRecordBean myExercisesHistoryRecord;

    public static class MyExercisesHistoryRecordBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int id;
            public String paperMainName;
            public int answerRecordType;
            public int answerRecordState;
            public int answerRecordAllNum;
            public String answerRecordRightNum;
            public long answerRecordAnswerTotalTime;
            public String answerRecordAddTime;
            public String answerRecordUpdateTime;
            public int fkExamV2Reckon;
            public int fkExamV2ReckonShell;
        }
    }
}
