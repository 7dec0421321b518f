package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.mine.setting.BlacklistActivity;
import com.dalvebex.android.mine.setting.DisturbActivity;
import com.dalvebex.android.mine.setting.SettingActivity;
import com.dalvebex.android.mine.setting.SuggestActivity;
import com.dalvebex.android.recommend.OtherProfileActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The settings from the Me tab by touch: the settings rows, the blacklist, do-not-disturb,
 * feedback with its log upload and the upgrade check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineSettingTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** The Me tab of the user, then its 设置 row tapped. */
    static SettingActivity settings(String user, String nickName, String... flags) throws Exception {
        MainActivity main = MineTabTest.meTab(user, nickName, flags);
        Host.tap(main, "设置");
        return MineTabTest.reach(SettingActivity.class);
    }

    @Test
    public void settingsClearTheCache() throws Exception {
        SettingActivity settings = settings("1401", "设置者");
        // A photo seen before lies in the image loader's disk cache (in the files of the app that
        // Glide was made for): the tap clears it.
        File photo = new File(Glide.getPhotoCacheDir(Glide.get(settings).getContext()), "seen.0");
        assertTrue(photo.createNewFile());
        Host.tap(settings, "清除缓存");
        assertTrue(ShadowToast.showedToast("清除缓存成功"));
        ClickRegisterTest.until(() -> !photo.exists());
    }

    @Test
    public void theUpgradeCheckOffersTheServersNewVersion() throws Exception {
        // The server has a newer version than this app (known to it once the user is in the settings).
        JsonObject version = new JsonObject();
        version.addProperty("lastVersion", "99.0.0");
        version.addProperty("updateVersionToast", "修复了一些问题");
        version.addProperty("downloadURL", api.server.url("/app/nearby-99.apk").toString());
        SettingActivity settings = settings("1405", "升级者");
        api.put("appVersion", version);
        int checks = api.received("system/updateVersion.do").size();
        Host.tap(settings, "检查更新");
        ClickRegisterTest.until(() -> api.received("system/updateVersion.do").size() > checks
                && RecommendListTest.shows(settings, "修复了一些问题"));
        // The title and notes show: the dialog's art lies over neither.
        View art = MineTabTest.shown(settings, "修复了一些问题").getRootView().findViewById(R.id.iv_outer_image);
        for (String text : new String[]{"发现新版本", "修复了一些问题"}) {
            Rect shown = new Rect(), covered = new Rect();
            assertTrue(Host.find(settings, text).getGlobalVisibleRect(shown) && art.getGlobalVisibleRect(covered));
            assertFalse(text, Rect.intersects(shown, covered));
        }
        Host.tap(settings, "立即升级");
        for (int i = 0; i < 25 && api.received("app/nearby-99.apk").isEmpty(); i++) {
            Host.settle(200);
        }
        assertEquals(1, api.received("app/nearby-99.apk").size());
        api.put("appVersion", com.google.gson.JsonNull.INSTANCE);
    }

    @Test
    public void aUserBlockedFromHisProfileIsListedOpensHisProfileAndIsRemoved() throws Exception {
        // 子轩 (20003) blocked from his profile, opened from the home list.
        MainActivity main = RecommendListTest.home("t-1402", "1402");
        Host.tap(RecommendListTest.seen(main, main.findViewById(R.id.rv_msg_info), "子轩"));
        OtherProfileActivity profile = Host.next(3000);
        Host.tap(profile.findViewById(R.id.img_more));
        Host.tap(profile, "加入黑名单");
        Host.tap(profile, "确定删除");
        ClickRegisterTest.until(profile::isFinishing);

        // His row in 我的 > 设置 > 黑名单管理 reads his name and opens his profile.
        Host.tap(main, "我的");
        Host.tap(main, "设置");
        Host.tap(MineTabTest.reach(SettingActivity.class), "黑名单管理");
        BlacklistActivity blacklist = MineTabTest.reach(BlacklistActivity.class);
        Host.tap(RecommendListTest.shown(blacklist, "子轩"));
        OtherProfileActivity opened = Host.next(3000);
        RecommendListTest.shown(opened, "子轩");
        assertEquals("sid-20003", RecommendListTest.last("profile/getProfile.do", "sid"));
        Host.back();

        Host.tap(blacklist, "移出黑名单");
        RecommendListTest.shown(blacklist, "黑名单里还没有人");
        assertEquals("20003", RecommendListTest.last("relationship/delBlackList.do", "objectId"));
        assertEquals(0, api.table("blacklists").getAsJsonObject().getAsJsonArray("1402").size());
    }

    @Test
    public void incomingCallsAreSilencedAndPersonalRecommendationsTurnedOff() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("objWorkcity", 10102000);
        api.table("users").getAsJsonObject().add("1403", profile);
        SettingActivity settings = settings("1403", "安静", "emailBound");
        Host.tap(settings, "勿扰设置");
        DisturbActivity disturb = MineTabTest.reach(DisturbActivity.class);
        CheckBox incoming = (CheckBox) Host.find(disturb, "呼入免打扰");
        int sent = api.received("system/updateUserConfig.do").size();
        Host.tap(incoming);
        ClickRegisterTest.until(() -> api.received("system/updateUserConfig.do").size() > sent);
        assertTrue(incoming.isChecked());
        // Switch 8 is incoming calls; the value sent is what the user ticked, on and then off.
        assertTrue(api.table("userConfigs").getAsJsonObject().getAsJsonObject("1403").get("8").getAsBoolean());
        Host.tap(incoming);
        ClickRegisterTest.until(() -> api.received("system/updateUserConfig.do").size() > sent + 1);
        assertFalse(incoming.isChecked());
        assertFalse(api.table("userConfigs").getAsJsonObject().getAsJsonObject("1403").get("8").getAsBoolean());

        // Turning personal recommendations off drops the partner condition's work city.
        CheckBox recommend = (CheckBox) Host.find(disturb, "个性化推荐");
        assertTrue(recommend.isChecked());
        Host.tap(recommend);
        Host.settle(500);
        assertEquals("-1", api.table("spouseProfiles").getAsJsonObject().getAsJsonObject("1403").get("objectWorkcity").getAsString());
    }

    @Test
    public void feedbackIsSentAndThreeTapsOnTheTitleUploadTheLogs() throws Exception {
        SettingActivity settings = settings("1404", "建议者");
        Host.tap(settings, "意见反馈");
        SuggestActivity suggest = MineTabTest.reach(SuggestActivity.class);
        assertFalse(Host.find(suggest, "提交").isEnabled());

        // Three quick taps on the title send the recent days' log files to the log server; with no
        // call logs on the phone, a toast says they are already sent.
        int logs = api.received("monitor/upload.do").size();
        for (int i = 0; i < 3; i++) {
            Host.tap(suggest, "意见反馈");
        }
        ClickRegisterTest.until(() -> api.received("monitor/upload.do").size() > logs && ShadowToast.showedToast("日志已上传"));
        assertTrue(api.received("monitor/upload.do").size() > logs);
        assertTrue(ShadowToast.showedToast("日志已上传"));

        EditText field = suggest.findViewById(R.id.et_suggestion);
        Host.tap(field);
        field.setText("希望增加夜间模式");   // what the keyboard types
        Host.tap(suggest, "提交");
        ClickRegisterTest.until(() -> !api.received("system/recordSuggest.do").isEmpty() && suggest.isFinishing());   // once the answer is back
        assertTrue(suggest.isFinishing());
        JsonObject kept = api.table("suggestions").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", kept.get("content").getAsString());
        assertEquals("1404", kept.get("userId").getAsString());
    }
}
