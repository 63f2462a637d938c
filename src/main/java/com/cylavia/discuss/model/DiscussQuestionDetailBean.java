/*
 * Bundles paging info with two post records of one shared type, named teaRecruitDiscuss and
 * recruitDiscuss.
 */
package com.cylavia.discuss.model;

import com.cylavia.core.model.PageBean;

import java.io.Serializable;

public class DiscussQuestionDetailBean implements Serializable {

    public PageBean page;
    public DiscussQuestionListContentBean teaRecruitDiscuss;
    public DiscussQuestionListContentBean recruitDiscuss;

}
