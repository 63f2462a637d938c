/*
 * Carries a single list of posts, each a nested record holding author, content, counts and
 * timestamps as separate public fields.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussOfficialListBean implements Serializable {

    public List<RecruitDiscussByGxListBean> recruitDiscussByGxList;
    /**
     * Static nested so a post record can be built on its own, and Serializable because the outer
     * list's items must be for the whole bean to serialize.
     */
    public static class RecruitDiscussByGxListBean implements Serializable{
        public String discussAddtime;//提问时间
        public String arrter1;//旧版头像
        public String discussArticleContent;//提问文本内容
        public String discussCoverUrl;//文章封面链接
        public String discussModifier;//修改人姓名
        /**
         * Counts and ids here are ints, while the timestamps and the author and modifier mobile
         * fields are plain Strings, so those are compared as text.
         */
        public int commentNum;
        public String discussModifierMobile;//修改人手机号id
        public int discussFrom;//提问来源
        public int discussLikeAmount;//点赞数量
        public int discussPageView;//浏览量
        public int discussStatus;//可否评论，状态
        public int discussType;//提问类型（主帖的子表）
        public String discussUpdatetime;//修改时间
        public int discussUserId;//提问人id
        public String discussUserMobile;//提问人账号，手机号
        public String discussUserName;//提问人昵称
        public int id;


    }

}
