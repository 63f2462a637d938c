/*
 * Holds an agreement record together with a PDF link and an int flag, as plain public fields with
 * no behaviour. The nested record is a static Serializable class, so the outer object and the
 * record it references can go through Java serialization together. Nothing here checks for a null
 * record.
 */
package com.cylavia.user.model;

import java.io.Serializable;

public class OfflineCourseAgreementBean implements Serializable {
    public AgrBean agr;
    public String pdfUrl;
    public int ispdf;

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class AgrBean implements Serializable {
        public int id;
        public int type;
        public int status;

        public int userId;
        public int studentId;
        public int classId;
        public int courseId;

        public String unit;
        public String ticketNo;//身份证号

        public String signingTime;//签订日期
        public String pactNo;//合同号
        public String names;
        public String classType;//班型
        public String education;//学历专科本科）
        public String trainingTime;//学习时间，截止时间
        public String ranking;//名次
        /**
         * Money fields here are double, while the order types in this package keep prices as
         * String, so moving values between them needs parsing.
         */
        public double fillMoney;//计划支付费用
        public double paidIn;//考试后支付费用
        public String examScorePoor;//考试缺考几级差（不要）
        public String record;//学籍（否）
        public String recruit;//是否复招（是否）
        public String major;//专业
        public String roomBoard;//是否住宿

        public String cardNo;//身份证号
        public String sex;
        public String jobs;//职务
        public String phone;
        public String year;//组织部序列
        public String accountName;//开户名称
        public String accountNo;//帐号
        public String accountRemark;//帐号备注

        public int payType;
        public int orderId;

        public double totalPrice;//总金额
        public double refund_a;
        public double refund_b;
        public String signature;//签名图片路径
        public String tplType;//模板标志

        public String sfzfImg;//身份证反面
        public String sfzzImg;//身份证正面

        public String cancelPdfShow;//解约协议
        public String className;
        public int isSignature;

        public String pdfpath;//电子合同路径
        public String pdfpathShow;//是否显示电子合同（反射设置的）
    }
}
