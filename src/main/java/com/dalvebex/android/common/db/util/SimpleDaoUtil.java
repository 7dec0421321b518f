/*
 * Gives callers a store of typed objects scoped to one user: it builds a SimpleDao keyed by the
 * current account's user ID, then passes save, query-by-class and delete-by-class calls straight
 * to it.
 */
package com.dalvebex.android.common.db.util;

import com.dalvebex.android.common.db.dao.SimpleDao;
import com.dalvebex.android.common.manager.AccountManager;

import java.util.List;

public class SimpleDaoUtil {

    public SimpleDao dao;

    public SimpleDaoUtil() {
        // The user ID is read only once, here, so the instance stays bound to the account that was
        // active when it was built.
        dao = new SimpleDao(String.valueOf(AccountManager.getInstance().getUserId()));
    }

    public <T> void saveList(List<T> list) {
        dao.saveObjects(list);
    }

    public <T> List<T> queryAll(Class<T> clazz) {
        return dao.queryByType(clazz);
    }

    public <T> void clearTable(Class<T> clazz) {
        dao.deleteByType(clazz);
    }
}
