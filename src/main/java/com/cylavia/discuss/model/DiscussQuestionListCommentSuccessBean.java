/*
 * Wraps a single reply record under the field name teaRecruitDiscussComment.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DiscussQuestionListCommentSuccessBean implements Serializable {

    public DiscussQuestionListCommentListBean teaRecruitDiscussComment;
}
