package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The question search keywords kept in the cache, newest first.
 */
public class SearchHistoryBean implements Serializable {
    public ArrayList<String> mHistory = new ArrayList<>();
}
