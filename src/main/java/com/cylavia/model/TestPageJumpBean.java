/*
 * Carries three int indexes for a jump in a test: the current question, the target question and
 * the target page, all set through the constructor.
 */
package com.cylavia.model;

import java.io.Serializable;

public class TestPageJumpBean implements Serializable {
    public int mCurrentQuestionIndex;
    public int mTargetQuestionIndex;
    public int mTargetPageIndex;

    public TestPageJumpBean(int currentQuestionIndex, int targetQuestionIndex, int targetPageIndex) {
        mCurrentQuestionIndex = currentQuestionIndex;
        mTargetQuestionIndex = targetQuestionIndex;
        mTargetPageIndex = targetPageIndex;
    }
}
