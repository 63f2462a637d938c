/*
 * Describes one answer record for a paper: its foreign keys, counts, scores and timing, plus the
 * examination points, small questions and whole paper it covers. The small questions reuse the
 * leaf type of the PaperMainBean tree.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class PaperAnswerRecordBean implements Serializable {
    public int id;
    public int answerRecordType;
    public int fkExamV2PaperCategroy;
    public int fkExamV2Reckon;
    public int fkExamV2ReckonShell;
    public int fkExamV2MockShell;
    public int fkExamV2Mock;
    /**
     * Only the total count is an int; the right, wrong and unanswered counts below are strings and
     * must be parsed for arithmetic.
     */
    public int answerRecordAllNum;
    public String answerRecordRightNum;
    public String answerRecordWrongNum;
    public String answerRecordNoAnswer;
    public String answerRecordSocre;
    public String answerRecordUpdateTime;
    public String answerRecordAddTime;
    public long answerRecordAnswerTotalTime;
    public int answerRecordState;
    public int answerRecordUserId;
    public int fkExamV2PaperMain;
    public float answerRecordObjectiveScore;
    public float answerRecordSubjectSocre;

    public List<ExamV2ExaminationPointListBean> examV2ExaminationPoints;
    public List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean> examV2SmallQuestionMains;
    public PaperMainBean examV2PaperMain;
}
