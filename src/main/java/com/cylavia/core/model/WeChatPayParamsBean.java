/*
 * Holds WeChat Pay order parameters, all as strings, including the order_amout field.
 */
package com.cylavia.core.model;

import java.io.Serializable;

public class WeChatPayParamsBean implements Serializable {
    public String order_no;

    public String original_id;

    public String app_id;

    public String order_amout;

    public String product_name;

    public String payee_name;

    public String trx_no;

}
