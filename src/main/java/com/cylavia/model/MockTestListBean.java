/*
 * Models one page of mock-exam shells together with its paging counters and a top-level
 * systemTime. pageInfo wraps the shells. Each shell holds its mock sessions and the user's sign-up
 * info with a station, and each session holds answer records, order details and courses. A
 * systemTime field appears both at the top level and on each shell, and the two are separate
 * values. Every nested class implements Serializable so the tree can go through Java
 * serialization, which also requires every element type it reaches to be Serializable.
 */
package com.cylavia.model;

import com.cylavia.player.model.OnlineCourseDetailsBean;

import java.io.Serializable;
import java.util.List;

public class MockTestListBean implements Serializable {

    public PageInfoBean pageInfo;
    public long systemTime;

    /**
     * The paging counters and flags sit beside list as received. Nothing here keeps them
     * consistent with the size of list, so each must be read on its own.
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
            public String mockName;
            public String mockDescription;
            public String mockArea;
            public String mockNum;
            public String mockQqGroup;
            public String mockQqGroupKey;
            public String mockQqGroupKeyAndroid;
            public String mockFlyerPage;
            public String addPeople;
            public String addTime;
            /**
             * A boxed Integer, so it can be null, and unboxing a null into an int throws
             * NullPointerException.
             */
            public Integer mockSignNum;
            public int mockState;
            public String mockAdIsEject;
            public String mockTypeInnerOut;

            public long systemTime;
            public List<ExamV2MockListBean> examV2MockList;

            public int fkExamV2MockShell;
            public ExamV2MockSignInfoBean examV2MockSignInfo;

            public static class ExamV2MockListBean implements Serializable {
                public int id;
                public int fkExamV2PaperCategroy;
                public String mockStartTime;
                /**
                 * A String here but a long in MockPaperDetailBean.RecordBean, so moving a value
                 * between the two needs parsing.
                 */
                public String mockAllTime;
                public String publicityPage;
                public String fkMockAnalysisCourse;
                public String addTime;
                public String addPeople;

                public int fkExamV2MockShell;
                public int fkExamV2PaperMain;

                /**
                 * The answer records reuse PaperAnswerRecordBean, so each one can carry its own
                 * full paper tree.
                 */
                public List<PaperAnswerRecordBean> examV2UserAnswerRecords;
                //课程
                public List<OrderDetailsBean> orderDetails;
                /**
                 * The element type comes from another package, and Java serialization of this bean
                 * succeeds only if that type is Serializable too.
                 */
                public List<OnlineCourseDetailsBean.CourseInfoBean> courses;

                /**
                 * Fields of one order line. Price, freight and pay state are strings, while the
                 * ids and buyNum are ints.
                 */
                public static class OrderDetailsBean implements Serializable {
                    public int id;
                    public int orderId;
                    public int dataId;
                    public int buyNum;
                    public String dataType;
                    public String sellType;
                    public String courseType;
                    public String createTime;
                    public String shopImg;
                    public String shopName;
                    public String price;
                    public String freight;
                    public String payState;
                    public int userId;
                    public String orderNo;
                }
            }

            public static class ExamV2MockSignInfoBean implements Serializable {
                public int id;
                public int userId;
                public String mobile;
                public int fkExamV2ShellMock;
                public String signInfoStation;

                public ExamV2MockStationBean examV2MockStation;

                /**
                 * Has the same fields as MockStationInfoBean but is a distinct nested type, so
                 * neither can be assigned to the other.
                 */
                public static class ExamV2MockStationBean implements Serializable {
                    public int id;
                    public String stationInfoAreaName;
                    public String stationInfoUnitName;
                    public String stationInfoPersonNum;
                    public String stationInfoStationName;
                    public String createtime;
                    public int isDelete;
                    public int fkExamV2MockShell;
                }
            }
        }
    }
}
