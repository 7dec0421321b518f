/*
 * Generic base for greenDAO table wrappers. Subclasses supply the entity class, the DAO and a
 * translation from a key/value map into where-conditions. The base turns those into queries, paged
 * queries, deletes and saves. The constructor calls createDao before any subclass field is
 * initialised, so createDao must not rely on subclass state. Map-driven methods build a fresh
 * query builder on each call, while deleteAll, listAll and addWhere share the long-lived
 * queryBuilder field, which keeps added conditions until resetQueryBuilder replaces it.
 */
package com.dalvebex.android.common.db.dao;

import android.database.Cursor;

import com.dalvebex.android.common.db.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public abstract class BaseWrapperDao<T> {
    public AbstractDao<T, Long> dao;

    /**
     * Stays null when createDao returns null; deleteAll, listAll and addWhere then throw
     * NullPointerException.
     */
    public QueryBuilder queryBuilder;
    public abstract Class<T> getEntityClass();

    public abstract AbstractDao<T, Long> createDao();

    public BaseWrapperDao() {
        dao = createDao();
        if (dao != null) {
            queryBuilder = dao.queryBuilder();
        }
    }

    public abstract List<WhereCondition> buildConditions(Map<String, Object> conditionMap);

    public final void deleteAll() {
        // Deletes every row matched by the shared builder, narrowed by any conditions added
        // through addWhere. Deleted entities are not detached from greenDAO's identity scope.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public final List<T> listAll() {
        return queryBuilder.list();
    }

    public final WhereCondition[] toConditionArray(List<WhereCondition> conditions) {
        WhereCondition[] conditionArray = new WhereCondition[conditions.size()];
        for (int i = 0; i < conditions.size(); i++) {
            conditionArray[i] = conditions.get(i);
        }
        return conditionArray;
    }

    public void resetQueryBuilder() {
        queryBuilder = dao.queryBuilder();
    }

    public final void addWhere(WhereCondition condition) {
        queryBuilder.where(condition);
    }

    /**
     * The cursor is closed in every case, including when mapping throws. A row that fails to map
     * ends the loop, and the rows read before it are still returned.
     */
    public final List<T> toEntityList(Cursor cursor) {
        List<T> values = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    T entity = Util.fromCursor(cursor, getEntityClass());
                    values.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    public final void deleteEntity(T entity) {
        dao.delete(entity);
    }

    public final void updateEntity(T entity) {
        // Runs the same Util step as saveOne before writing, so updated and inserted entities get
        // identical preparation.
        Util.serializeListFields(entity);
        dao.update(entity);
    }


    /**
     * Returns null, not an empty list, when the map is empty or yields no conditions. Otherwise it
     * returns the rows matching all conditions joined with AND.
     */
    public final List<T> queryByMap(Map<String, Object> conditionMap) {
        if (conditionMap == null || conditionMap.isEmpty()) {
            return null;
        }
        List<WhereCondition> conditions = buildConditions(conditionMap);
        if (conditions == null || conditions.isEmpty()) {
            return null;
        }
        // With a one-entry map, only the first built condition is applied.
        if (conditionMap.size() == 1) {
            Cursor cursor = dao.queryBuilder().where(conditions.get(0))
                    .buildCursor().query();
            return toEntityList(cursor);
        } else {
            // where() takes the first condition apart from the rest
            WhereCondition firstCon = conditions.get(0);
            // buildConditions must return a modifiable list, because its first element is removed
            // here.
            conditions.remove(0);
            Cursor cursor = dao.queryBuilder().where(firstCon,
                    toConditionArray(conditions)).buildCursor().query();
            return toEntityList(cursor);
        }
    }

    /**
     * Filters the same way as queryByMap, then skips currentPage * pageSize rows. That int product
     * wraps if it exceeds Integer.MAX_VALUE.
     */
    public final List<T> queryByMapPaged(Map<String, Object> conditionMap, int currentPage, int pageSize) {
        if (conditionMap == null || conditionMap.isEmpty()) {
            return null;
        }
        List<WhereCondition> conditions = buildConditions(conditionMap);
        if (conditions == null || conditions.isEmpty()) {
            return null;
        }
        if (conditionMap.size() == 1) {
            // currentPage counts pages from 0, so page 2 with pageSize 50 returns rows 101 to 150.
            Cursor cursor = dao.queryBuilder().offset(currentPage * pageSize).limit(pageSize)
                    .where(conditions.get(0)).buildCursor().query();
            return toEntityList(cursor);
        } else {
            WhereCondition firstCon = conditions.get(0);
            conditions.remove(0);
            Cursor cursor = dao.queryBuilder().where(firstCon,
                    toConditionArray(conditions)).offset(currentPage * pageSize).limit(pageSize).buildCursor().query();
            return toEntityList(cursor);
        }
    }

    /**
     * Inserts or replaces every entity in a single transaction. Any exception is printed and
     * swallowed, so callers cannot tell that the save failed.
     */
    public void saveList(List<T> entityList) {
        try {
            Util.serializeAll(entityList);
            dao.insertOrReplaceInTx(entityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOne(T object) {
        try {
            Util.serializeListFields(object);
            dao.insertOrReplace(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty map or when no conditions result. Otherwise it deletes in SQL,
     * splitting the conditions into first and rest the same way as queryByMap.
     */
    public void deleteByMap(Map<String, Object> conditionMap) {
        if (conditionMap == null || conditionMap.isEmpty()) {
            return;
        }
        List<WhereCondition> conditions = buildConditions(conditionMap);
        if (conditions == null || conditions.isEmpty()) {
            return;
        }
        if (conditionMap.size() == 1) {
            dao.queryBuilder().where(conditions.get(0))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            WhereCondition firstCon = conditions.get(0);
            conditions.remove(0);
            dao.queryBuilder()
                    .where(firstCon, toConditionArray(conditions))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }
}
