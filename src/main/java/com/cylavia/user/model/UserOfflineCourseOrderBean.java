package com.cylavia.user.model;

import java.io.Serializable;

public class UserOfflineCourseOrderBean implements Serializable {
    public int id;
    public int userId;
    public int classId;
    public String packageName;//班型名称
    public String className;//班级名称
    public String classPrice;//班级价格
    public String cdate;//创建日期及时间
    public int packageId;//班型主键Id
    /**
     * This is not initialised here, so it is null, not "1", until set.
     */
    public String signupNums;//报名数量（默认为1）
    public String pinCode;//验证码
    public String name;
    public String sex;
    public String phone;
    public String email;
    public String remarks;
    public String classManageName;//班主任姓名
    public String classManagerMobile;//班主任电话
    public String beginDate;//开课日期
    public String trainingPlace;//实训地点
    public String trainingNumber;//实训人数
    public String periods;//考试操作时间
    public String ranking;//组织部序列及名次
    public String score;//考试操作成绩
    public String payable;//应付金额
    public String paidIn;//实付金额
    /**
     * An unset status stays 0, which reads as unpaid.
     */
    public int status;//状态（0：未支付，1：已支付）
    public String skplace;//开课城市
    public String depa;//单位
    public String post;//部门(岗位)
    public int postId;
    public String depaName;//单位名称
    public String depaPost;//部门(岗位)
    public String nums;//票数
    public String address;//地址
    public String quarter;//季度
    public int isAgr;
    /**
     * Only 1 counts as verified; an unset 0 reads as unverified.
     */
    public int verification;//验证收发邮件状态， 1：已验证，其余为未验证
    /**
     * types and type are separate codes. A 0 in types and a 1 in type both mean unpaid.
     */
    public int types;//类型 0：未付款、1：全款、2：定金、
    public String qqNum;//qq邮箱
    public String whens;//时间总额limit(,)
    public String province;//省名称
    public String city;//市名称
    public String district;//县或区级名称
    public int addressId;//收货地址Id
    /**
     * An unset type stays 0, outside the listed 1–4, so no case applies.
     */
    public int type;//1：未付款（显示支付按钮）；2：尾款（显示支付按钮）；3：报名审核中（不显示按钮，查看订单管理列表有数据）;4：完成报名(不显示按钮，查看订单管理有数据；班主任管理列表有数据)
    public int scheduleId;//班型主表id
    public String classImgUrl;//班级图片
    public ClassExpressBean classExpress;
    public int classIsAgr;//1为非基础课的相关班级（查看物流查看协议查询物流）
    public String scheduleStatus;//班型状态(1:招生,2:开课)
    public OfflineCourseOrderBean order;

    public static class ClassExpressBean implements Serializable {
        public int id;
        public int userId;
        public int studentId;
        public int detailsId;
        public int billPrint;//是否打印物流单号（1：是，0:否）
        public String billCode;//物流单号
        public String cDate;//创建时间
        public String operator;//物流操作人
        public String userName;//收件人
        /**
         * An unset status stays 0, which is neither shipped nor signed.
         */
        public int status;//状态（1：已发货，2：已签收）
        public String expressType;//物流类型
    }
}
