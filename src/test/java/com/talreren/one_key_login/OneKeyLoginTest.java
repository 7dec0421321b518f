package com.talreren.one_key_login;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    private Context context;

    private static Config config(String appId) {
        return new Config(true, appId, "用户协议", "https://example.com/agreement", new String[]{"同意", "和", "并登录"});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void freshState() {
        context = RuntimeEnvironment.getApplication();
        CarrierAuthManager.getInstance().setCarrierAnswer(null, null);
        OneKeyLogin.release();
        // An init without app id fails, which also undoes a successful init of an earlier test.
        OneKeyLogin.setup(context, config(""));
        OneKeyLogin.initManager();
        idle();
        OneKeyLogin.reset(true);
    }

    @After
    public void tearDown() {
        OneKeyLogin.release();
    }

    @Test
    public void preLoginAndLoginReachTheListenerWithTheCarrierToken() {
        CarrierAuthManager.getInstance().setCarrierAnswer("138****8000", "carrier-token-42");
        Recorder listener = new Recorder(false);
        OneKeyLogin.addListener(listener);

        OneKeyLogin.start(context, config("app-1"));
        idle();
        assertEquals(Arrays.asList("initSuccess 1022", "preLoginSuccess 1022"), listener.events);

        ViewRecorder view = new ViewRecorder();
        OneKeyLogin.fillView(view);
        assertEquals("138****8000", view.number);
        assertEquals("同意《用户协议》", view.protocol.substring(0, 8));

        OneKeyLogin.loginAuth();
        idle();
        assertEquals("getTokenSuccess 1000 carrier-token-42", listener.events.get(2));
    }

    @Test
    public void withoutACarrierAnswerPreLoginAndTokenFail() {
        Recorder listener = new Recorder(false);
        OneKeyLogin.addListener(listener);

        OneKeyLogin.start(context, config("app-1"));
        idle();
        OneKeyLogin.loginAuth();
        idle();

        assertEquals(Arrays.asList("initSuccess 1022", "preLoginFail 1023", "getTokenFail 1023"),
                trimmed(listener.events));
    }

    @Test
    public void onlyTheNewestListenerOfEachKindIsTold() {
        Recorder older = new Recorder(false);
        Recorder newer = new Recorder(false);
        Recorder once = new Recorder(true);
        OneKeyLogin.addListener(older);
        OneKeyLogin.addListener(once);
        OneKeyLogin.addListener(newer);

        // init has not succeeded, so openAuth answers 1019 at once
        OneKeyLogin.openAuth();

        assertEquals(Collections.emptyList(), older.events);
        assertEquals(Collections.singletonList("openAuthFail 1019"), trimmed(newer.events));
        assertEquals(Collections.singletonList("openAuthFail 1019"), trimmed(once.events));
    }

    private static List<String> trimmed(List<String> events) {
        List<String> out = new ArrayList<>();
        for (String e : events) {
            String[] parts = e.split(" ");
            out.add(parts[0] + " " + parts[1]);
        }
        return out;
    }

    private static class Recorder implements OneKeyLoginListener {
        final List<String> events = new ArrayList<>();
        final boolean once;

        Recorder(boolean once) {
            this.once = once;
        }

        @Override public boolean isOnce() { return once; }
        @Override public void onInitSuccess(int code, String data) { events.add("initSuccess " + code); }
        @Override public void onInitFail(int code, String data) { events.add("initFail " + code); }
        @Override public void onPreLoginSuccess(int code, String data) { events.add("preLoginSuccess " + code); }
        @Override public void onPreLoginFail(int code, String data) { events.add("preLoginFail " + code + " " + data); }
        @Override public void onOpenAuthSuccess(int code, String data) { events.add("openAuthSuccess " + code); }
        @Override public void onOpenAuthFail(int code, String data) { events.add("openAuthFail " + code + " " + data); }
        @Override public void onGetTokenSuccess(int code, String token) { events.add("getTokenSuccess " + code + " " + token); }
        @Override public void onGetTokenFail(int code, String data) { events.add("getTokenFail " + code + " " + data); }
    }

    private static class ViewRecorder implements IOneKeyLoginView {
        String number;
        String protocol;

        @Override public void setPhoneNumber(String phoneNumber) { number = phoneNumber; }

        @Override
        public void setUserProtocol(String start, String appProtocolName, String appProtocolUrl, String middle,
                                    String operatorProtocolName, String operatorProtocolUrl, String end) {
            protocol = start + "《" + appProtocolName + "》" + middle + "《" + operatorProtocolName + "》" + end;
        }

        @Override public void setOperatorSlogan(String slogan) { }
    }
}
