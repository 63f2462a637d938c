/*
 * Gives the full view of one offline-course order: its bill code, the class item, the student
 * sign-up record, the location text and the list of trade records.
 */
package com.cylavia.course.model;

import java.io.Serializable;
import java.util.List;

public class OfflineCourseOrderDetailBean implements Serializable {

    public String billCode;                     // 单号
    public OfflineCourseDetailsContentBean classInfo; // 项目信息
    public OfflineCourseStudentBean classStudent;     // 查询报名 信息 表 数据
    public String classLocation; // 面授地点
    public List<TradeRecordListBean> tradeRecordList;

    /**
     * Each trade record carries its own recordNo together with orderNo and orderId, and keeps
     * every amount, including codeValue and earnest, as a string.
     */
    public static class TradeRecordListBean implements Serializable{

        public int id;
        public String recordNo;
        public String orderNo;
        public int orderId;
        public int userId;
        public String payType;
        public String tradeType;
        public String orderTradeNo;
        public String yhPrice;
        public String payAmount;
        public String refundAmount;
        public String codeValue;                 //抵扣金额
        public String earnest;
        public String tradeStatus;
        public String payTime;
        public String createTime;

    }
}
