/*
 * Models one page of reckon shells, plus a top-level answer record and systemTime. pageInfo wraps
 * the shells. Each shell holds its reckon sessions, the user's sign-up info with a station, and
 * shell start and end times. Each session holds its paper, answer records, an answer record count
 * and order details. The layout mirrors MockTestListBean, but every nested type is distinct, so
 * values cannot move between the two without copying.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ReckonTestListBean implements Serializable {

    public long systemTime;
    public PageInfoBean pageInfo;
    /**
     * A single answer record, separate from the per-session record lists inside pageInfo.
     */
    public PaperAnswerRecordBean record;

    /**
     * The paging counters sit beside list as received, and nothing here checks them against the
     * size of list.
     */
    public static class PageInfoBean implements Serializable {

        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int total;
        public int pages;
        public int firstPage;
        public int prePage;
        public int nextPage;
        public int lastPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;

        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public int id;
            public String reckonName;
            public String reckonDescription;
            public String reckonArea;
            public String reckonNum;
            public String reckonQqGroup;
            public String reckonFlyerPage;
            public String addPeople;
            public String addTime;
            /**
             * A boxed Integer, so it may be null, and unboxing null into an int throws
             * NullPointerException.
             */
            public Integer reckonSignNum;
            public String reckonQqGroupKey;
            public String reckonQqGroupKeyAndroid;
            /**
             * A second systemTime at shell level, held apart from the top-level one.
             */
            public long systemTime;

            public List<ExamV2ReckonListBean> examV2ReckonList;

            public String reckonShellStartTime;
            public String reckonShellEndTime;
            public int reckonState;

            public ExamV2ReckonSignInfoBean examV2ReckonSignInfo;

            public static class ExamV2ReckonListBean implements Serializable {

                public int id;
                public int fkExamV2PaperCategroy;
                public int fkExamV2PaperMain;
                public int fkExamV2ReckonShell;
                public String fkReckonAnalysisCourse;
                public String publicityPage;
                /**
                 * An int here but a long in ReckonPaperDetailBean.RecordBean, so values past
                 * Integer.MAX_VALUE cannot fit.
                 */
                public int reckonAllTime;
                public String reckonStartTime;
                public String addTime;
                public String addPeople;

                /**
                 * The count is its own int, and nothing here ties it to the size of
                 * examV2UserAnswerRecords.
                 */
                public int examV2AnswerRecordCount;
                public PaperMainBean examV2PaperMain;
                public List<PaperAnswerRecordBean> examV2UserAnswerRecords;
                public List<OrderDetailsBean> orderDetails;

                /**
                 * Has the same fields as the mock order details, but declared in a different order
                 * and as a separate type.
                 */
                public static class OrderDetailsBean implements Serializable {

                    public int id;
                    public int orderId;
                    public int dataId;
                    public String courseType;
                    public String dataType;
                    public int buyNum;
                    public String shopImg;
                    public String shopName;
                    public String price;
                    public String freight;

                    public String sellType;
                    public String createTime;
                    public String payState;
                    public int userId;
                    public String orderNo;
                }
            }

            public static class ExamV2ReckonSignInfoBean implements Serializable {

                public int id;
                public int userId;
                public String mobile;
                public int fkExamV2ShellReckon;
                public String signInfoStation;

                public ExamV2ReckonStationBean examV2ReckonStation;

                /**
                 * Has the station fields of MockStationInfoBean, with fkExamV2ReckonShell in place
                 * of fkExamV2MockShell.
                 */
                public static class ExamV2ReckonStationBean implements Serializable {
                    public int id;
                    public String stationInfoAreaName;
                    public String stationInfoUnitName;
                    public String stationInfoPersonNum;
                    public String stationInfoStationName;
                    public String createtime;
                    public int isDelete;
                    public int fkExamV2ReckonShell;
                }
            }
        }
    }
}
