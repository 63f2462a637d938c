/*
 * Wraps a single PaperAnswerRecordBean under the record field for serialization.
 */
package com.cylavia.model;

import java.io.Serializable;

public class AddPaperRecordBean implements Serializable {
    public PaperAnswerRecordBean record;
}
