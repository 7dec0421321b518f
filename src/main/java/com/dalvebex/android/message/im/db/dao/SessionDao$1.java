package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.message.user.UserBaseInfo;

/**
 * Writes one user's avatar and nickname, replacing any row with the same uid. A null userBaseInfo
 * writes nothing.
 */
public class SessionDao$1 extends UseCase<Object> {
    public UserBaseInfo userBaseInfo;
    public SessionDao sessionDao;

    public SessionDao$1(SessionDao sessionDao, UserBaseInfo userBaseInfo) {
        this.sessionDao = sessionDao;
        this.userBaseInfo = userBaseInfo;
    }

    @Override
    public Object exe() {
        if (this.userBaseInfo == null) {
            return null;
        }
        try {
            this.sessionDao.userInfoEntityDao.insertOrReplaceInTx(this.sessionDao.baseInfoToUserInfo(this.userBaseInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
