/*
 * Wraps one error report record: its id, question and paper ids, time and content text.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ReportErrorBean implements Serializable {
    public RecordBean record;

    public static class RecordBean implements Serializable {
        public int id;
        public int questionid;
        public int paperid;
        public String addtime;
        public String content;
    }
}
