/*
 * Stores arbitrary objects as statistics rows and finds or deletes rows by type. Each row holds
 * the current account's user id, the object's canonical class name as its type, and the object's
 * toString text. Queries and deletes fill a map with loginUserId and entityType, which
 * buildConditions turns into equality conditions for the base class. The user filter is left out
 * whenever the account id is 0. The DAO comes from the shared database manager's session.
 */
package com.dalvebex.android.common.db.dao;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.StatisticsDbBean;
import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.common.db.gen.StatisticsDbBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class DataStatisticsDao extends BaseWrapperDao<StatisticsDbBean> {
    @Override
    public Class<StatisticsDbBean> getEntityClass() {
        return StatisticsDbBean.class;
    }

    @Override
    public AbstractDao<StatisticsDbBean, Long> createDao() {
        return CommonDatabaseManager.getInstance(BaseApplication.getAppContext()).getDaoSession().getStatisticsDbBeanDao();
    }

    public void saveListIfNotEmpty(List<StatisticsDbBean> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        saveList(objectList);
    }

    /**
     * Reads the account id from AccountManager up to twice per object; when it is 0, the bean's
     * loginUserId keeps its default. A null or empty input gives null, which saveListIfNotEmpty
     * skips.
     */
    public <T> List<StatisticsDbBean> toStatisticsBeans(List<T> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return null;
        }
        List<StatisticsDbBean> beanList = new ArrayList<>();
        for (T o : objectList) {
            StatisticsDbBean bean = new StatisticsDbBean();
            if (getLoginUserId() != 0) {
                bean.loginUserId = getLoginUserId();
            }
            bean.entityType = getEntityName(o.getClass());
            // What is kept depends entirely on each class's toString output; nothing here turns
            // the text back into objects.
            bean.json = o.toString();
            beanList.add(bean);
        }
        return beanList;
    }
    public long getLoginUserId(){
        return AccountManager.getInstance().getUserId();
    }

    /**
     * A null or empty typeId falls back to the canonical class name, so deleteByType(Foo.class)
     * and deleteEntityType(Foo.class, null) remove the same rows.
     */
    public <T> void deleteEntityType(Class<T> type, String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            typeId = getEntityName(type);
        }
        Map<String, Object> queryMap = new HashMap<>();
        if (getLoginUserId() != 0) {
            queryMap.put("loginUserId", getLoginUserId());
        }
        queryMap.put("entityType", typeId);
        deleteByMap(queryMap);
    }

    public <T> void deleteByType(Class<T> type) {
        deleteEntityType(type, null);
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, so their rows get a null
     * type.
     */
    public static String getEntityName(Class type) {
        return type.getCanonicalName();
    }

    /**
     * Since entityType is always in the map, this returns the first 50 matching rows (page 0, size
     * 50), and an empty list when none match.
     */
    public List<StatisticsDbBean> queryEntityType(Class type, String entityId) {
        if (TextUtils.isEmpty(entityId)) {
            entityId = getEntityName(type);
        }
        Map<String, Object> queryMap = new HashMap<>();
        if (getLoginUserId() != 0) {
            queryMap.put("loginUserId", getLoginUserId());
        }
        queryMap.put("entityType", entityId);
        return queryByMapPaged(queryMap, 0, 50);
    }

    @Override
    public List<WhereCondition> buildConditions(Map conditionMap) {
        if (conditionMap == null || conditionMap.isEmpty()) {
            return null;
        }
        List<WhereCondition> conditions = new ArrayList<>();
        Set<Map.Entry<String, Object>> entries = conditionMap.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            if ("loginUserId".equals(entry.getKey())) {
                conditions.add(StatisticsDbBeanDao.Properties.LoginUserId.eq(entry.getValue()));
            } else if ("entityType".equals(entry.getKey())) {
                conditions.add(StatisticsDbBeanDao.Properties.EntityType.eq(entry.getValue()));
            }
        }
        return conditions;
    }

    public <T> void saveObjects(List<T> entityList) {
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        saveListIfNotEmpty(toStatisticsBeans(entityList));
    }
}
