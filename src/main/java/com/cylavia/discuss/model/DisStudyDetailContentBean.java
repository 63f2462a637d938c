/*
 * Holds one tag's detail record, with every field a String except the join flag, and is
 * Serializable so the whole object can be passed as one unit.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DisStudyDetailContentBean implements Serializable{
    public String updateTime;//更新时间yyyy-mm-dd
    public String discussCount;//话题数量
    public String discussTagIntimacyState;//是否为智联团
    public String discussTagContent;//标签内容
    public String discussTagLogo;
    public String discussTagManagementState;//管理开放状态
    public String discussTagType;//标签类型
    public String id;
    public String discussTagName;//标签名称
    public String discussTagSort;//标签排序
    public String updatePeople;//更新人
    public String discussLearnTeamCount;//学习团次数
    /**
     * The only int field, so counts such as discussCount must be compared as text, while
     * membership is checked numerically.
     */
    public int userIsJoin;//是否智联团成员，0=不是、1=是、2=审核中

}
