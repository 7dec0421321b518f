package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dalvebex.android.common.framework.media.PhotoPreviewActivity;
import com.dalvebex.android.common.media_manager.activity.CropAvatarActivity;
import com.dalvebex.android.common.media_manager.activity.take_avatar.TakeAvatarActivity;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.live.group_chat.GroupRoomChatTest;
import com.dalvebex.android.live.group_chat.GroupRoomMicTest;
import com.dalvebex.android.login.PhoneLoginTest;
import com.dalvebex.android.message.ChatTest;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.message.MessageTabTest;
import com.dalvebex.android.mine.auth.PhoneAuthenticationActivity;
import com.dalvebex.android.moment.personal.MyMomentActivity;
import com.dalvebex.android.recommend.OtherProfileActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.BasicClickRegisterActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.talreren.album.ui.MatisseActivity;
import java.io.File;
import java.io.FileOutputStream;
import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertFalse;

import com.alipay.sdk.app.PayTask;
import com.dalvebex.android.Host;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.widget.LazyViewPagerAdapter;
import com.dalvebex.android.common.widget.ListItemLayout;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.common.wxapi.WXEntryActivity;
import com.dalvebex.android.mine.my.MineWalletHtmlActivity;
import com.dalvebex.android.mine.pay.noble.PayNobleActivity;
import com.dalvebex.android.mine.setting.SettingActivity;
import com.dalvebex.android.mine.pay.rose.PayRoseActivity;
import com.dalvebex.android.mine.pay.rose.RoseRecordActivity;
import com.dalvebex.android.mine.pay.sure_pay.SurePayActivity;
import com.dalvebex.android.mine.pay.vip.PayVipActivity;
import com.dalvebex.android.mine.profile.MateConditionEditActivity;
import com.dalvebex.android.mine.profile.MyProfileEditActivity;
import com.google.gson.JsonArray;
import com.talreren.base.widget.picker_view.lib.WheelView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.stubserver.AccountRoutes;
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

/**
 * The "me" part from the start by touch: signed in through the stand-ins, the app started
 * from the launcher, the 我的 tab tapped, then the rows, buttons and dialogs the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTabTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /**
     * The user (a profile of the stand-in's "users") signs in, the app starts from the launcher and
     * the 我的 tab is tapped; returns the main screen showing the Me tab. The flags are the user's
     * account settings that are on (e.g. "emailBound").
     */
    static MainActivity meTab(String user, String nickName, String... flags) throws Exception {
        Host.boot();
        ApiStandIn api = Host.api;
        JsonObject users = api.table("users").getAsJsonObject();
        JsonObject profile = users.has(user) ? users.getAsJsonObject(user) : new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        profile.addProperty("userSid", "sid-" + user);
        profile.addProperty("nickName", nickName);
        profile.addProperty("gender", 1);
        profile.addProperty("age", 28);
        profile.addProperty("workcityStr", "北京");
        for (String flag : flags) {
            profile.addProperty(flag, true);
        }
        users.add(user, profile);
        StartProgram.giveToken(api, "t-" + user, user);
        AccountTool.setAccount("139" + user);   // as the phone login leaves it
        int pages = api.received("profile/getMyPage.do").size();
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "我的");
        // her page as the server answers it; an ID-verified user with no avatar is first asked for one, over the tabs
        ClickRegisterTest.until(() -> api.received("profile/getMyPage.do").size() > pages
                && (RecommendListTest.shows(main, nickName) || RecommendListTest.shows(main, "上传真实头像，更容易找到另一半")));
        return main;
    }

    /** Opens the activities that the app starts in turn until one of the class shows. */
    static <T extends Activity> T reach(Class<T> cls) throws Exception {
        for (Activity next; (next = Host.next(8000)) != null; ) {
            if (cls.isInstance(next)) {
                return cls.cast(next);
            }
        }
        throw new AssertionError("the app never opened " + cls.getName());
    }

    /**
     * A finger on her name on 我的 opens her own profile (profile/getMyProfile.do): her name, age, city and
     * photo as the server holds them, no button meant for others, and her own 最近来访 gains no row.
     */
    static void ownProfile(MainActivity main, String user, String nickName, String ageCity) throws Exception {
        api.table("users").getAsJsonObject().getAsJsonObject(user).addProperty("avatarURL", "avatar-" + user + ".jpg");   // her photo
        String visitors = String.valueOf(api.table("viewRecords").getAsJsonObject().get(user));
        Host.tap(main, nickName);
        OtherProfileActivity profile = reach(OtherProfileActivity.class);
        RecommendListTest.shown(profile, ageCity);
        Host.find(profile, nickName);
        View header = profile.findViewById(R.id.vertical_viewPager);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(header, AccountRoutes.photoColour("avatar-" + user + ".jpg")));
        assertFalse(profile.bottomView.isShown());   // no 点赞发消息
        assertEquals(visitors, String.valueOf(api.table("viewRecords").getAsJsonObject().get(user)));
        Host.back();
    }

    @Test
    public void meTabShowsMyProfileFromTheServer() throws Exception {
        Host.servers().table("roseBalance").getAsJsonObject().addProperty("1301", 88);
        api.table("accounts").getAsJsonObject().addProperty("13900001301", "1301");   // her phone number
        MainActivity main = meTab("1301", "林晓", "emailBound");

        Host.find(main, "林晓");
        Host.find(main, "ID:1301");
        ownProfile(main, "1301", "林晓", "28岁 I 北京");
        ListItemLayout roses = (ListItemLayout) Host.find(main, "我的玫瑰").getParent().getParent();
        assertEquals("88支", roses.getEditText().getHint().toString());
        // 手机认证 lit (mine_phone_cert_able) for the number the server holds.
        ClickRegisterTest.until(() -> MessageTabTest.colour(main, main.findViewById(R.id.tv_auth_phone)) == 0xFFFE4B79);
        // She changes it (更换手机号): 手机认证 then reads the new number, and the old one no longer signs in.
        Host.tap(main, "手机认证");
        PhoneAuthenticationActivity phone = reach(PhoneAuthenticationActivity.class);
        RecommendListTest.shown(phone, "13900001301");
        Host.tap(phone, "更换手机号");
        int pages = api.received("profile/getMyPage.do").size();
        MineAuthTest.confirm(phone, "13900001302");
        PhoneLoginTest.waitFor(() -> api.received("profile/getMyPage.do").size() > pages);
        Host.settle(500);
        Host.tap(main, "手机认证");
        RecommendListTest.shown(reach(PhoneAuthenticationActivity.class), "13900001302");
        Host.back();
        Host.tap(main, "红娘培训");
        reach(com.dalvebex.android.live.hn_training.EntranceActivity.class);
        LoginWithPhoneNumActivity login = PhoneLoginTest.openPhoneLogin();
        PhoneLoginTest.enterCode(login, PhoneLoginTest.askCode(login, "13900001301"));
        assertTrue(Host.next(8000) instanceof BasicClickRegisterActivity);
    }

    @Test
    public void rosesStayUnpaidUntilBillingAnswersPaidAndWechatPayNeedsWechat() throws Exception {
        MainActivity main = meTab("1302", "买家");
        Host.tap(main, "我的玫瑰");
        PayRoseActivity roses = reach(PayRoseActivity.class);
        ClickRegisterTest.until(() -> !api.received("product/roses.do").isEmpty() && RecommendListTest.shows(roses, "60支"));
        Host.tap(roses, "60支");
        SurePayActivity pay = reach(SurePayActivity.class);
        ClickRegisterTest.until(() -> !api.received("payment/types.do").isEmpty() && RecommendListTest.shows(pay, "支付宝支付"));
        int orders = api.received("payment/createPrePayOrder.do").size();
        assertEquals("13", payUnpaid(pay, "60支玫瑰", "301").params.get("payTypeCode"));
        assertFalse(pay.isFinishing());

        // WeChat pay: no WeChat on this device. (A second tap on the button comes a second later:
        // the button ignores taps within a second of the last.)
        Host.tap(pay, "微信支付");
        Thread.sleep(1000);
        Host.tap(pay, "立即支付");
        toast("请先安装微信");
        assertEquals("7", api.received("payment/createPrePayOrder.do").get(orders + 1).params.get("payTypeCode"));

        // The billing SDK answers paid (the test's own call): the checkout closes.
        Host.tap(pay, "支付宝支付");
        payPaid(pay);
    }

    @Test
    public void vipIsBoughtAtTheCheckout() throws Exception {
        MainActivity main = meTab("1303", "会员");
        Host.tap(main, "我的会员");
        PayVipActivity vip = reach(PayVipActivity.class);
        ClickRegisterTest.until(() -> !api.received("product/vips.do").isEmpty() && RecommendListTest.shows(vip, "30天"));
        Host.tap(vip, "30天");
        Host.find(vip, "无到期时间");
        Host.tap(vip, "立即开通");
        SurePayActivity pay = reach(SurePayActivity.class);
        payUnpaid(pay, "30天会员", "401");

        // Paid (the server credits the membership): the VIP page tells so and reloads with the
        // period; OK closes the tip, the back key leaves the page.
        member("1303", true);
        payPaid(pay);
        shown(vip, "恭喜您成为会员");
        Host.tap(vip, "OK");
        shown(vip, "服务期:2026.12.01-2026.12.31");
        Host.back();
        assertTrue(vip.isFinishing());
    }

    /** The server credits the user the 30天 membership bought at the checkout (its period), or takes it back. */
    public static void member(String user, boolean on) {
        JsonObject period = new JsonObject();
        period.addProperty("beginDate", "2026.12.01");
        period.addProperty("endDate", "2026.12.31");
        period.addProperty("statusCode", 0);   // a period
        if (on) {
            Host.api.table("vipDurations").getAsJsonObject().add(user, period);
        } else {
            Host.api.table("vipDurations").getAsJsonObject().remove(user);
        }
    }

    /** The server credits the user the noble grade held (its end: 2026.12.31). */
    public static void noble(String user, int grade) {
        JsonObject held = new JsonObject();
        held.addProperty("grade", grade);
        held.addProperty("endTimeStr", "2026.12.31到期");
        Host.api.table("nobleGrades").getAsJsonObject().add(user, held);
    }

    /** The server ID-verified the user (her certification, to which a caller may add her name and ID). */
    public static JsonObject idVerified(String user) {
        JsonObject passed = new JsonObject();
        passed.addProperty("faceCertify", true);
        Host.api.table("certifications").getAsJsonObject().add(user, passed);
        return passed;
    }

    @Test
    public void nobleIsBoughtAtTheCheckout() throws Exception {
        MainActivity main = meTab("1304", "贵族");
        Host.tap(main, "我的贵族");
        PayNobleActivity noble = reach(PayNobleActivity.class);
        ClickRegisterTest.until(() -> !api.received("product/nobles.do").isEmpty() && RecommendListTest.shows(noble, "续费仅 88元/月"));
        assertEquals(Color.WHITE, Host.find(noble, "贵族特权").getCurrentTextColor());
        assertEquals(Color.WHITE, Host.find(noble, "贵族介绍").getCurrentTextColor());
        Host.tap(noble, "开通贵族");
        SurePayActivity pay = reach(SurePayActivity.class);
        payUnpaid(pay, "开通骑士", "501");

        // Paid (the server credits 骑士 until its end): the page reloads with the end and offers
        // the renewal, which goes to the checkout.
        noble("1304", 1);
        payPaid(pay);
        shown(noble, "2026.12.31到期");
        Host.find(noble, "首开 98元/月");
        Host.tap(noble, "续费贵族");
        payUnpaid(reach(SurePayActivity.class), "续费骑士", "501");
    }

    /** 我的贵族's privileges beyond the grade's count show their grey icon, the file beside the icon's file. */
    @Test
    public void aLockedNoblePrivilegeShowsItsGreyIcon() throws Exception {
        JsonArray privileges = api.table("nobleProducts").getAsJsonObject().getAsJsonArray("privileges");
        JsonArray seeded = privileges.deepCopy();
        String server = "http://127.0.0.1:" + api.server.getPort();   // a web address with a dotted host
        for (String name : new String[]{"坐骑", "勋章"}) {
            JsonObject privilege = new JsonObject();
            privilege.addProperty("iconUrl", server + "/noble/privilege-" + name.hashCode() + ".png");
            privilege.addProperty("name", name);
            privilege.addProperty("description", "");
            privileges.add(privilege);
        }
        try {
            MainActivity main = meTab("1306", "贵族二");
            Host.tap(main, "我的贵族");
            PayNobleActivity noble = reach(PayNobleActivity.class);
            ClickRegisterTest.until(() -> !api.received("product/nobles.do").isEmpty() && RecommendListTest.shows(noble, "勋章"));
            // 骑士 unlocks one privilege: the others ask for their grey icon
            String grey = "noble/privilege-" + "勋章".hashCode() + "_gray.png";
            ClickRegisterTest.until(() -> !api.received(grey).isEmpty());
        } finally {
            privileges.remove(privileges.size() - 1);
            privileges.remove(privileges.size() - 1);
            assertEquals(seeded, privileges);
        }
    }

    /** A page of 我的贵族 first opened after a purchase reads the grade bought, as the pages made before do. */
    @Test
    public void aNoblePageOpenedAfterAPurchaseReadsTheGradeBought() throws Exception {
        JsonArray products = api.table("nobleProducts").getAsJsonObject().getAsJsonArray("products");
        JsonArray seeded = products.deepCopy();
        String[] names = {"伯爵", "侯爵", "公爵", "国王"};
        for (int i = 0; i < names.length; i++) {
            JsonObject product = products.get(1).getAsJsonObject().deepCopy();
            product.addProperty("id", 503 + i);
            product.addProperty("grade", 3 + i);
            product.addProperty("description", names[i]);
            products.add(product);
        }
        try {
            noble("1307", 5);   // 公爵: the page opens on it; 伯爵's page is not made yet
            MainActivity main = meTab("1307", "贵族三");
            Host.tap(main, "我的贵族");
            PayNobleActivity noble = reach(PayNobleActivity.class);
            ClickRegisterTest.until(() -> Host.inSight(noble, "2026.12.31到期") != null);
            ViewPager pager = noble.findViewById(R.id.view_pager);
            Host.drag(pager, -pager.getWidth() * 0.8f, 0);   // on to 国王, which she buys
            Host.tap(noble, "开通贵族");
            noble("1307", 6);
            payPaid(reach(SurePayActivity.class));
            ClickRegisterTest.until(() -> Host.inSight(noble, "2026.12.31到期") != null);   // reloaded
            for (int page = 5; page > 2; page--) {   // back to 伯爵, whose page is made now
                Host.drag(pager, pager.getWidth() * 0.8f, 0);
            }
            View earl = ((LazyViewPagerAdapter<?>) pager.getAdapter()).items.get(pager.getCurrentItem());
            assertEquals("您已是国王", ((TextView) earl.findViewById(R.id.tv_state)).getText().toString());
        } finally {
            while (products.size() > seeded.size()) {
                products.remove(products.size() - 1);
            }
            assertEquals(seeded, products);
        }
    }

    /**
     * At the checkout of the product: 立即支付 with the default pay type (Alipay), whose SDK answers
     * unpaid; the order the stand-in received is the product's.
     */
    static ApiStandIn.Call payUnpaid(SurePayActivity pay, String productName, String productId) throws InterruptedException {
        Host.find(pay, productName);
        ClickRegisterTest.until(() -> !api.received("payment/types.do").isEmpty() && RecommendListTest.shows(pay, "支付宝支付"));   // its pay types answered
        Host.tap(pay, "立即支付");
        toast("支付已取消");
        List<ApiStandIn.Call> orders = api.received("payment/createPrePayOrder.do");
        assertEquals(productId, orders.get(orders.size() - 1).params.get("productId"));
        return orders.get(orders.size() - 1);
    }

    /**
     * At the checkout: 立即支付 once more, a second after the last tap (the button takes one a second), with the
     * billing SDK answering paid (the test's own call): the checkout closes.
     */
    public static void payPaid(SurePayActivity pay) throws InterruptedException {
        ClickRegisterTest.until(() -> !Host.api.received("payment/types.do").isEmpty() && RecommendListTest.shows(pay, "支付宝支付"));   // its pay types answered
        PayTask.setNextResult("9000");
        Thread.sleep(1000);
        Host.tap(pay, "立即支付");
        ClickRegisterTest.until(pay::isFinishing);
    }

    @Test
    public void roseRecordsShowTheUsersRecords() throws Exception {
        JsonArray records = new JsonArray();
        for (int i = 1; i <= 25; i++) {   // a page holds 20: the last five are on page 2
            JsonObject record = new JsonObject();
            record.addProperty("consumeType", i < 25 ? "赠送礼物" : "视频相亲");
            record.addProperty("createTime", "2026-12-01 20:" + (10 + i));
            record.addProperty("consumeValue", i < 25 ? 10 : 30);
            records.add(record);
        }
        api.table("roseRecords").getAsJsonObject().add("1305", records);
        MainActivity main = meTab("1305", "记录");
        Host.tap(main, "我的玫瑰");
        PayRoseActivity roses = reach(PayRoseActivity.class);
        Host.tap(roses, "消费记录");
        RoseRecordActivity list = reach(RoseRecordActivity.class);
        ClickRegisterTest.until(() -> !api.received("rose/listRecord.do").isEmpty() && RecommendListTest.shows(list, "赠送礼物"));
        Host.find(list, "x10");
        // A swipe to the end loads page 2, whose last row shows.
        View rows = list.findViewById(R.id.rv_rose_record_list);
        for (int i = 0; i < 15 && Host.inSight(list, "x30") == null; i++) {
            Host.drag(rows, 0, -rows.getHeight() / 2f);
        }
        assertTrue(Host.inSight(list, "x30") != null);
        List<ApiStandIn.Call> loads = api.received("rose/listRecord.do");
        assertEquals("2", loads.get(loads.size() - 1).params.get("page"));
        // Back leaves the records, then the rose page (no loading window lies over them).
        Host.back();
        assertTrue(list.isFinishing());
        Host.back();
        assertTrue(roses.isFinishing());
    }

    /** The view that reads the text once it shows (a popup or picker that the app opens after an answer). */
    static TextView shown(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            try {
                return Host.find(activity, text);
            } catch (AssertionError notYet) {
                Host.settle(200);
            }
        }
        return Host.find(activity, text);
    }

    /** The row (a ListItemLayout) whose title reads the text. */
    static ListItemLayout row(Activity activity, String title) {
        return (ListItemLayout) Host.find(activity, title).getParent().getParent();
    }

    /**
     * Taps the row, and in the picker that shows, the finger turns the wheels (options1, options2
     * ...) by the given numbers of items and taps OK.
     */
    static void pick(Activity activity, String title, int... steps) throws InterruptedException {
        Host.tap(row(activity, title));
        shown(activity, "OK");
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < steps.length; i++) {
            WheelView wheel = picker.findViewById(wheels[i]);
            Host.drag(wheel, 0, -steps[i] * wheel.itemHeight);
        }
        Host.tap(activity, "OK");
    }

    @Test
    public void myProfileIsEditedWithItsPickersAndKeptByTheServer() throws Exception {
        MainActivity main = meTab("1310", "旧昵称");
        Host.tap(main, "编辑资料");
        MyProfileEditActivity edit = reach(MyProfileEditActivity.class);
        ClickRegisterTest.until(() -> !api.received("profile/getBasicProfile.do").isEmpty() && RecommendListTest.shows(edit, "旧昵称"));
        assertEquals("女", row(edit, "性别").getContentText().toString());   // the server's label of her code
        Host.tap(row(edit, "昵称"));
        row(edit, "昵称").getEditText().setText("新昵称");   // what the keyboard types
        pick(edit, "学历", 1);
        assertEquals("中专", row(edit, "学历").getContentText().toString());
        pick(edit, "所在地", 2);
        assertEquals("上海", row(edit, "所在地").getContentText().toString());
        pick(edit, "身高", 1);
        pick(edit, "性别", 1);
        ClickRegisterTest.until(() -> api.received("profile/selfModifySex.do").size() == 1);

        Host.tap(edit, "保存");
        ClickRegisterTest.until(edit::isFinishing);   // once the answer is back
        JsonObject kept = api.table("users").getAsJsonObject().getAsJsonObject("1310");
        assertEquals("新昵称", kept.get("nickName").getAsString());
        assertEquals("3", kept.get("education").getAsString());
        assertEquals("10103000", kept.get("workcity").getAsString());
        assertTrue(kept.has("height"));
        ClickRegisterTest.until(() -> RecommendListTest.shows(main, "新昵称"));   // once the reload is answered
        Host.find(main, "28·上海");
        ownProfile(main, "1310", "新昵称", "28岁 I 上海");
    }

    @Test
    public void partnerConditionsAreKeptByTheServer() throws Exception {
        MainActivity main = meTab("1311", "择偶");
        Host.tap(main, "择偶条件");
        MateConditionEditActivity edit = reach(MateConditionEditActivity.class);
        pick(edit, "最低学历", 3);
        pick(edit, "年龄", 2, 4);
        pick(edit, "月收入", 1, 2);
        String[] picked = {row(edit, "最低学历").getContentText().toString(), row(edit, "年龄").getContentText().toString(),
                row(edit, "月收入").getContentText().toString()};
        Host.tap(edit, "保存");
        ClickRegisterTest.until(edit::isFinishing);   // once the answer is back
        JsonObject kept = api.table("spouseProfiles").getAsJsonObject().getAsJsonObject("1311");
        assertEquals("5", kept.get("objectEducation").getAsString());
        assertTrue(kept.has("objectAge1") && kept.has("objectAge2"));
        assertTrue(kept.has("objectSalary1") && kept.has("objectSalary2"));

        // Reopened, the rows read what was picked (the server's labels of the kept codes).
        int asked = api.received("profile/getBasicSpouseProfile.do").size();
        Host.tap(main, "择偶条件");
        MateConditionEditActivity again = reach(MateConditionEditActivity.class);
        ClickRegisterTest.until(() -> api.received("profile/getBasicSpouseProfile.do").size() > asked
                && RecommendListTest.shows(again, picked[0]));
        assertEquals("大学本科", picked[0]);
        assertEquals(String.join("|", picked), row(again, "最低学历").getContentText() + "|"
                + row(again, "年龄").getContentText() + "|" + row(again, "月收入").getContentText());
    }

    @Test
    public void aCoupleBuiltInARoomShowsOnTheMeTabAndIsEndedForItsRoses() throws Exception {
        Host.callAs("1313", "profile/updateProfile.do", "nickName", "阿哲");   // the partner's phone
        Host.callAs("910005", "relationship/buildCouple.do", "anchorId", "910005", "objectId1", "1312", "objectId2", "1313");
        api.table("roseBalance").getAsJsonObject().addProperty("1312", 30);
        MainActivity main = meTab("1312", "小雨");
        assertTrue(Host.callAs("1313", "profile/getMyPage.do").contains("小雨"));   // his 我的 tab shows her
        Host.tap(main, "情侣认证");
        Host.find(main, "你和阿哲");
        Host.tap(main, "解除情侣关系");
        ClickRegisterTest.until(() -> !api.received("relationship/getCoupleInfo.do").isEmpty()
                && RecommendListTest.shows(main, "立即解除\n解除情侣认证需要消耗25朵玫瑰"));
        TextView clear = shown(main, "立即解除\n解除情侣认证需要消耗25朵玫瑰");
        assertTrue(clear.getLayout().getHeight() <= clear.getHeight());   // both lines show
        Host.tap(clear);
        ClickRegisterTest.until(() -> !api.received("relationship/clearCouple.do").isEmpty()
                && main.findViewById(R.id.cl_auth_lover).getVisibility() == View.GONE);   // once the answer and the reload are back
        assertEquals(5, api.table("roseBalance").getAsJsonObject().get("1312").getAsInt());
        assertFalse(Host.callAs("1313", "profile/getMyPage.do").contains("小雨"));
        assertEquals(View.GONE, main.findViewById(R.id.cl_auth_lover).getVisibility());
    }

    /** 上传头像 on 我的, from the album: a photo of the given colour; the upload the stand-in received. */
    static ApiStandIn.Call uploadAvatar(MainActivity main, int colour) throws Exception {
        Host.tap(main, "上传头像");
        Host.tap(shown(main, "从相册选择"));
        Host.allow(main);
        pickFromAlbum(colour);
        return api.received("photo/uploadPhoto.do").get(api.received("photo/uploadPhoto.do").size() - 1);
    }

    /**
     * A photo of the test's own (one colour) in the phone's album: the user picks it in the album
     * screen the app opened, crops it, and it is uploaded. The screens given (opened under the
     * album) finish with the pick, each handing it on to the one under it.
     */
    static void pickFromAlbum(int colour, Activity... under) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | colour);
        try (FileOutputStream out = new FileOutputStream(new File(Host.MediaLibrary.album(), "IMG_" + colour + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MatisseActivity album = reach(MatisseActivity.class);
        Host.tap(album.recyclerView.getChildAt(0));
        Host.tap(album, "完成(1)");
        Host.finished(album);
        for (Activity screen : under) {
            Host.finished(screen);
        }
        CropAvatarActivity crop = reach(CropAvatarActivity.class);
        int uploads = api.received("photo/uploadPhoto.do").size();
        Host.tap(crop, "确定");
        // The photo is compressed and uploaded by a service in the background.
        for (int i = 0; i < 50 && api.received("photo/uploadPhoto.do").size() == uploads; i++) {
            Host.settle(200);
        }
        Host.settle(1000);
    }

    @Test
    public void avatarAndAlbumPhotosAreUploadedAndAPhotoDeleted() throws Exception {
        MainActivity main = meTab("1320", "传照片");
        ApiStandIn.Call avatar = uploadAvatar(main, 0xFA785A);
        assertEquals("1", avatar.params.get("avatar"));
        // The avatar under review shows the photo.
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(ClickRegisterTest.shown(main.getWindow().getDecorView(), R.id.iv_avatar), 0xFA785A));

        int pages = api.received("profile/getMyPage.do").size();
        Host.tap(main, "上传照片");
        Host.tap(shown(main, "从相册选择"));
        pickFromAlbum(0x5AB45A);
        RecyclerView album = main.findViewById(R.id.rv_album);
        ClickRegisterTest.until(() -> api.received("profile/getMyPage.do").size() > pages
                && album.getAdapter().getItemCount() == 2);   // her page reloaded with the photo
        assertEquals(2, album.getAdapter().getItemCount());

        Host.layOut(album.getRootView());
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(album.getChildAt(1).findViewById(R.id.iv_photo), 0x5AB45A));
        Host.tap(album.getChildAt(1));
        PhotoPreviewActivity preview = reach(PhotoPreviewActivity.class);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(preview.viewPager, 0x5AB45A));
        Host.tap(preview.findViewById(R.id.iv_delete));
        Host.tap(preview, "确定删除");
        ClickRegisterTest.until(() -> album.getAdapter().getItemCount() == 1);   // once the answer is back
        assertEquals(1, api.received("photo/deletePhoto.do").size());
    }

    /** 上传头像, 拍照: on the camera screen she turns to its 相册 instead; the photo she picks there is cropped and uploaded. */
    @Test
    public void anAvatarPickedFromTheCameraScreensAlbumIsUploaded() throws Exception {
        MainActivity main = meTab("1322", "拍相册");
        Host.tap(main, "上传头像");
        Host.tap(shown(main, "拍照"));
        Host.allow(main);
        TakeAvatarActivity camera = reach(TakeAvatarActivity.class);
        int uploads = api.received("photo/uploadPhoto.do").size();
        Host.tap(camera, "相册");
        Host.allow(camera);
        pickFromAlbum(0x5A78FA, camera);
        assertEquals("1", api.received("photo/uploadPhoto.do").get(uploads).params.get("avatar"));
    }

    @Test
    public void afterADeletedPhotoTheNextOneTappedIsTheOneShownAndDeleted() throws Exception {
        if (api.table("photos") == null) {
            api.put("photos", new JsonArray());
        }
        for (String id : new String[]{"91321", "91322", "91323"}) {   // her three album photos
            JsonObject photo = new JsonObject();
            photo.addProperty("photoId", id);
            photo.addProperty("userId", "1321");
            photo.addProperty("name", "album-" + id + ".jpg");
            api.table("photos").getAsJsonArray().add(photo);
        }
        MainActivity main = meTab("1321", "删照片");
        RecyclerView album = main.findViewById(R.id.rv_album);
        ClickRegisterTest.until(() -> album.getAdapter().getItemCount() == 3);
        int deleted = api.received("photo/deletePhoto.do").size();
        // The first photo is deleted from its preview.
        Host.layOut(album.getRootView());
        Host.tap(album.findViewHolderForAdapterPosition(0).itemView);
        PhotoPreviewActivity first = reach(PhotoPreviewActivity.class);
        Host.tap(first.findViewById(R.id.iv_delete));
        Host.tap(first, "确定删除");
        ClickRegisterTest.until(() -> album.getAdapter().getItemCount() == 2);
        Host.back();
        // The photo now first in the row opens as the first of two, and its delete removes it.
        Host.layOut(album.getRootView());
        Host.tap(album.findViewHolderForAdapterPosition(0).itemView);
        PhotoPreviewActivity second = reach(PhotoPreviewActivity.class);
        Host.find(second, "1/2");
        Host.tap(second.findViewById(R.id.iv_delete));
        Host.tap(second, "确定删除");
        ClickRegisterTest.until(() -> api.received("photo/deletePhoto.do").size() > deleted + 1);
        assertEquals("91322", api.received("photo/deletePhoto.do").get(deleted + 1).params.get("photoID"));
    }

    @Test
    public void herAvatarUnderReviewShowsOnHerOwnLinesMomentAndSeat() throws Exception {
        MainActivity main = meTab("3102", "静静", "verifiedUser");   // her phone bound, so she may speak in a room
        Host.callAs("3102", "moment/publish.do", "content", "周末去爬山", "type", "0");   // her moment, posted before the photo
        String photo = "photo/" + uploadAvatar(main, 0x8B4513).params.get("photosName");
        ClickRegisterTest.until(() -> Host.im.loggedIn(3102));
        Host.ImUser jie = Host.ImUser.connect(Host.im, 1003L);   // 阿杰 writes to her
        assertTrue(jie.logins.poll(10, TimeUnit.SECONDS));
        jie.client.sendChat(ChatTest.text(3102L, "你好"));
        Host.tap(main, "消息");
        ClickRegisterTest.until(() -> Host.inSight(main, "阿杰") != null);   // his line comes to the top of her list
        P2PChatActivity chat = MessageTabTest.openRow(main, "阿杰");
        int fetched = api.received(photo).size();
        Host.tap(chat.footer.getEmailEt());
        chat.footer.getEmailEt().setText("你好呀");
        Host.tap(chat, "发送");
        // Her own line shows the photo under review, asked for at its address on the stand-in.
        View avatar = MessageTabTest.row(chat, "你好呀").findViewById(R.id.iv_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(avatar, 0x8B4513));
        assertTrue(api.received(photo).size() > fetched);

        // Her moment, posted before, shows it on her row of 我的动态.
        Host.back();
        Host.tap(main, "我的");
        Host.tap(main.findViewById(R.id.item_my_moment));
        MyMomentActivity moments = reach(MyMomentActivity.class);
        ClickRegisterTest.until(() -> Host.inSight(moments, "周末去爬山") != null);
        View row = MessageTabTest.row(moments, "周末去爬山").findViewById(R.id.img_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(row, 0x8B4513));
        Host.back();

        // In a voice room her line and, once the matchmaker seats her, her seat show it.
        Host.tap(main, "相亲");
        Host.tap(main, "多人");
        fetched = api.received(photo).size();
        Activity room = GroupRoomMicTest.enter(main, "同城语音交友");
        Host.tap(room, "说点什么吧");
        GroupRoomChatTest.say(room, "说点什么吧", "大家好");
        View face = MessageTabTest.row(room, "静静：大家好").findViewById(R.id.iv_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(face, 0x8B4513));
        int applied = api.received("live/mic/apply.do").size();
        Host.tap(room, "免费上麦");
        Host.tap(room, "申请上麦");
        Host.allow(room);
        ClickRegisterTest.until(() -> api.received("live/mic/apply.do").size() > applied);
        Host.back();
        Host.callAs("910007", "live/mic/agree.do", "micerId", "3102");
        View seats = room.findViewById(R.id.live_container);
        ClickRegisterTest.until(() -> Host.find(seats, "静静") != null);
        View seat = ((View) Host.find(seats, "静静").getParent()).findViewById(R.id.iv_mir_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(seat, 0x8B4513));
        View asked = MessageTabTest.row(room, "静静 申请上麦").findViewById(R.id.iv_avatar);   // the room's line of her application
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(asked, 0x8B4513));
        assertTrue(api.received(photo).size() > fetched);
        Host.callAs("910007", "live/mic/end.do", "anchorId", "910007", "micerId", "3102");
        GroupRoomMicTest.leave(room);
    }

    @Test
    public void theTaskCentreInviteAndCustomerServicePagesOpen() throws Exception {
        MainActivity main = meTab("1330", "看网页");
        Host.tap(main, "任务中心");
        BaseHtmlActivity tasks = reach(BaseHtmlActivity.class);
        Host.loadPage(tasks);
        Host.find(tasks, "任务中心");
        Host.back();

        Host.tap(main, "邀请有奖");
        BaseHtmlActivity invite = reach(BaseHtmlActivity.class);
        Host.loadPage(invite);
        Host.tapLink(invite, "复制邀请码");
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QYH1330", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.back();

        Host.tap(main, "设置");
        SettingActivity settings = reach(SettingActivity.class);
        Host.tap(settings, "常见问题");
        BaseHtmlActivity service = reach(BaseHtmlActivity.class);
        Host.loadPage(service);
        Host.find(service, "客服中心");
    }

    @Test
    public void theWalletBindsTheWechatOfTheUsersWechatApp() throws Exception {
        MainActivity main = meTab("1331", "钱包");
        // The phone's WeChat app, signed in as the user's WeChat (阿杰).
        Host.wechat("openid-wx2");
        Host.tap(main, "我的钱包");
        MineWalletHtmlActivity wallet = reach(MineWalletHtmlActivity.class);
        Host.loadPage(wallet);
        Host.find(wallet, "我的账户");
        Host.tapLink(wallet, "绑定微信");
        reach(WXEntryActivity.class);   // WeChat answers the app's request
        toast("绑定成功");
        assertEquals("1331", api.table("wechatUsers").getAsJsonObject().get("openid-wx2").getAsString());
    }

    /** A toast that shows within a few seconds (the billing SDK answers on its own thread). */
    static void toast(String text) throws InterruptedException {
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < 30 && !ShadowToast.showedToast(text); i++) {
            Host.settle(200);
        }
        assertTrue("no toast " + text + " after " + before, ShadowToast.showedToast(text));
    }
}
