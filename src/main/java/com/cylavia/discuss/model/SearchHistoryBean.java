/*
 * Keeps search history strings in a list that starts empty rather than null, so entries can be
 * added at once.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHistoryBean implements Serializable {

    public ArrayList<String> mHistory = new ArrayList<>();

}
