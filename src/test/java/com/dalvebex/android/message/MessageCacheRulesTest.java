package com.dalvebex.android.message;

import static org.junit.Assert.assertArrayEquals;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.session.chat.cache.AMessageCache;

import android.app.Application;

import com.dalvebex.android.common.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The chat cache's rule for what it still has to fetch: the sids it already holds and the invalid
 * sid -1 are dropped, the rest keep their order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCacheRulesTest {

    @Before
    public void appContext() {
        // a chat message asks the IM layer for its platform, which needs the application context
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    static ChatMessageEntity withSid(long sid) {
        ChatMessageEntity message = new ChatMessageEntity();
        message.sid = sid;
        return message;
    }

    @Test
    public void cachedAndInvalidSidsAreNotFetchedAgain() {
        long[] sids = {5, -1, 7, 9};
        long[] missing = AMessageCache.filterMissingSids(sids, Arrays.asList(withSid(7), withSid(3)));
        assertArrayEquals(new long[]{5, 9}, missing);
        assertArrayEquals(new long[]{5, -1, -1, 9}, sids);
    }

    @Test
    public void nothingIsLeftWhenEverySidIsCached() {
        long[] missing = AMessageCache.filterMissingSids(new long[]{4, 8}, Arrays.asList(withSid(8), withSid(4)));
        assertArrayEquals(new long[0], missing);
        long[] untouched = {1, 2};
        assertArrayEquals(untouched, AMessageCache.filterMissingSids(untouched, Collections.<ChatMessageEntity>emptyList()));
    }
}
