/*
 * Builds locally created moment, comment and like entities so they can be shown before the server
 * confirms them. Each builder copies the author fields, such as id, nickname and avatar, from the
 * AccountManager singleton at call time. Each builder stamps the current system time as the
 * creation time. The input objects supply only the content, reply target and media.
 */
package com.dalvebex.android.moment.utils;

import android.text.TextUtils;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.MomentContentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.PraiseEntity;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.entity.UserBaseInfo;
import com.dalvebex.android.moment.publish.manager.entity.Image;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态页面工具类
 */
public class MomentsUtils {

    /**
     * 根据发送的评论信息构建评论实体
     */
    public static CommentEntity buildCommentEntity(SendCommentInfo result) {
        // Returns null when there is no input or no text, so callers must handle a null entity.
        if (result == null || TextUtils.isEmpty(result.content))
            return null;

        CommentEntity entity = new CommentEntity();

        // 用户信息
        entity.memberID = AccountManager.getInstance().getUserId();
        entity.memberSID = AccountManager.getInstance().getUserSid();
        entity.nickname = AccountManager.getInstance().getAppConfig().nickName;
        entity.avatarURL = AccountManager.getInstance().getAppConfig().avatar;
        entity.vipFlag = AccountManager.getInstance().getAppConfig().getVipFlag();
        entity.gender = AccountManager.getInstance().getAppConfig().gender;
        entity.age = AccountManager.getInstance().getAppConfig().age;
        entity.provinceName = AccountManager.getInstance().getAppConfig().workcityStr;

        // 回复的是谁
        entity.repliedMemberID = result.repliedMemberID;
        entity.repliedNickname = result.repliedNickname;

        // 评论主体
        entity.commentID = result.commentID;
        entity.content = result.content;

        // 评论时间
        entity.commentTime = System.currentTimeMillis();

        // 是否是本地评论
        entity.isLocalComment = result.isLocalComment;

        return entity;
    }

    /**
     * Creates a like by the current user, stamped with the current time and a random negative id
     * from randomPraiseId.
     */
    public static PraiseEntity buildPraiseEntity() {
        PraiseEntity praiseEntity = new PraiseEntity();
        praiseEntity.liker = MomentsUtils.getCurrentUserBaseInfo();
        praiseEntity.likeTime = System.currentTimeMillis();
        praiseEntity.praiseID = MomentsUtils.randomPraiseId();
        return praiseEntity;
    }

    // 随机生成一个为负数的点赞ID
    public static long randomPraiseId() {
        // 10e8 is 1e9 and Math.random is in [0, 1), so the id always lies in (-2e9, -1e9]. For
        // example, 0.25 gives -1250000000.
        return -(long) ((1 + Math.random()) * 10e8);
    }

    /**
     * Snapshot of the current account's id, nickname and avatar, read when this method is called.
     */
    public static UserBaseInfo getCurrentUserBaseInfo() {
        UserBaseInfo userBaseInfo = new UserBaseInfo(
                AccountManager.getInstance().getUserId(),
                AccountManager.getInstance().getAppConfig().nickName,
                AccountManager.getInstance().getAppConfig().avatar
        );
        return userBaseInfo;
    }

    /**
     * momentConfig must be non-null because its fields are read without a check. The config's
     * configID becomes publishingMomentID next to the regular momentID.
     */
    public static MomentFullEntity buildMomentEntity(MomentConfig momentConfig) {
        MomentFullEntity momentFullEntity = new MomentFullEntity();
        momentFullEntity.momentID = momentConfig.momentID;
        momentFullEntity.publishingMomentID = momentConfig.configID;
        momentFullEntity.memberID = AccountManager.getInstance().getUserId();
        momentFullEntity.memberSID = AccountManager.getInstance().getUserSid();
        TopicEntity topicEntity = new TopicEntity();
        topicEntity.topicID = momentConfig.topicID;
        topicEntity.topicName = momentConfig.topicName;
        momentFullEntity.topic = topicEntity;
        momentFullEntity.gender = AccountManager.getInstance().getGender();
        momentFullEntity.vipFlag = AccountManager.getInstance().isAutoMatchEnabled();
        momentFullEntity.nickname = AccountManager.getInstance().getAppConfig().nickName;
        momentFullEntity.avatarURL = AccountManager.getInstance().getAppConfig().avatar;
        momentFullEntity.age = AccountManager.getInstance().getAppConfig().age;
        momentFullEntity.provinceName = AccountManager.getInstance().getAppConfig().workcityStr;
        momentFullEntity.content = momentConfig.content;
        momentFullEntity.publishTime = System.currentTimeMillis();
        List<MomentContentEntity> list = new ArrayList<>();
        // Type 2 copies each photo's path and size into a new content entity, so photos must be
        // non-null for this type. Types 3 and 4 copy the video or audio only when it is present.
        // In any other case the type stays unset and no media is attached.
        if (momentConfig.type == 2) {
            for (Image image : momentConfig.photos) {
                MomentContentEntity momentContentEntity = new MomentContentEntity();
                momentContentEntity.photoURL = image.path;
                momentContentEntity.height = image.height;
                momentContentEntity.width = image.width;
                list.add(momentContentEntity);
            }
            momentFullEntity.photos = list;
            momentFullEntity.type = 2;
        } else if (momentConfig.type == 3 && momentConfig.shortVideo != null) {
            momentFullEntity.shortVideo = momentConfig.shortVideo;
            momentFullEntity.type = 3;
        } else if (momentConfig.type == 4 && momentConfig.audio != null) {
            momentFullEntity.audio = momentConfig.audio;
            momentFullEntity.type = 4;
        }
        return momentFullEntity;
    }
}
