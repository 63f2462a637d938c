package com.cylavia.core.model;

/**
 * Result of an Alipay payment, read from the result string the Alipay SDK returns:
 * resultStatus={9000};memo={...};result={...}. A missing field stays null.
 */
public class AliPayResultBean {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResultBean(String rawResult) {
        if (rawResult == null) return;
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                resultStatus = getValue(field, "resultStatus");
            } else if (field.startsWith("result")) {
                result = getValue(field, "result");
            } else if (field.startsWith("memo")) {
                memo = getValue(field, "memo");
            }
        }
    }

    /**
     * The text between "key={" and the last "}" of the field.
     */
    private static String getValue(String field, String key) {
        String prefix = key + "={";
        int end = field.lastIndexOf("}");
        if (!field.startsWith(prefix) || end < prefix.length()) return null;
        return field.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
