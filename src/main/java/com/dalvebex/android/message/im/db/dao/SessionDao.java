/*
 * Converts between UI message entities and two tables: one holds sessions scoped to the logged-in
 * user, and the other holds display info keyed by uid. Writes and deletes are wrapped in UseCase
 * objects started with subscribe(null), so nothing is reported back. Loading runs through a
 * UseCase tied to a LifecycleProvider and hands its list to a Callback. Reading pages sessions by
 * descending last time and joins each one to its user-info row through getUserInfo. Every session
 * write is paired with a user-info write built from the same message entity, with both keyed by
 * its objectId.
 */
package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.SessionDBEntity;
import com.dalvebex.android.common.db.bean.message.UserInfoDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.user.UserBaseInfo;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.SessionDBEntityDao;
import com.talreren.common.db.gen.UserInfoDBEntityDao;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SessionDao {
    public SessionDBEntityDao sessionEntityDao;
    public UserInfoDBEntityDao userInfoEntityDao;
    public static final String TAG = "SessionDao";

    /**
     * Both DAOs come from the same DaoSession: sessionEntityDao holds per-user session rows and
     * userInfoEntityDao holds display info keyed by uid.
     */
    public SessionDao() {
        this.sessionEntityDao = CommonDatabaseManager.getInstance(ZAIM.getContext()).getDaoSession().getSessionDBEntityDao();
        this.userInfoEntityDao = CommonDatabaseManager.getInstance(ZAIM.getContext()).getDaoSession().getUserInfoDBEntityDao();
    }

    public void saveSession(final MessageEntity entity) {
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                // A null entity ends the use case before any write.
                if (entity == null) {
                    return null;
                }
                try {
                    // The session and user-info writes sit in separate try blocks, so a failure in
                    // one still lets the other be written.
                    sessionEntityDao.insertOrReplaceInTx(messageToSession(entity));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    userInfoEntityDao.insertOrReplaceInTx(messageToUserInfo(entity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribe(null);
    }

    /**
     * Looks up by uid only. The login user id is checked for 0 but is not part of the filter. If
     * several rows match, the first one returned is used, and a failed or empty query gives null.
     */
    public UserInfoDBEntity getUserInfo(final long sessionId) {
        final long loginUserId = ZAIM.getUserId();
        if (loginUserId == 0) {
            LogUtils.error(TAG, "异常：getSessions()  loginUserId:" + loginUserId);
            return null;
        }
        List<UserInfoDBEntity> userBaseInfos = null;

        try {
            userBaseInfos = userInfoEntityDao.queryBuilder().where(UserInfoDBEntityDao.Properties.Uid.eq(sessionId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (CollectionUtils.isNotEmpty(userBaseInfos)) {
            return userBaseInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds a user-info row from a UserBaseInfo, mapping userId to uid. A null input gives null.
     */
    public final UserInfoDBEntity baseInfoToUserInfo(UserBaseInfo info) {
        if (info == null) {
            return null;
        }
        return new UserInfoDBEntity(info.userId, info.avatarURL, info.nickname);
    }

    public void saveSessions(final List<MessageEntity> entities) {
        // An empty list returns before any use case is built.
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                final List<SessionDBEntity> sessions = new ArrayList<>();
                final List<UserInfoDBEntity> UserInfos = new ArrayList<>();
                // Null entries are skipped, and both lists grow together, so the n-th session and
                // the n-th user info come from the same message.
                for (MessageEntity entity : entities) {
                    if (entity != null) {
                        final SessionDBEntity sessionEntity = messageToSession(entity);
                        final UserInfoDBEntity UserInfoEntity = messageToUserInfo(entity);
                        sessions.add(sessionEntity);
                        UserInfos.add(UserInfoEntity);
                    }
                }

                // Each batch goes through one insertOrReplaceInTx call, so existing rows with the
                // same keys are overwritten rather than duplicated.
                try {
                    sessionEntityDao.insertOrReplaceInTx(sessions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    userInfoEntityDao.insertOrReplaceInTx(UserInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribe(null);
    }

    /**
     * Runs querySessions inside a use case tied to provider and passes its result, which may be
     * null, to callback.
     */
    public void loadSessions(final int count, final long lastTime, LifecycleProvider provider, final Callback<List<MessageEntity>> callback) {
        UseCaseUtil.createManagerFor(provider)
                .build(new UseCase<List<MessageEntity>>() {
                    @Override
                    public List<MessageEntity> exe() {
                        return querySessions(count, lastTime);
                    }
                }).subscribe(callback);
    }

    /**
     * 查询全部会话列表
     */
    public List<MessageEntity> querySessions(final int count, final long lastTime) {
        final long loginUserId = ZAIM.getUserId();
        if (loginUserId == 0) {
            LogUtils.error(TAG, "异常：getSessions()  loginUserId:" + loginUserId);
            return null;
        }

        final List<MessageEntity> messageEntities = new ArrayList<>();
        List<SessionDBEntity> sessionEntities = new ArrayList<>();
        // A lastTime of 0 or less marks the first page, so no time bound is added.
        final boolean isFirstLoad = lastTime <= 0;
        final QueryBuilder<SessionDBEntity> queryBuilder = sessionEntityDao.queryBuilder()
                .where(SessionDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                .limit(count);

        if (!isFirstLoad) {
            // Later pages keep rows whose last time is at or before lastTime, inclusive. With
            // lastTime 1000, a row stamped exactly 1000 is included.
            queryBuilder.where(SessionDBEntityDao.Properties.LastTime.le(lastTime)).limit(count);
        }
        try {
            // Newest sessions come first, and the limit caps the page at count rows.
            sessionEntities = queryBuilder.orderDesc(SessionDBEntityDao.Properties.LastTime).list();
            for (final SessionDBEntity entity : sessionEntities) {
                if (entity != null) {
                    // getUserInfo runs one query per session. A session without a user-info row is
                    // left out, so the list can be shorter than count.
                    final UserInfoDBEntity userInfoEntity = getUserInfo(entity.sessionId);
                    if (userInfoEntity != null) {
                        messageEntities.add(toMessageEntity(entity, userInfoEntity));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null, rather than an empty list, is returned when no session rows were read, including
        // when the query threw before assigning. If the loop threw partway through, the entries
        // built so far are still returned.
        if (CollectionUtils.isEmpty(sessionEntities)) {
            return null;
        }

        return messageEntities;
    }

    /**
     * Maps a message into a session row. Unread count, last content and last timestamp are copied,
     * and objectId becomes the session id.
     */
    public final SessionDBEntity messageToSession(MessageEntity entity) {
        if (entity == null) {
            return null;
        }
        final SessionDBEntity sessionBean = new SessionDBEntity();
        // The owning user comes from AccountManager, while the queries in this class filter by
        // ZAIM's user id.
        sessionBean.loginUserId = AccountManager.getInstance().getUserId();
        sessionBean.sessionId = entity.objectId;
        sessionBean.lastTime = entity.lastTimestamp;
        sessionBean.unreadNum = entity.unreadCount;
        sessionBean.content = entity.lastContent;
        return sessionBean;
    }

    public final UserInfoDBEntity messageToUserInfo(MessageEntity entity) {
        if (entity == null) {
            return null;
        }

        final UserInfoDBEntity userInfo = new UserInfoDBEntity();
        // The uid is the message's objectId, the same value stored as the session id, which is
        // what lets querySessions join the two tables.
        userInfo.uid = entity.objectId;
        userInfo.avatar = entity.avatar;
        userInfo.nickname = entity.nickname;
        return userInfo;
    }

    /**
     * Returns null unless both rows are present. querySessions calls it only after checking the
     * user info.
     */
    public final MessageEntity toMessageEntity(SessionDBEntity sessionEntity, UserInfoDBEntity userInfo) {
        if (sessionEntity == null || userInfo == null) {
            return null;
        }

        final MessageEntity messageEntity = new MessageEntity();
        messageEntity.lastTimestamp = sessionEntity.lastTime;
        messageEntity.unreadCount = sessionEntity.unreadNum;
        messageEntity.lastContent = sessionEntity.content;

        final UserBaseInfo baseInfo = toUserBaseInfo(userInfo);
        messageEntity.nickname = baseInfo.nickname;
        messageEntity.avatar = baseInfo.avatarURL;
        // The object id is restored from the session row, not from the user-info uid, though the
        // two are written equal.
        messageEntity.objectId = sessionEntity.sessionId;
        return messageEntity;
    }

    /**
     * Wraps a user-info row as a UserBaseInfo, or returns null for null input.
     */
    public final UserBaseInfo toUserBaseInfo(UserInfoDBEntity userInfoDBEntity) {
        if (userInfoDBEntity == null) {
            return null;
        }

        return new UserBaseInfo(userInfoDBEntity.uid, userInfoDBEntity.nickname, userInfoDBEntity.avatar);
    }

    public void deleteSession(final long sessionId) {
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                try {
                    // Only rows of the current user for this session are removed. The user-info
                    // table is not touched.
                    final List<SessionDBEntity> entity = sessionEntityDao.queryBuilder()
                            .where(SessionDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
                            .where(SessionDBEntityDao.Properties.SessionId.eq(sessionId)).list();
                    if (CollectionUtils.isNotEmpty(entity)) {
                        sessionEntityDao.deleteInTx(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new Object();
            }
        }).subscribe(null);
    }

    /**
     * A standalone use case that stores one UserBaseInfo as a user-info row through the DAO of the
     * given SessionDao.
     */
    public static class SaveUserInfoUseCase extends UseCase<Object> {
        public UserBaseInfo userBaseInfo;
        public SessionDao sessionDao;

        public SaveUserInfoUseCase(SessionDao sessionDao, UserBaseInfo userBaseInfo) {
            this.sessionDao = sessionDao;
            this.userBaseInfo = userBaseInfo;
        }

        @Override
        public Object exe() {
            // A null UserBaseInfo makes the use case a no-op.
            if (this.userBaseInfo == null) {
                return null;
            }
            try {
                // Insert-or-replace keyed by uid overwrites any earlier nickname and avatar for
                // that user.
                this.sessionDao.userInfoEntityDao.insertOrReplaceInTx(this.sessionDao.baseInfoToUserInfo(this.userBaseInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
