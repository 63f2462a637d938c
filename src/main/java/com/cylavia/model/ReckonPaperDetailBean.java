/*
 * Wraps one reckon record that carries its paper tree. reckonAllTime is a long here, while the
 * sessions in ReckonTestListBean hold it as an int.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ReckonPaperDetailBean implements Serializable {
    public RecordBean record;

    public static class RecordBean implements Serializable {
        public int id;
        public int fkExamV2ReckonShell;
        public String fkExamV2PaperCategroy;
        /**
         * The paper key is stored as a string, separate from the loaded examV2PaperMain below.
         */
        public String fkExamV2PaperMain;
        public String fkReckonAnalysisCourse;
        public String publicityPage;
        public long reckonAllTime;
        public String reckonStartTime;
        public String addTime;
        public String addPeople;
        public PaperMainBean examV2PaperMain;
    }
}
