package com.cylavia.discuss.model;

import java.io.Serializable;

public class TeaDiscussQuestionListContentBean implements Serializable {

    /**
     *             id (string, optional): 主键id ,
     *             discussTagName (string, optional): 标题 ,
     *             discussTagSort (string, optional): 标签排序 ,
     *             updateTime (string, optional): 更新时间 ,
     *             updatePeople (string, optional): 更新人 ,
     *             discussTagLogo (string, optional): 标签logo ,
     *             discussTagType(string, optional): 标签类型,
     *             discussTagIntimacyState(string, optional): 是否为智联团 ,
     *             discussTagManagementState(string, optional): 管理开放状态 ,
     *             discussTagContent (string, optional): 标签内容
     */
    public String id;
    public String discussTagName;
    public String discussTagSort;
    public String updateTime;
    public String updatePeople;
    /**
     * discussCount and discussLearnTeamCount are absent from the field list above.
     */
    public String discussCount;
    public String discussLearnTeamCount;
    public String discussTagLogo;
    /**
     * Type codes arrive as Strings, so compare against "0" to "3" rather than ints.
     */
    public String discussTagType;//0普通话题（可加入、无法创建）1普通话题（可加入、可创建）2团队（加入需通过审批、可创建）3团队（加入需通过审批、无法创建）
    public String discussTagIntimacyState;
    public String discussTagManagementState;
    public String discussTagContent;


    /**
     * Absent from the field list above, and defaults to false until set.
     */
    public boolean isCheck;

}
