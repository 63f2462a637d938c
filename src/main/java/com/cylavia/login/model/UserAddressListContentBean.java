package com.cylavia.login.model;

import java.io.Serializable;

/**
 * One shipping address of the user. isFirst is 1 for the default address; isCheck marks the
 * address picked in the choose list.
 */
public class UserAddressListContentBean implements Serializable {

    public int id;
    public String receiver;
    public String mobile;
    public int provinceId;
    public int cityId;
    public int townId;
    public String provinceStr;
    public String cityStr;
    public String townStr;
    public String address;
    public int isFirst;
    public boolean isCheck;

    public int getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvinceStr() {
        return provinceStr;
    }

    public String getCityStr() {
        return cityStr;
    }

    public String getTownStr() {
        return townStr;
    }

    public String getAddress() {
        return address;
    }

    public int isFirst() {
        return isFirst;
    }
}
