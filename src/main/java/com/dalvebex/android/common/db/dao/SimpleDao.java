/*
 * Persists arbitrary objects as generic rows and rebuilds typed objects from those rows on query.
 * Each object is serialized to JSON with Gson and tagged with its canonical class name and an
 * optional login user id. On save, a dbPrimaryKey field is copied from the object into the row id;
 * on load, the row id is copied back. So re-saving an object with the same dbPrimaryKey replaces
 * its row. Queries and deletes filter by entityType and, when loginUserId is non-empty, by user.
 */
package com.dalvebex.android.common.db.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.SimpleDbBean;
import com.talreren.common.db.gen.SimpleDbBeanDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class SimpleDao extends BaseWrapperDao<SimpleDbBean> {
    /**
     * Assigned only after the base constructor has already created the DAO and query builder. A
     * null or empty value saves and queries rows without any user filter.
     */
    public String loginUserId;

    public SimpleDao(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public static String getEntityName(Class type) {
        return type.getCanonicalName();
    }

    @Override
    public Class<SimpleDbBean> getEntityClass() {
        return SimpleDbBean.class;
    }

    public <T> List<SimpleDbBean> toBeans(List<T> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return null;
        }
        List<SimpleDbBean> beanList = new ArrayList<>();
        Gson gson = new Gson();
        for (T o : objectList) {
            SimpleDbBean bean = new SimpleDbBean();
            if (!TextUtils.isEmpty(loginUserId)) {
                bean.loginUserId = loginUserId;
            }
            bean.entityType = getEntityName(o.getClass());
            // Gson writes the runtime class's fields, and toEntities later reads the JSON back as
            // whatever class the caller asks for. The saved and queried classes must therefore
            // match for the fields to come back.
            bean.json = gson.toJson(o);
            // Copies dbPrimaryKey into the row id before saving, so saveList's insertOrReplace
            // overwrites the existing row for that key.
            syncPrimaryKey(o, bean, true);
            beanList.add(bean);
        }
        return beanList;
    }

    public <T> void deleteByType(Class<T> entityType) {
        String entityId = getEntityName(entityType);
        Map<String, Object> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId)) {
            queryMap.put("loginUserId", loginUserId);
        }
        queryMap.put("entityType", entityId);
        deleteByMap(queryMap);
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
                conditions.add(SimpleDbBeanDao.Properties.LoginUserId.eq(entry.getValue()));
            } else if ("entityType".equals(entry.getKey())) {
                conditions.add(SimpleDbBeanDao.Properties.EntityType.eq(entry.getValue()));
            }
        }
        return conditions;
    }

    @Override
    public AbstractDao<SimpleDbBean, Long> createDao() {
        return CommonDatabaseManager.getInstance(BaseApplication.getAppContext()).getDaoSession().getSimpleDbBeanDao();
    }

    public <T> void saveObjects(List<T> entityList) {
        List<SimpleDbBean> beans = toBeans(entityList);
        if (beans == null || beans.isEmpty()) {
            return;
        }
        saveList(beans);
    }

    /**
     * Returns null when no rows match, because toEntities turns an empty list into null.
     */
    public <T> List<T> queryByType(Class<T> entityType) {
        String entityId = getEntityName(entityType);
        Map<String, Object> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(loginUserId)) {
            queryMap.put("loginUserId", loginUserId);
        }
        queryMap.put("entityType", entityId);
        List<SimpleDbBean> beans = queryByMap(queryMap);
        return beans == null ? null : toEntities(beans, entityType);
    }

    public final <T> List<T> toEntities(List<SimpleDbBean> beans, Class<T> entityType) {
        if (beans == null || beans.isEmpty()) {
            return null;
        }
        List<T> entities = new ArrayList<T>();
        Gson gson = new Gson();
        for (SimpleDbBean bean : beans) {
            // Rows with null or empty json are skipped, so the result can be shorter than the row
            // count.
            if (!TextUtils.isEmpty(bean.json)) {
                T t = gson.fromJson(bean.json, entityType);
                syncPrimaryKey(t, bean, false);
                entities.add(t);
            }
        }
        return entities;
    }

    /**
     * With oto true the key is copied from the entity to the bean; with false, from the bean to
     * the entity. Only a dbPrimaryKey field declared directly on the runtime class is found, not
     * one inherited from a superclass. A field this class cannot access, a value that is not a
     * Long, or a null id written into a primitive field all throw, and the entity is then left as
     * it is.
     */
    public final <T> void syncPrimaryKey(T entity, SimpleDbBean simpleDbBean, boolean oto) {
        Class<?> table4Clazz = entity.getClass();
        try {
            Field dbPrimaryKeyField = table4Clazz.getDeclaredField("dbPrimaryKey");
            if (oto) {
                simpleDbBean.setId((Long) dbPrimaryKeyField.get(entity));
            } else {
                dbPrimaryKeyField.set(entity, simpleDbBean.getId());
            }
        } catch (Exception e) {
            // entities without a usable dbPrimaryKey field are left as they are
        }
    }
}
