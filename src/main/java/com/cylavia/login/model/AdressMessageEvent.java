/*
 * Wraps one UserAddressListContentBean so it can be passed around as a single object, which the
 * getter and setter read or replace.
 */
package com.cylavia.login.model;

public class AdressMessageEvent {

    private UserAddressListContentBean data;

    public AdressMessageEvent(UserAddressListContentBean message) {
        this.data = message;
    }

    public UserAddressListContentBean getMessage() {
        return data;
    }

    public void setMessage(UserAddressListContentBean monthOrder) {
        this.data = monthOrder;
    }
}
