/*
 * Pairs a type string with a list of answers.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TestAnswerSheetBean implements Serializable {

    public String mType;
    public ArrayList<TestAnswerDetailBean> mAnswers;

    public TestAnswerSheetBean(){
        mAnswers = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here, and a null list
     * stays null.
     */
    public TestAnswerSheetBean(String type, ArrayList<TestAnswerDetailBean> answers){
        mType = type;
        mAnswers = answers;
    }
}
