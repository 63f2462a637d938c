package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionListContentBean implements Serializable {

    public String arrter1;//旧版用户头像
    public String discussArticleContent;//文章标题
    public String docFilesUrls;//附加文件
    public String fkClassIds;//所属班级
    public String fkCourseIds;//所属课程
    public int fkTeaRecruitDiscussTag;//所属话题
    public String discussCoverUrl;//分享活动封面
    public String discussModifier;//修改人名称
    public int commentNum;
    public String discussModifierMobile;//修改人手机号
    public int discussFrom;//发帖来源
    public int discussLikeAmount;//点赞数量
    public int discussPageView;//Views of post details
    public int discussShareAmount;//分享数量
    public int discussStatus;//发帖状态
    public String discussTagLogo;//话题的logo、分享到的分享活动
    public String discussAddtime;//发表时间
    public String discussUpdatetime;//最后一次修改时间
    public int id;//主键ID自增
    /**
     * An unset value of 0 matches neither 1 nor 2, so it means unknown rather than not liked.
     */
    public int ifLikeByQA;//是否点赞了该QA1= 是，2= 否
    public int discussType;//帖子类型，1= 上传资料，2= 分享类型
    /**
     * An unset value of 0 reads as not pinned.
     */
    public int istop;//是否置顶，0= 否，1=是
    public String lastCommentTime;//最近跟新时间
    public String discussPhotoUrl;//发帖头像
    public int discussUserId;//发帖人id
    public String discussUserMobile;//发帖人手机号
    public String discussUserName;//发帖人名称
    public String avatar;//新版用户头像链接
    public String discussCommentAddTime;//评论时间

    /**
     * Count kept as a String, so parse it before doing arithmetic.
     */
    public String discussLearnTeamCount;//话题数量
    public int fkTeaRecruitDiscuss;//回复贴id
    public String fkTeaRecruitDiscussTagName;//话题id名
    public int fkTranspondAnmt;//转发活动ID
    public int fkTranspondDiscussId;//转发帖子ID
    public String transpondAnmtName;//新转发活动名称
    public String transpondDiscussArticleContent;//转发内容
    /**
     * Starts as an empty string rather than null, but a later assignment can still set it to null.
     */
    public String transpondDiscussPhotoUrl="";//转发封面
    public List<DiscussQuestionListCommentListBean> commentList;//回复列表

}
