package com.dalvebex.android.gift_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.router.RouteRegister;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.ParseMarqueeUseCase;
import com.dalvebex.android.gift_impl.queue.SmallGiftQueue;
import com.dalvebex.android.gift_impl.sender.ComboSender;
import com.dalvebex.android.gift_impl.widget.SmallGiftLayout;
import com.dalvebex.android.live.gift.GiftEffectParamsUtils;
import com.dalvebex.android.live.nim.CustomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The combo and queue rules of the gift part, and the gift provider found through ARouter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftRulesTest {

    static Gift gift(int id, int canCombo) {
        Gift gift = new Gift();
        gift.giftId = id;
        gift.canCombo = canCombo;
        return gift;
    }

    static BaseUserInfoEntity user(long id) {
        BaseUserInfoEntity user = new BaseUserInfoEntity();
        user.userId = id;
        return user;
    }

    @Test
    public void aComboKeepsItsBatchUntilTheGiftOrReceiverChanges() throws Exception {
        ComboSender sender = new ComboSender(7L, "", 10, false, null);
        sender.updateGift(gift(1, 1), user(2002));
        long batch = sender.getLastUpdateTime();
        assertTrue(batch > 0);

        Thread.sleep(5);
        sender.updateGift(gift(1, 1), user(2002));
        assertEquals(batch, sender.getLastUpdateTime());

        sender.updateGift(gift(2, 1), user(2002));
        long second = sender.getLastUpdateTime();
        assertNotEquals(batch, second);

        Thread.sleep(5);
        sender.updateGift(gift(2, 1), user(3003));
        assertNotEquals(second, sender.getLastUpdateTime());

        // a gift that can't be sent in a combo leaves the batch as it is
        long third = sender.getLastUpdateTime();
        sender.updateGift(gift(3, 0), user(4004));
        assertEquals(third, sender.getLastUpdateTime());
    }

    @Test
    public void aRepeatedSmallGiftAddsUpWithoutBatchAndTakesTheHigherComboWithOne() {
        SmallGiftQueue queue = new SmallGiftQueue(new SmallGiftLayout(RuntimeEnvironment.getApplication()));
        GiftEffectParams shown = new GiftEffectParams();
        shown.comboCount = 5;
        GiftEffectParams again = new GiftEffectParams();
        again.count = 1;
        again.comboCount = 3;

        queue.replace(shown, again);
        assertEquals(6, shown.comboCount);

        shown.sessionId = 99;
        again.comboCount = 8;
        queue.replace(shown, again);
        assertEquals(8, shown.comboCount);
        again.comboCount = 2;
        queue.replace(shown, again);
        assertEquals(8, shown.comboCount);
    }

    @Test
    public void liveRoomsAndChatsFindTheGiftProviderByItsPath() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        RouteRegister.registerClassPathRoutes(getClass().getClassLoader());
        ARouter.init(RuntimeEnvironment.getApplication());

        Object provider = RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");
        assertTrue(provider instanceof GiftProvider);
        assertSame(provider, RouterManager.getProvider("/module_gift_impl/provider/GiftProvider"));
    }

    @Test
    public void aGiftSentHereShowsItsReceiversAvatarAndGender() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        BaseUserInfoEntity receiver = user(2002);
        receiver.nickname = "小林";
        receiver.avatarURL = "http://127.0.0.1/photo/2002.jpg";
        receiver.gender = 1;
        GiftEffectParams params = GiftEffectParams.fromSendResult(gift(1, 1), receiver, new SendGiftResult(), 3000L, 1);
        assertEquals("http://127.0.0.1/photo/2002.jpg", params.receiverAvatar);
        assertEquals(1, params.receiverGender);
    }

    @Test
    public void anOutsideMarqueeKeepsItsDynamicTexts() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        String json = "{\"neonSign\":\"{\\\"content\\\":\\\"%from 送给 %to\\\",\\\"playDuration\\\":5}\","
                + "\"fromUserId\":3102,\"fromNickname\":\"静静\",\"receiverId\":1001,\"receiverNickname\":\"小林\","
                + "\"svgaPStrDynamicText\":[{\"textKey\":\"name\",\"alignment\":\"center\","
                + "\"values\":[{\"textValue\":\"静静\",\"color\":\"#FFFFFF\",\"size\":12,\"bold\":true}]}]}";
        GiftEffectParams params = new ParseMarqueeUseCase(json).exe();
        assertEquals(1, params.svgaTexts.size());
        assertEquals("name", params.svgaTexts.get(0).getTextKey());
    }

    @Test
    public void aGiftMessageWhoseNeonSignReadsAsNullPlaysWithoutMarquee() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        CustomMessage message = new CustomMessage();
        message.msgExt = new HashMap<>();
        message.msgExt.put("neonSign", "null");
        GiftEffectParams params = new GiftEffectParams();
        GiftEffectParamsUtils.fillNeonSign(params, message);
        assertNull(params.marquee);
    }
}
