/*
 * Wraps a single PaperAnswerRecordBean in the field examV2UserAnswerRecord.
 */
package com.cylavia.model;

import java.io.Serializable;

public class TestRecordBean implements Serializable {
    public PaperAnswerRecordBean examV2UserAnswerRecord;
}
