/*
 * Wraps one answer record under examV2UserAnswerRecord for serialization.
 */
package com.cylavia.model;

import java.io.Serializable;

public class SingleQuestionBean implements Serializable {
    public PaperAnswerRecordBean examV2UserAnswerRecord;
}
