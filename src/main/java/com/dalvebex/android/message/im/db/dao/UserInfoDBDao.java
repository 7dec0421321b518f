/*
 * Writes a single user-info row keyed by uid, but only when its contents differ from the stored
 * row. Database errors are caught and printed.
 */
package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.UserInfoDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.utils.DebugUtils;
import com.talreren.common.db.gen.UserInfoDBEntityDao;

public class UserInfoDBDao {
    public UserInfoDBEntityDao entityDao;
    public static final String TAG = "UserInfoDBDao";

    public UserInfoDBDao() {
        this.entityDao = CommonDatabaseManager.getInstance(ZAIM.getContext()).getDaoSession().getUserInfoDBEntityDao();
    }

    public void saveUserInfo(UserInfoDBEntity entity) {
        // A null entity, a null uid or a uid of 0 is logged and ignored. The null check on uid
        // must come before the comparison with 0, because uid is a boxed value.
        if (entity == null || entity.uid == null || entity.uid == 0) {
            DebugUtils.logMessage(TAG, "异常：saveUserInfo()：entity is null:" + (entity == null) + " entity.uid:" + (entity == null ? "" : entity.uid));
            return;
        }
        try {
            // 如果数据库中的数据和新的数据不一致
            if (!entity.equals(entityDao.load(entity.uid))) {
                entityDao.insertOrReplace(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
