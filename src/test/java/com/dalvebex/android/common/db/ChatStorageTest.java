package com.dalvebex.android.common.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.db.bean.StatisticsDbBean;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageDBEntity;
import com.dalvebex.android.common.db.bean.message.SessionDBEntity;
import com.dalvebex.android.common.db.dao.DataStatisticsDao;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.db.gen.DaoMaster;
import com.talreren.common.db.gen.DaoSession;
import com.talreren.common.db.gen.P2PChatMessageDBEntityDao;
import com.talreren.common.db.gen.SessionDBEntityDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat storage the message part writes through: the app's common database (CommonDatabaseManager,
 * DaoMaster, DaoSession) with its session and message tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStorageTest {

    private DaoSession session;

    @Before
    public void openDatabase() {
        // A chat message asks the IM layer for its platform, which needs the application context.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        CommonDatabaseManager.instance = null;
        session = CommonDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession();
    }

    @Test
    public void aSessionIsKeptOncePerUserAndListedNewestFirst() {
        SessionDBEntityDao dao = session.getSessionDBEntityDao();
        dao.insertOrReplaceInTx(new SessionDBEntity(null, 1L, 100L, 1000L, 1, "你好"));
        dao.insertOrReplaceInTx(new SessionDBEntity(null, 1L, 200L, 2000L, 0, "在吗"));
        dao.insertOrReplaceInTx(new SessionDBEntity(null, 1L, 100L, 3000L, 2, "晚上好"));
        dao.insertOrReplaceInTx(new SessionDBEntity(null, 2L, 100L, 4000L, 5, "另一个账号"));

        List<SessionDBEntity> sessions = dao.queryBuilder()
                .where(SessionDBEntityDao.Properties.LoginUserId.eq(1L))
                .orderDesc(SessionDBEntityDao.Properties.LastTime).list();

        assertEquals(2, sessions.size());
        assertEquals(100L, sessions.get(0).sessionId);
        assertEquals("晚上好", sessions.get(0).content);
        assertEquals(2, sessions.get(0).unreadNum);
        assertEquals(200L, sessions.get(1).sessionId);
    }

    @Test
    public void aStoredMessageComesBackWithItsSendersNameAndAvatar() {
        ChatMessageEntity sent = new ChatMessageEntity();
        sent.id = "c-1";
        sent.sid = 7;
        sent.uid = 300;
        sent.receiverId = 1;
        sent.content = "周末一起看电影吧";
        sent.timestamp = 1234L;
        sent.avatar = "https://img.example/300.jpg";
        sent.nickname = "小雨";
        P2PChatMessageDBEntity row = P2PChatMessageDBEntity.getDBEntityByChatMessageEntity(1L, 300L, sent);
        session.getP2PChatMessageDBEntityDao().insertOrReplace(row);
        session.getUserInfoDBEntityDao().insertOrReplace(row.senderInfo);
        // A new session reads from the database, not from the identity scope of the writer.
        DaoSession reader = new DaoMaster(session.getDatabase()).newSession();

        List<P2PChatMessageDBEntity> rows = reader.getP2PChatMessageDBEntityDao().queryBuilder()
                .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(1L))
                .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(300L))
                .where(P2PChatMessageDBEntityDao.Properties.Sid.in(Arrays.asList(7L, 8L))).list();
        assertEquals(1, rows.size());
        ChatMessageEntity read = P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(rows.get(0));

        assertEquals("c-1", read.id);
        assertEquals("周末一起看电影吧", read.content);
        assertEquals(300L, read.uid);
        assertEquals(1234L, read.timestamp);
        assertEquals("小雨", read.nickname);
        assertEquals("https://img.example/300.jpg", read.avatar);
    }

    @Test
    public void aLaterPageOfStoredRowsStartsAfterThePagesBeforeIt() {
        DataStatisticsDao dao = new DataStatisticsDao();
        List<StatisticsDbBean> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(new StatisticsDbBean(null, 9L, "click", "row " + i));
        }
        dao.saveList(rows);
        Map<String, Object> byType = new HashMap<>();
        byType.put("entityType", "click");
        Map<String, Object> byUserAndType = new HashMap<>(byType);
        byUserAndType.put("loginUserId", 9L);

        assertEquals("row 2", dao.queryByMapPaged(byType, 1, 2).get(0).json);
        assertEquals("row 4", dao.queryByMapPaged(byUserAndType, 2, 2).get(0).json);
    }
}
