package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng push's UMessage: written from this app's calls. A push message's extras.
 */
public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
