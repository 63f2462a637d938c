/*
 * Holds a list of orders, each carrying payment, shipping and status fields, its line items, a
 * user object and a delivery address. All nested types are static Serializable classes, so an
 * order tree serializes as a whole when its lists are serializable implementations. Amounts are
 * strings on both the order and each line item.
 */
package com.cylavia.user.model;

import java.io.Serializable;
import java.util.List;

public class UserOnlineCourseOrderBean implements Serializable {
    /**
     * Stays null if never set.
     */
    public List<OrderListBean> orderList;

    public static class OrderListBean implements Serializable {
        public int orderId;
        public String orderNo;//订单号
        public String orderForm;
        public String orderType;
        public String payType;//支付方式
        public String payTime;//支付时间
        public String payForm;
        public String orderState;
        public String createTime;

        public int bookAddressId;
        public int courseAddressId;
        public String userName;
        public String mobile;
        public String email;
        public int accountPayFirst;//抵扣学费的订单1:是
        public String courseBillCode;//物流编号
        public int mailStatus;//物流状态1：已发货，0：未发货
        public int courseSignStatus;
        public int toPay; //是否是1.配套资料，2.赠品
        public String yhPrice;//优惠金额
        public String sumPrice;//总金额
        public String realPrice;//实际支付
        /**
         * Line items for this order; each repeats orderId and orderNo, which nothing here keeps
         * equal to the parent's.
         */
        public List<OrderDetailsListBean> orderDetailsList;
        public String courseName;//课程名
        public String freightPrice;//运费
        public int courseMailStatus;
        public int signStatus;//开通状态：0：普通课程，1：立即开通 ，2：打包配送
        public int userId;
        public int isAgr;//是否是基础课订单（基础课需要查看邮寄协议）
        public int couponcodeId;//是否使用优惠券
        public int isOrderDataPost;//运费 0 无需收运费 1 需要付运费
        public boolean flag;
        /**
         * Either this or userAddress may be null; nothing requires a user or an address to be
         * present.
         */
        public UserBean user;
        public String sellTypeList;
        public UserAddressBean userAddress;
        /**
         * Text rather than an int like orderId, so comparing it to an order id needs conversion.
         */
        public String preOrderId;//先定金id，有尾款标志

        public static class UserBean implements Serializable {
            public int userType;//类型
            public int emailIsavalible;
            public int isCreate;
            public int expenses;//消费
            public int bounsPoints;
            public int isavalible;
            public int mobileIsavalible;
            public String nickname;//昵称
            public String email;//邮箱
            public String mobile;//电话
            public String userip;//最后操作IP
        }

        /**
         * Address ids and names are held side by side, such as cityId with cityStr; nothing links
         * them, so updating one leaves the other stale.
         */
        public static class UserAddressBean implements Serializable {
            public int id;
            public int isFirst;
            public String cityStr;//市
            public String townStr;//县或区
            public String receiver;//收货人
            public String provinceStr;
            public int cityId;
            public int townId;
            public String mobile;
            public int isAvailable;//是否有效
            public int userId;
            public String createTime;
            public int provinceId;
            public String postCode;//邮政编码
            public String address;//具体地址
            public int sendTime;//送货时间
        }

        /**
         * Price and freight are strings while buyNum is an int, so an item total must be computed
         * after parsing; for example, price "20" with buyNum 3 gives 60.
         */
        public static class OrderDetailsListBean implements Serializable {
            public int id;
            public String orderNo;
            public int orderId;
            public int userId;
            public int dataId;
            public String sellType;//订单类型
            public String courseType;
            public String price;//价格
            public String payState;
            public String createTime;
            public int buyNum;//数量
            public String freight;//运费

            public String shopImg;
            public String shopName;
            public String dataType;
        }
    }
}
