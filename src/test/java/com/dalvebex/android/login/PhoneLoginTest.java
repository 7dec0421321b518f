package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.message.ChatTest;
import com.dalvebex.android.message.MessageTabTest;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

/**
 * Phone + SMS login from the launcher: the login screen's 手机号登录, the number typed, 获取验证码,
 * and the code the SMS brought typed into the code boxes; a wrong code is refused under them, and a
 * number changed after a code was asked gets 获取验证码 back. Once in, the IM carries a line that 小美
 * writes and the answer to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** From the launcher (no token) past the privacy tip to the phone login screen, by the login screen's button. */
    public static LoginWithPhoneNumActivity openPhoneLogin() throws Exception {
        Host.boot();
        // No one is signed in on this device (the process keeps the cookies and the account of a test before).
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        AccountManager.getInstance().setAppConfig(null);
        LoginMainActivity login = Host.follow(Host.launcher(), LoginMainActivity.class);
        Host.tap(login, "我知道了");
        Host.tap(login, "手机号登录");
        return (LoginWithPhoneNumActivity) Host.next(8000);
    }

    /** Types into the field as the keyboard does, after a finger put the cursor there. */
    public static void type(EditText field, String text) throws InterruptedException {
        Host.tap(field);
        field.setText(text);
        Host.settle(300);
    }

    /** The user types the number and taps 获取验证码; answers the code the server's SMS brought. */
    public static String askCode(BaseLoginOrBindPhoneActivity screen, String phone) throws Exception {
        int before = Host.api.received("account/getSmsCode.do").size();
        type(screen.phoneNumInput.editText, phone);
        Host.tap(screen, "获取验证码");
        waitFor(() -> Host.api.received("account/getSmsCode.do").size() > before);
        return Host.api.table("smsCodes").getAsJsonObject().get(phone).getAsString();
    }

    /** The user types the code into the code boxes; the screen sends it when it draws them full. */
    public static void enterCode(BaseLoginOrBindPhoneActivity screen, String code) throws Exception {
        type(screen.identityCodeBox.inputBox, code);
    }

    /** Waits up to 20 s of real time (the app's own timers and the stand-ins' answers) for the result. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Host.settle(100);
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void theSentCodeLogsInAndTheMainScreenOpens() throws Exception {
        LoginWithPhoneNumActivity screen = openPhoneLogin();
        enterCode(screen, askCode(screen, "13800138000"));

        Activity main = Host.next(8000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(1001, AccountManager.getInstance().getUserId());
        ApiStandIn.Call config = api.received("system/appConfig.do").get(api.received("system/appConfig.do").size() - 1);
        assertNotNull(config.cookies.get("token"));
        assertEquals("1001", api.table("sessions").getAsJsonObject().get(config.cookies.get("token")).getAsString());

        // 小美 (1005) writes to him: her line reads in 消息 and in her chat, and his answer reaches her.
        Host.ImUser xiaomei = Host.ImUser.connect(Host.im, 1005L);
        assertTrue(xiaomei.logins.poll(10, TimeUnit.SECONDS));
        xiaomei.client.sendChat(ChatTest.text(1001L, "刚注册的吗？"));
        assertNotNull(xiaomei.sentChats.poll(10, TimeUnit.SECONDS));
        Host.tap(main, "消息");
        Host.settle(1500);
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);   // the list pulled down
        ClickRegisterTest.until(() -> Host.inSight(main, "刚注册的吗？") != null);
        Host.tap(main, "小美");
        P2PChatActivity chat = Host.next(5000);
        assertNotNull("the chat did not open", chat);
        ClickRegisterTest.until(() -> Host.inSight(chat, "刚注册的吗？") != null);
        Host.tap(chat.footer.getEmailEt());
        chat.footer.getEmailEt().setText("是的，你好");
        Host.tap(chat, "发送");
        ClickRegisterTest.until(() -> !xiaomei.chats.isEmpty());
        assertEquals("是的，你好", xiaomei.chats.poll().getData(JsonObject.class).get("content").getAsString());
        ClickRegisterTest.until(() -> !MessageTabTest.row(chat, "是的，你好").findViewById(R.id.tb_pb).isShown());   // no longer 发送中
    }

    @Test
    public void aWrongCodeIsRefusedAndAChangedNumberAsksItsOwnCode() throws Exception {
        LoginWithPhoneNumActivity screen = openPhoneLogin();
        String code = askCode(screen, "13800138000");
        int logins = api.received("account/mobileLogin.do").size();

        enterCode(screen, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> api.received("account/mobileLogin.do").size() > logins);
        RecommendListTest.shown(screen, "验证码错误，请重新输入");

        assertEquals(View.VISIBLE, screen.codeErrorView.getVisibility());
        assertEquals("验证码错误，请重新输入", Host.find(screen, "验证码错误，请重新输入").getText().toString());
        assertFalse(AccountManager.getInstance().isFirstLoginFlag());
        assertEquals("", screen.identityCodeBox.getCode());

        // She sees a slip in the number and changes its last digit: the countdown ends, grey while the
        // number is short, and 获取验证码 asks a code for the new number.
        type(screen.phoneNumInput.editText, "1380013800");
        assertFalse(Host.find(screen, "获取验证码").isEnabled());
        askCode(screen, "13800138009");
        assertEquals("13800138009", MessageTabTest.last("account/getSmsCode.do").params.get("mobile"));
    }
}
