package com.dalvebex.android.message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.register.ClickRegisterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

/**
 * A line 小雨 (1002) writes to 1001 while his app is not running shows, when he opens her chat,
 * at the time she wrote it. A class of its own: the app keeps its IM once per process, so in ChatTest
 * the app of a test before would still be logged in as 1001 and take the line as it comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatWhileClosedTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void herLineThatCameWhileHisAppWasClosedShowsTodaysTime() throws Exception {
        Host.ImUser xiaoyu = Host.ImUser.connect(Host.im, 1002L);
        assertTrue(xiaoyu.logins.poll(10, TimeUnit.SECONDS));
        xiaoyu.client.sendChat(ChatTest.text(1001L, "醒了吗？"));
        assertNotNull(xiaoyu.sentChats.poll(10, TimeUnit.SECONDS));   // the server kept it

        P2PChatActivity chat = ChatTest.open(MessageTabTest.messageTab());

        ClickRegisterTest.until(() -> Host.inSight(chat, "醒了吗？") != null);
        TextView time = MessageTabTest.row(chat, "醒了吗？").findViewById(R.id.tv_time);
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));   // today's (HH:mm), not 1970年1月1日
    }
}
