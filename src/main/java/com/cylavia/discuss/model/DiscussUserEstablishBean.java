/*
 * Holds two post lists of one shared record type: topics the user joined and topics the user
 * started.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussUserEstablishBean implements Serializable {

    public List<DiscussQuestionListContentBean> topicOfParticipation;//我参与的话题
    public List<DiscussQuestionListContentBean> topicsIPost;//我发起的话题





}
