/*
 * Pairs paging data from the core PageBean type with a list of letter entries; both are public and
 * stay null if never set. Each entry carries its own per-type counts alongside the message fields.
 */
package com.cylavia.user.model;

import com.cylavia.core.model.PageBean;

import java.io.Serializable;
import java.util.List;

public class UserMessageBean implements Serializable {
    public PageBean page;
    public List<LetterListBean> letterList;

    public static class LetterListBean implements Serializable{
        public int id;
        public int type;//消息类型 1：个人消息， 2：系统消息， 3：专业QQ群， 4：更多
        public String showname;
        public int cusId;//发起者id
        public int receivingCusId;//接收者id
        public int unReadNum;
        public String updateTime;
        public String addTime;
        public int status;
        public String content;
        public int letterNum;//总数量（含所有QQ群类型）
        public int groupNum;//群消息数量
        public int systemNum;//系统消息数量
        public int friNum;//好友数量
    }
}
