/*
 * Holds two int counts, a float pjdtzql and a list of examination point trees.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class TestCategoryBean implements Serializable {

    public int allQuestionSum;
    public float pjdtzql;
    public int userAnswerRecorSum;
    public List<ExaminationPointListBean> examV2ExaminationPointList;
}
