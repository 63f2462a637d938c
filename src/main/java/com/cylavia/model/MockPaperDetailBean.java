/*
 * Wraps one mock record that carries its paper directly and again inside each examV2Mocks entry,
 * each time as a full PaperMainBean tree.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class MockPaperDetailBean implements Serializable {
    public RecordBean record;

    public static class RecordBean implements Serializable {
        public int id;
        public int fkExamV2MockShell;
        public String fkExamV2PaperCategroy;
        public String fkExamV2PaperMain;
        public String fkMockAnalysisCourse;
        public String publicityPage;
        /**
         * A long here, while the mock sessions in MockTestListBean keep a field of the same name
         * as a String.
         */
        public long mockAllTime;
        public String mockStartTime;
        public String addTime;
        public String addPeople;
        public PaperMainBean examV2PaperMain;
        public List<ExamV2MocksBean> examV2Mocks;

        public static class ExamV2MocksBean implements Serializable {
            public PaperMainBean examV2PaperMain;
        }
    }
}
