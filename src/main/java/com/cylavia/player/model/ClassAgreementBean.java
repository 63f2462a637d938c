package com.cylavia.player.model;

import java.io.Serializable;

/**
 * Contract data for one order: the agreement itself, plus whether and where the app may download
 * it.
 */
public class ClassAgreementBean implements Serializable {

    public AgrBean agr;
    public int ispdf;//当前订单是否可以在app下载合同 1为开启，0为关闭
    public String pdfUrl;//当前订单在app可以下载合同的路径

    public static class AgrBean implements Serializable {
        public int id;
        /**
         * The codes arrive as text, so compare against "1" or "2" as strings, not as ints.
         */
        public String tplType; //学历继续教育：2    成人教育：1
        public int orderId;//订单路由
        public int courseId;//课程路由
        public int classId;//班级路由
        /**
         * Amounts are doubles, so sums and differences can carry binary rounding error. Round
         * before display or equality checks.
         */
        public double totalPrice;//课程费用
        public double paidIn;//实缴费用
        public String className;//班级名
        public String pdfpath;//PDF下载路径
        public int status;//status 开课状态1学习中2结业3 到期
        public String accountNo;//开户银行帐号
        public String ticketNo;//票据编号
        /**
         * Also doubles, so the same rounding care applies to any refund arithmetic.
         */
        public double refund_a;//视为前期服务费的金额
        public double refund_b;//退费基数
        public String accountName;//开户银行姓名
        public String accountRemark;//开户银行备注
        public String entryFee;//入学费用计算公式
        public String roomBoard; //住宿费用计算公式
        public String ranking;//成绩排名
        public String major;//专
        public String recruit;//招
        public String pdfpathShow;//协议中的学习中心名称
        public String cancelPdfShow;//下载中心名称
        public String examScorePoor;//学习成绩最低
        public String education;//特殊学历备注信息
        public String record;//底档录入
        public String names;//特殊备注名单
        public String classType;//班级类型
        public int userId;
        public int studentId;//学生路由
        public String year;//年度
        public double fillMoney;//减免费用
        public String trainingTime;//培训周期
        public int payType;//缴费类型 1全款
        public String degreeFee;//成人高费用计算公式
        public String degreeFeeOk;//成人高费用计算公式是否成功
        public String signature;//电子签名备注
        public int isSignature;//是否电子签名
        public String signingTime;//签约时间
        public String unit;//所在单位
        public String jobs;//职务
        public String sex;//性别
        public String phone;//手机号码
        public String pactNo;//合同号码
        public String cardNo;//身份证
        public String sfzzImg;
        public String sfzfImg;
    }

}
