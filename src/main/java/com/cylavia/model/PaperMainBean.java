/*
 * Models a whole exam paper as a tree. The paper holds big questions, each big question holds
 * question mains, and each question main holds materials and small questions. A small question
 * carries its options, the user's answer, correction records, a submission record and the papers
 * it came from. Every level implements Serializable so the tree can pass through Java
 * serialization whole. The only logic is getBigQuestionName, which chooses between a big
 * question's alias and its name.
 */
package com.cylavia.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PaperMainBean implements Serializable {

    public int id;
    public String paperMainName;
    public String paperMainType;
    public String paperMainYear;
    public int fkExamV2PaperCategroy;
    /**
     * This foreign key is kept as a string, unlike the int fkExamV2PaperCategroy above.
     */
    public String fkExamV2BigQuestionMain;
    public String addTime;
    public String addPeople;
    public String modifyTime;
    public String modifyPeople;
    /**
     * The limit and counts here are numeric, while RealTestPaperBean keeps fields of the same
     * names, such as paperMainLimit, as strings.
     */
    public int paperMainLimit;
    public int totalQuestion;
    public int qstCount;
    public long paperMainAnswerTime;
    public float paperMainScore;
    public int subjectiveQuestionsNum;
    /**
     * A boxed Long, so it can be null, and unboxing null into a long throws NullPointerException.
     */
    public Long systemTime;
    //题目list
    public List<BigQuestionMainListBean> examV2BigQuestionMainList;

    public static class BigQuestionMainListBean implements Serializable {
        public int id;
        public String bigMainName;
        public String bigMainAlias;
        public String bigMainState;
        public String bigMainPaper;
        public String bigMainDescription;
        public int bigMainType;
        /**
         * A string key held apart from examV2QuestionMainList below, and nothing in this class
         * keeps the two in step.
         */
        public String fkExamV2QuestionMain;
        public String addTime;
        public String addPeople;
        public String modifyTime;
        public String modifyPeople;
        //问题list
        public List<QuestionMainListBean> examV2QuestionMainList;

        public static class QuestionMainListBean implements Serializable {
            public int id;
            public String questionMainName;
            public String fkExamV2QuestionMaterial;
            public String fkExamV2SmallQuestionMain;
            public String questionMainPaper;
            public String addTime;
            public String addPeople;
            public String modifyTime;
            public String modifyPeople;
            public String questionCategory;
            public List<QuestionMaterialListBean> examV2QuestionMaterialList;
            public List<SmallQuestionMainListBean> examV2SmallQuestionMainList;

            public static class QuestionMaterialListBean implements Serializable {
                public int id;
                public String questionMateriaContent;
                public String questionMateriaTitle;
                public String remark;

            }


            /**
             * The leaf of the tree: one question with its options, answer and correction data.
             * Numeric-looking values such as score, correct rate and exercise count are strings,
             * while type, difficulty and sort order are ints.
             */
            public static class SmallQuestionMainListBean implements Serializable {
                public int id;
                public String smallMainExampointPath;
                public String fkExamV2PaperCategroy;
                public int smallMainType;
                public String smallMainIsComposePapers;
                public String smallMainIsOpen;
                public String smallMainSpikeIdea;
                public String smallMainNewSpikeIdea;
                public String smallMainRightOption;
                public String smallMainAnalysis;
                public String smallMainQuestionContent;
                public String smallMainSection;
                public int smallMainDifficult;
                public String smallMainEasyWrongItem;
                public String smallMainOrigin;
                public String smallMainExtendedContentType;
                public String smallMainExtendedContent;
                public String smallMainNumberOfExercises;
                public String smallMainCorrectRate;
                public String smallMainVideoAnalysisAddress;
                public String smallMainDisputeStatement;
                public String smallMainScore;
                public String addTime;
                public String addPeople;
                public String modifyTime;
                public String modifyPeople;
                public int questionSort;
                public String smallMainExampointPathName;
                /**
                 * isBookMark and isCollection are strings, separate from the boolean isCollect
                 * below. Nothing here derives one from another, so each must be set on its own.
                 */
                public String isBookMark;
                public String isCollection;
                public String fkExamV2ExaminationPoint;

                public boolean isCollect;

                /**
                 * The user's answer to this question. Its score fields are strings as well.
                 */
                public ExamV2UserAnswerBean examV2UserAnswer;
                public List<SmallQuestionOptionListBean> examV2SmallQuestionOptionList;
                public SubjectiveQuestionCorrectionBean subjectiveQuestionCorrection;
                public List<ExamV2SmallQuestionFromBean> examV2SmallQuestionFromList;
                public TeacherCorrectionRecordBean teacherCorrectionRecord;
                public StudentSubmitRecordBean studentSubmitRecord;

                /**
                 * A submission keyed by user, paper, small question and correction ids. The answer
                 * is a string, with its type kept in a separate int.
                 */
                public static class StudentSubmitRecordBean implements Serializable {

                    public int id;
                    public int userId;
                    public int paperId;
                    public int smallQuestionId;
                    public int type;
                    public int correctionId;
                    public String answer;
                    public int answerType;
                }

                public static class TeacherCorrectionRecordBean implements Serializable {

                    public int id;
                    public int paperId;
                    public int smallQuestionId;
                    public int teacherId;
                    public int correctionId;
                    public String opinion;
                    public String whole;
                    public String lable;
                    public String content;
                    public String expression;
                    public String createDate;
                }

                public static class ExamV2SmallQuestionFromBean implements Serializable {
                    public String paperMainName;
                }

                /**
                 * Links the answer to its big question, question main, small question and answer
                 * record by int ids. isTrue and both scores are strings.
                 */
                public static class ExamV2UserAnswerBean implements Serializable {

                    public int fkExamV2BigQuestionMain;
                    public int fkExamV2QuestionMain;
                    public int fkExamV2SmallQuestionMain;
                    public int fkExamV2UserAnswerRecord;
                    public String userAnswerContent;
                    public String userAnswerScore;
                    public String userCustomScore;
                    public String userAnswerAnswerTime;
                    public String isTrue;
                    public String fkPointId;
                    public int userId;
                }

                /**
                 * One option of a small question, tied back to it by fkExamV2SmallQuestionMain.
                 */
                public static class SmallQuestionOptionListBean implements Serializable {
                    public int id;
                    public int fkExamV2SmallQuestionMain;
                    public String smallOptionName;
                    public String smallOptionContent;
                    public int fkExamV2ExaminationPoint;
                }

                /**
                 * subjectiveQuestionIds is one string, while smallQuestionId is a single int.
                 */
                public static class SubjectiveQuestionCorrectionBean implements Serializable {
                    public int id;
                    public int paperId;
                    public String score;
                    public String opinion;
                    public String subjectiveQuestionIds;
                    public int smallQuestionId;
                    public String createDate;
                    public int teacherId;
                    public int userId;
                    public int recordId;
                }
            }
        }

        /**
         * Returns bigMainAlias unless TextUtils.isEmpty finds it null or zero-length, in which
         * case it returns bigMainName. For example, a null alias with name "Part A" gives "Part
         * A". An alias of " " is not empty, so " " is returned. If both are null, the result is
         * null.
         */
        public String getBigQuestionName() {
            if (TextUtils.isEmpty(bigMainAlias)) {
                return bigMainName;
            } else {
                return bigMainAlias;
            }
        }
    }

}
