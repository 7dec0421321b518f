/*
 * Carries what is needed to post a comment on a moment or a reply to another comment. The
 * two-argument constructor sets the moment and the target object. setReplyTarget fills the reply
 * fields and returns the same object, so calls can be chained.
 */
package com.dalvebex.android.moment.entity;

import java.io.Serializable;

/**
 * 发帖子评论或者评论评论的实体
 */

public class SendCommentInfo implements Serializable {


    public static final long serialVersionUID = 613447887685747274L;
    // 被评论对象ID
    public long objectID;

    //动态ID
    public long momentID;

    public String content;

    //以下为回复评论时需要填写的数据

    /**
     * 被回复评论ID（评论列表）
     */
    public long repliedCommentID = -1L;

    /**
     * 被回复成员ID(评论列表)
     */
    public long repliedMemberID = 0L;

    /**
     * 被回复成员昵称(评论列表)
     */
    public String repliedNickname;

    public long commentID;

    public boolean isLocalComment = false; //是否本地评论

    public SendCommentInfo setReplyTarget(long repliedCommentID, long repliedMemberID, String repliedNickname) {
        this.repliedCommentID = repliedCommentID;
        this.repliedMemberID = repliedMemberID;
        this.repliedNickname = repliedNickname;
        return this;
    }


    /**
     * 创建SendCommentInfo
     *
     * @param momentID 动态ID
     * @param objectID 被评论对象ID
     */
    public SendCommentInfo(long momentID, long objectID) {
        this.momentID = momentID;
        this.objectID = objectID;
    }

    /**
     * Leaves every field at its default: objectID and momentID are 0 and repliedCommentID is -1.
     */
    public SendCommentInfo() {

    }
}
