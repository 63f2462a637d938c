/*
 * Groups paging info with three lists: two hold post records of one shared type, and one holds tag
 * records.
 */
package com.cylavia.discuss.model;

import com.cylavia.core.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionListBean implements Serializable {

    public PageBean page;
    public List<DiscussQuestionListContentBean> recruitDiscussByGxList;
    public List<DiscussQuestionListContentBean> recruitDiscussByQAList;
    public List<TeaDiscussQuestionListContentBean> teaRecruitDiscussTagList;
}
