/*
 * Wraps a list of examination point trees under wrongQuestionRecord.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class TestErrorBean implements Serializable {
    public List<ExamV2ExaminationPointListBean> wrongQuestionRecord;
}
