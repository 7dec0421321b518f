/*
 * Holds one DAO per table for a single session opened by DaoMaster.newSession. The constructor
 * copies each shared DaoConfig so the identity cache chosen by the IdentityScopeType belongs to
 * this session alone. It then builds every DAO on its copy with this session as owner, and
 * registers each DAO under its entity class so the base session's generic methods can route an
 * entity to the right DAO. All fields are final and set once in the constructor, and the getters
 * only hand them out.
 */
package com.talreren.common.db.gen;

import com.dalvebex.android.common.db.bean.SimpleDbBean;
import com.dalvebex.android.common.db.bean.StatisticsDbBean;
import com.dalvebex.android.common.db.bean.message.GroupChatMessageDBEntity;
import com.dalvebex.android.common.db.bean.message.GroupChatMessageLastSidDBEntity;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageDBEntity;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastReadSidDBEntity;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastSidDBEntity;
import com.dalvebex.android.common.db.bean.message.SessionDBEntity;
import com.dalvebex.android.common.db.bean.message.UserInfoDBEntity;
import com.dalvebex.android.common.db.bean.moment.MomentConfigDbBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs, each carrying its own identity scope,
     * so caches are not shared between sessions opened from one DaoMaster.
     */
    public final DaoConfig simpleDbBeanConfig;
    public final DaoConfig statisticsDbBeanConfig;
    public final DaoConfig groupChatMessageDBEntityConfig;
    public final DaoConfig groupChatMessageLastSidDBEntityConfig;
    public final DaoConfig p2pChatMessageDBEntityConfig;
    public final DaoConfig p2pChatMessageLastReadSidDBEntityConfig;
    public final DaoConfig p2pChatMessageLastSidDBEntityConfig;
    public final DaoConfig sessionDBEntityConfig;
    public final DaoConfig userInfoDBEntityConfig;
    public final DaoConfig momentConfigDbBeanConfig;

    /**
     * These DAOs are public and final, so reading a field directly or through its getter below
     * gives the same instance for the life of the session.
     */
    public final SimpleDbBeanDao simpleDbBeanDao;
    public final StatisticsDbBeanDao statisticsDbBeanDao;
    public final GroupChatMessageDBEntityDao groupChatMessageDBEntityDao;
    public final GroupChatMessageLastSidDBEntityDao groupChatMessageLastSidDBEntityDao;
    public final P2PChatMessageDBEntityDao p2pChatMessageDBEntityDao;
    public final P2PChatMessageLastReadSidDBEntityDao p2pChatMessageLastReadSidDBEntityDao;
    public final P2PChatMessageLastSidDBEntityDao p2pChatMessageLastSidDBEntityDao;
    public final SessionDBEntityDao sessionDBEntityDao;
    public final UserInfoDBEntityDao userInfoDBEntityDao;
    public final MomentConfigDbBeanDao momentConfigDbBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes, as DaoMaster's constructor
     * registers them. A missing entry makes get return null and the following clone call throw a
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is taken before initIdentityScope so the scope is set on this session's copy
        // and not on the master's shared config. With type Session, two loads of the same _id in
        // this session yield one object.
        simpleDbBeanConfig = daoConfigMap.get(SimpleDbBeanDao.class).clone();
        simpleDbBeanConfig.initIdentityScope(type);

        statisticsDbBeanConfig = daoConfigMap.get(StatisticsDbBeanDao.class).clone();
        statisticsDbBeanConfig.initIdentityScope(type);

        groupChatMessageDBEntityConfig = daoConfigMap.get(GroupChatMessageDBEntityDao.class).clone();
        groupChatMessageDBEntityConfig.initIdentityScope(type);

        groupChatMessageLastSidDBEntityConfig = daoConfigMap.get(GroupChatMessageLastSidDBEntityDao.class).clone();
        groupChatMessageLastSidDBEntityConfig.initIdentityScope(type);

        p2pChatMessageDBEntityConfig = daoConfigMap.get(P2PChatMessageDBEntityDao.class).clone();
        p2pChatMessageDBEntityConfig.initIdentityScope(type);

        p2pChatMessageLastReadSidDBEntityConfig = daoConfigMap.get(P2PChatMessageLastReadSidDBEntityDao.class)
                .clone();
        p2pChatMessageLastReadSidDBEntityConfig.initIdentityScope(type);

        p2pChatMessageLastSidDBEntityConfig = daoConfigMap.get(P2PChatMessageLastSidDBEntityDao.class).clone();
        p2pChatMessageLastSidDBEntityConfig.initIdentityScope(type);

        sessionDBEntityConfig = daoConfigMap.get(SessionDBEntityDao.class).clone();
        sessionDBEntityConfig.initIdentityScope(type);

        userInfoDBEntityConfig = daoConfigMap.get(UserInfoDBEntityDao.class).clone();
        userInfoDBEntityConfig.initIdentityScope(type);

        momentConfigDbBeanConfig = daoConfigMap.get(MomentConfigDbBeanDao.class).clone();
        momentConfigDbBeanConfig.initIdentityScope(type);

        // DAOs are built only after all configs exist, because each constructor takes its config.
        // Passing this links each DAO back to the session, and GroupChatMessageDBEntityDao keeps
        // that link to hand to loaded entities.
        simpleDbBeanDao = new SimpleDbBeanDao(simpleDbBeanConfig, this);
        statisticsDbBeanDao = new StatisticsDbBeanDao(statisticsDbBeanConfig, this);
        groupChatMessageDBEntityDao = new GroupChatMessageDBEntityDao(groupChatMessageDBEntityConfig, this);
        groupChatMessageLastSidDBEntityDao = new GroupChatMessageLastSidDBEntityDao(
                groupChatMessageLastSidDBEntityConfig, this);
        p2pChatMessageDBEntityDao = new P2PChatMessageDBEntityDao(p2pChatMessageDBEntityConfig, this);
        p2pChatMessageLastReadSidDBEntityDao = new P2PChatMessageLastReadSidDBEntityDao(
                p2pChatMessageLastReadSidDBEntityConfig, this);
        p2pChatMessageLastSidDBEntityDao = new P2PChatMessageLastSidDBEntityDao(p2pChatMessageLastSidDBEntityConfig,
                this);
        sessionDBEntityDao = new SessionDBEntityDao(sessionDBEntityConfig, this);
        userInfoDBEntityDao = new UserInfoDBEntityDao(userInfoDBEntityConfig, this);
        momentConfigDbBeanDao = new MomentConfigDbBeanDao(momentConfigDbBeanConfig,this);
        // Maps each entity class to its DAO, which the base session uses when given a bare entity.
        // For example, insert on a GroupChatMessageDBEntity is routed to
        // groupChatMessageDBEntityDao.
        registerDao(SimpleDbBean.class, simpleDbBeanDao);
        registerDao(StatisticsDbBean.class, statisticsDbBeanDao);
        registerDao(GroupChatMessageDBEntity.class, groupChatMessageDBEntityDao);
        registerDao(GroupChatMessageLastSidDBEntity.class, groupChatMessageLastSidDBEntityDao);
        registerDao(P2PChatMessageDBEntity.class, p2pChatMessageDBEntityDao);
        registerDao(P2PChatMessageLastReadSidDBEntity.class, p2pChatMessageLastReadSidDBEntityDao);
        registerDao(P2PChatMessageLastSidDBEntity.class, p2pChatMessageLastSidDBEntityDao);
        registerDao(SessionDBEntity.class, sessionDBEntityDao);
        registerDao(UserInfoDBEntity.class, userInfoDBEntityDao);
        registerDao(MomentConfigDbBean.class, momentConfigDbBeanDao);
    }
    
    /**
     * Getters return the instances made in the constructor, never new DAOs, so state such as
     * identity caches stays shared within the session.
     */
    public GroupChatMessageDBEntityDao getGroupChatMessageDBEntityDao() {
        return groupChatMessageDBEntityDao;
    }

    public GroupChatMessageLastSidDBEntityDao getGroupChatMessageLastSidDBEntityDao() {
        return groupChatMessageLastSidDBEntityDao;
    }

    public MomentConfigDbBeanDao getMomentConfigDbBeanDao() {
        return momentConfigDbBeanDao;
    }

    public P2PChatMessageDBEntityDao getP2PChatMessageDBEntityDao() {
        return p2pChatMessageDBEntityDao;
    }

    public P2PChatMessageLastReadSidDBEntityDao getP2PChatMessageLastReadSidDBEntityDao() {
        return p2pChatMessageLastReadSidDBEntityDao;
    }

    public P2PChatMessageLastSidDBEntityDao getP2PChatMessageLastSidDBEntityDao() {
        return p2pChatMessageLastSidDBEntityDao;
    }

    public SessionDBEntityDao getSessionDBEntityDao() {
        return sessionDBEntityDao;
    }

    public SimpleDbBeanDao getSimpleDbBeanDao() {
        return simpleDbBeanDao;
    }

    public StatisticsDbBeanDao getStatisticsDbBeanDao() {
        return statisticsDbBeanDao;
    }

    public UserInfoDBEntityDao getUserInfoDBEntityDao() {
        return userInfoDBEntityDao;
    }

}
