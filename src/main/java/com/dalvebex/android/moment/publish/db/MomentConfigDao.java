/*
 * Stores moment publish configs for the signed-in account through greenDAO, one row per user id
 * and config ID, holding the config as Gson JSON. saveConfig looks a row up with getConfig and
 * then inserts or updates it. deleteByConfigId, getConfig and getAllConfigs each rebuild the
 * inherited query builder with a user-id condition from AccountManager before running, so they
 * only match rows of the current account.
 */
package com.dalvebex.android.moment.publish.db;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.moment.MomentConfigDbBean;
import com.dalvebex.android.common.db.dao.BaseWrapperDao;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.talreren.common.db.gen.MomentConfigDbBeanDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

public class MomentConfigDao extends BaseWrapperDao {

    @Override
    public Class getEntityClass() {
        return MomentConfigDbBean.class;
    }

    @Override
    public AbstractDao createDao() {
        // Hands the base class the greenDAO DAO for MomentConfigDbBean, taken from the session of
        // the common database manager.
        return CommonDatabaseManager.getInstance(BaseApplication.getAppContext())
                .getDaoSession()
                .getMomentConfigDbBeanDao();
    }

    @Override
    public List<WhereCondition> buildConditions(Map params) {
        // A null or empty map yields null rather than an empty list; keys other than the two below
        // are ignored, so a map holding only unknown keys yields an empty list.
        if (params == null || params.isEmpty()) {
            return null;
        }
        List<WhereCondition> whereConditions = new ArrayList<>();
        Set<Map.Entry> entries = params.entrySet();
        for (Map.Entry entry : entries) {
            if ("localLoginUserId".equals(entry.getKey())) {
                whereConditions.add(MomentConfigDbBeanDao.Properties.LocalLoginUserId
                        .eq(entry.getValue()));
            }
            if ("configID".equals(entry.getKey())) {
                whereConditions
                        .add(MomentConfigDbBeanDao.Properties.ConfigID.eq(entry.getValue()));
            }
        }
        return whereConditions;
    }

    public void saveConfig(MomentConfig config) {
        // getConfig resets the shared query builder, so this lookup must finish before saveOne or
        // updateEntity run; a found row keeps its user id and config ID, and only its JSON is
        // replaced.
        MomentConfigDbBean configDbBean = getConfig(config.configID);
        if (configDbBean == null) {
            configDbBean = new MomentConfigDbBean();
            configDbBean.localLoginUserId = AccountManager.getInstance().getUserId();
            configDbBean.configID = config.configID;
            Gson gson = new Gson();
            String json = gson.toJson(config);
            configDbBean.configJson = json;
            saveOne(configDbBean);
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(config);
            configDbBean.configJson = json;
            updateEntity(configDbBean);
        }
    }

    public void deleteByConfigId(long configId) {
        resetQueryBuilder();
        addWhere(MomentConfigDbBeanDao.Properties.LocalLoginUserId
                .eq(AccountManager.getInstance().getUserId()));
        addWhere(MomentConfigDbBeanDao.Properties.ConfigID
                .eq(configId));
        deleteAll();
    }

    public MomentConfigDbBean getConfig(long configId) {
        // Resets the builder first so that this lookup runs on just the user-id and config-ID
        // filters added below.
        resetQueryBuilder();
        addWhere(MomentConfigDbBeanDao.Properties.LocalLoginUserId
                .eq(AccountManager.getInstance().getUserId()));
        addWhere(MomentConfigDbBeanDao.Properties.ConfigID
                .eq(configId));
        List<MomentConfigDbBean> configDbBeans = listAll();
        if (configDbBeans == null || configDbBeans.isEmpty()) {
            return null;
        }
        // With several matching rows only the first listed is returned; no match gives null, which
        // saveConfig treats as an insert.
        return configDbBeans.get(0);
    }

    public List<MomentConfigDbBean> getAllConfigs() {
        resetQueryBuilder();
        addWhere(MomentConfigDbBeanDao.Properties.LocalLoginUserId
                .eq(AccountManager.getInstance().getUserId()));
        return listAll();
    }

}
