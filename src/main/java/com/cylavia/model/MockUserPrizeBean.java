/*
 * Carries two prize lists, userPrize and prizeUserList, whose entries use string ids and an int
 * prizeLevel. Only userPrize entries have address fields. Two more nested types are defined here
 * but not used by this class's fields: a minimal prize user holding an address id, and a
 * name-and-level pair with a readable toString.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class MockUserPrizeBean implements Serializable {

    public List<UserPrizeBean> userPrize;
    public List<PrizeUserListBean> prizeUserList;

    public static class UserPrizeBean implements Serializable {
        public String id;
        public int prizeLevel;
        public String receivePrizeDesc;
        public String prizeName;
        public String fkMockPackageId;
        public String fkPrizeConfigId;
        public String userId;
        public String userName;
        public String createTime;
        public String address;
        public String ifAddress;
        /**
         * Starts as an empty string, not null, so string calls on it work before any value is
         * assigned.
         */
        public String addressId = "";
    }

    public static class PrizeUserListBean implements Serializable {
        public String id;
        public int prizeLevel;
        public String receivePrizeDesc;
        public String prizeName;
        public String fkMockPackageId;
        public String fkPrizeConfigId;
        public String userId;
        public String userName;
        public String createTime;
        public String ifAddress;
    }


    public static class TeaRecruitMockPrizeUser implements Serializable {
        public int id;
        public String addressId;
    }

    public static class PrizeListBean implements Serializable {
        public String prizeName;
        public int prizeLevel;

        /**
         * Prints the level, then the name in quotes. For example, level 2 with name "Pen" gives
         * PrizeListBean{prizeLevel=2, prizeName='Pen'}, and a null name prints as 'null'.
         */
        @Override
        public String toString() {
            return "PrizeListBean{" +
                    "prizeLevel=" + prizeLevel +
                    ", prizeName='" + prizeName + '\'' +
                    '}';
        }
    }


}
