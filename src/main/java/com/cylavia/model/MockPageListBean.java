/*
 * Carries a list of mock packages. Each package is a flat record whose fields are all strings,
 * including its id, statuses and start and end times, so any numeric or date handling must parse
 * them first.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class MockPageListBean implements Serializable {

    public List<TeaRecruitMockPackageListBean> teaRecruitMockPackageList;

    public static class TeaRecruitMockPackageListBean implements Serializable {
        public String mockPackageId;
        public String mockPackageName;
        /**
         * The package's mock ids come as one string rather than a list, so any per-id use needs
         * parsing.
         */
        public String mockIds;
        public String mockPackageStatus;
        public String mockPackagePrizeStatus;
        public String mockPackageDelStatus;
        public String mockPackageStartTime;
        public String mockPackageEndTime;
        public String mockPackageDesc;
        public String prizeDesc;
        public String mockPackageAddPeople;
        public String mockPackageUpdatePeople;
        public String prizeStatus;
        public String mockPackageCreateTime;
        public String mockPackageUpdateTime;
    }

}
