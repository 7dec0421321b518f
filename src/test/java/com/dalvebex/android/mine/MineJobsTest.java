package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.widget.ListItemLayout;
import com.dalvebex.android.mine.my.MineFragment;
import com.dalvebex.android.mine.pay.rose.PayRoseActivity;
import com.dalvebex.android.mine.pay.sure_pay.ProductExtra;
import com.dalvebex.android.mine.pay.vip.PayVipActivity;
import com.dalvebex.android.mine.auth.FaceCertifyTipsDialog;
import com.dalvebex.android.mine.auth.IdCardAuthenticationActivity;
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView;
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider;
import com.dalvebex.android.mine.pay.widget.VipProductLayout;
import com.dalvebex.android.mine.pay.sure_pay.SurePayActivity;
import com.dalvebex.android.mine.profile.MyProfileEditActivity;
import com.dalvebex.android.mine.setting.BlacklistActivity;
import com.dalvebex.android.mine.setting.DisturbActivity;
import com.dalvebex.android.mine.setting.SuggestActivity;
import com.dalvebex.android.mine.pay.rose.RoseRecordActivity;
import com.dalvebex.android.mine.profile.viewmodel.ProfileEditViewModel;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import android.widget.EditText;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.network.ZANetwork;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dalvebex.android.StartProgram;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The "me" part's jobs through its own screens against the API stand-in: the Me tab, editing my
 * profile, a rose recharge (unpaid and paid), the blacklist and the do-not-disturb switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MineJobsTest {

    static ApiStandIn api;

    /** A plain host for the Me tab, as the main screen hosts it. */
    public static class Host extends BaseFragmentActivity {
        @Override public int getContainerId() { return android.R.id.content; }
        @Override public int getLayoutId() { return 0; }
        @Override public void init() { }
        @Override public void findViews() { }
        @Override public void bindListener() { }
        @Override public void initViewData() { }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        AccountManager.getInstance().setAppConfig(null);
        AccountManager.getInstance().getAppConfig();   // as after the app's start: the stored config
        StartProgram.pointRouterAtThisApp();
    }

    /** The server knows the session of this user; the app holds it as its token cookie. */
    static void loggedInAs(String user, String token, String nickName) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        profile.addProperty("nickName", nickName);
        api.table("users").getAsJsonObject().add(user, profile);
        api.table("sessions").getAsJsonObject().add(token, new JsonPrimitive(user));
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value(token).build()));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void meTabShowsMyProfileFromTheServer() throws Exception {
        loggedInAs("1101", "t-me", "林晓");
        api.table("roseBalance").getAsJsonObject().addProperty("1101", 88);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView nickname = fragment.getRootView().findViewById(R.id.tv_nickname);
        waitFor(() -> "林晓".contentEquals(nickname.getText()));
        ListItemLayout roses = fragment.getRootView().findViewById(R.id.item_my_rose);
        assertEquals("88支", roses.getEditText().getHint().toString());
    }

    @Test
    public void editedProfileIsKeptByTheServerAndShownAgain() throws Exception {
        loggedInAs("1102", "t-edit", "旧昵称");
        MyProfileEditActivity activity = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        waitFor(() -> api.received("profile/getBasicProfile.do").size() > 0 && rowContent(activity, 1).equals("旧昵称"));

        // What the nickname row's text watcher reports when the user types a new name.
        activity.onItemTextChanged(1, "新昵称");
        activity.baseTitleBar.getRightView().performClick();
        waitFor(activity::isFinishing);
        assertEquals("新昵称", api.table("users").getAsJsonObject().getAsJsonObject("1102").get("nickName").getAsString());

        MyProfileEditActivity again = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        waitFor(() -> rowContent(again, 1).equals("新昵称"));
    }

    static String rowContent(MyProfileEditActivity activity, int itemId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ListItemLayout row = list.getChildAt(i).findViewById(R.id.item_profile);
            if (row != null && Integer.valueOf(itemId).equals(row.getTag())) {
                return String.valueOf(row.getContentText());
            }
        }
        return "";
    }

    /** Opens the recharge screen, taps its first product and opens the checkout it leads to. */
    static SurePayActivity checkoutFirstRoseProduct() throws Exception {
        PayRoseActivity roses = Robolectric.buildActivity(PayRoseActivity.class).setup().get();
        RecyclerView list = roses.findViewById(R.id.rv_rose_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(0).performClick();
        Intent checkout = nextStarted();
        assertEquals(SurePayActivity.class.getName(), checkout.getComponent().getClassName());
        SurePayActivity pay = Robolectric.buildActivity(SurePayActivity.class, checkout).setup().get();
        RecyclerView types = pay.findViewById(R.id.rv_sure_pay_type_list);
        waitFor(() -> types.getAdapter().getItemCount() == 2);
        assertEquals("60支玫瑰", ((TextView) pay.findViewById(R.id.tv_check_product_name)).getText().toString());
        return pay;
    }

    @Test
    public void roseRechargeStaysUnpaidWithoutTheBillingAnswer() throws Exception {
        loggedInAs("1104", "t-pay1", "买家");
        SurePayActivity pay = checkoutFirstRoseProduct();
        int orders = api.received("payment/createPrePayOrder.do").size();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));

        ApiStandIn.Call order = api.received("payment/createPrePayOrder.do").get(orders);
        assertEquals("301", order.params.get("productId"));
        assertEquals("13", order.params.get("payTypeCode"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void roseRechargeCompletesWhenBillingAnswersPaid() throws Exception {
        loggedInAs("1105", "t-pay2", "买家");
        SurePayActivity pay = checkoutFirstRoseProduct();
        PayTask.setNextResult("9000");
        pay.findViewById(R.id.btn_sure_pay).performClick();
        waitFor(pay::isFinishing);
    }

    @Test
    public void blacklistListsAndRemovesAUser() throws Exception {
        loggedInAs("1001", "t-black", "小林");
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_black_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(0).findViewById(R.id.undo_black_list).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2001", api.received("relationship/delBlackList.do").get(0).params.get("objectId"));
        assertEquals(1, api.table("blacklists").getAsJsonObject().getAsJsonArray("1001").size());
    }

    @Test
    public void doNotDisturbSwitchIsKeptByTheServer() throws Exception {
        loggedInAs("1106", "t-disturb", "安静");
        DisturbActivity activity = Robolectric.buildActivity(DisturbActivity.class).setup().get();
        CheckBox incoming = activity.findViewById(R.id.cb_incoming_call_disturb);
        incoming.performClick();

        waitFor(() -> api.table("userConfigs") != null
                && api.table("userConfigs").getAsJsonObject().has("1106"));
        JsonObject configs = api.table("userConfigs").getAsJsonObject().getAsJsonObject("1106");
        // Switch 8 is incoming calls; the value sent is "no phone bound" (this user has none).
        assertTrue(configs.get("8").getAsBoolean());
    }

    @Test
    public void partnerConditionsSendOnlyTheChangedRangeAndAreKept() throws Exception {
        loggedInAs("1107", "t-mate", "择偶");
        ProfileEditViewModel model = new ProfileEditViewModel();
        model.loadMateCondition();
        waitFor(() -> model.getProfile().getValue() != null);

        model.updateProfileField(100, 25, "25岁", 30, "30岁");
        model.updateProfileField(103, 4, "本科", 0, "");
        model.updateProfileField(103, -1, "", 0, "");   // set back to what the server had: no longer a change
        assertEquals(2, model.getChangedFieldMap().size());
        model.submitMateCondition();
        waitFor(() -> Boolean.TRUE.equals(model.getMateConditionUpdated().getValue()));

        JsonObject kept = api.table("spouseProfiles").getAsJsonObject().getAsJsonObject("1107");
        assertEquals("25", kept.get("objectAge1").getAsString());
        assertEquals("30", kept.get("objectAge2").getAsString());
        assertFalse(kept.has("objectEducation"));
    }

    @Test
    public void roseRecordsListTheUsersRecords() throws Exception {
        loggedInAs("1001", "t-records", "小林");
        RoseRecordActivity activity = Robolectric.buildActivity(RoseRecordActivity.class).setup().get();
        DragRecyclerView records = activity.findViewById(R.id.rv_rose_record_list);
        RecyclerView list = records.recyclerView;
        records.autoRefresh(true);   // the user pulls the list down
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals("1", api.received("rose/listRecord.do").get(0).params.get("page"));
    }

    @Test
    public void feedbackIsKeptByTheServer() throws Exception {
        loggedInAs("1108", "t-suggest", "建议者");
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_suggestion)).setText("希望增加夜间模式");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(activity::isFinishing);
        JsonObject kept = api.table("suggestions").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", kept.get("content").getAsString());
        assertEquals("1108", kept.get("userId").getAsString());
    }

    @Test
    public void vipPurchaseGoesToCheckoutWithTheYearPackage() throws Exception {
        loggedInAs("1109", "t-vip", "会员");
        PayVipActivity activity = Robolectric.buildActivity(PayVipActivity.class).setup().get();
        VipProductLayout products = activity.findViewById(R.id.view_product);
        RecyclerView list = products.findViewById(R.id.rv_product_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        products.findViewById(R.id.btn_pay).performClick();

        Intent checkout = nextStarted();
        assertEquals(SurePayActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(1, checkout.getIntExtra("type", 0));
        assertEquals(402, ((ProductExtra) checkout.getSerializableExtra("arg_product")).getProductID());
    }

    @Test
    public void mineProviderKeepsALocationChosenElsewhereAsPartnerCondition() throws Exception {
        loggedInAs("1111", "t-provider", "定位");
        IMineProvider provider = (IMineProvider) RouterManager.getProvider("/module_mine/provider/MineProvider");
        provider.requestUserInfo(null, Collections.singletonMap("objectWorkcity", "10102000"), null);
        waitFor(() -> api.table("spouseProfiles") != null
                && api.table("spouseProfiles").getAsJsonObject().has("1111"));
        assertEquals("10102000", api.table("spouseProfiles").getAsJsonObject().getAsJsonObject("1111")
                .get("objectWorkcity").getAsString());
    }

    @Test
    public void realNameSubmissionIsKeptAndLeadsToTheFaceCheck() throws Exception {
        loggedInAs("1113", "t-idcard", "实名");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        IdCardAuthenticationActivity activity = Robolectric.buildActivity(IdCardAuthenticationActivity.class).setup().get();
        ((InputItemLayoutView) activity.findViewById(R.id.ip_name_edit)).setContentText("张三");
        ((InputItemLayoutView) activity.findViewById(R.id.ip_id_card_edit)).setContentText("11010519491231002X");
        activity.findViewById(R.id.tv_id_card_auth_next).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaceCertifyTipsDialog);
        JsonObject kept = api.table("certifications").getAsJsonObject().getAsJsonObject("1113");
        assertEquals("张三", kept.get("trueName").getAsString());
        assertEquals("11010519491231002X", kept.get("idCard").getAsString());
        assertFalse(kept.get("faceCertify").getAsBoolean());
    }
}
