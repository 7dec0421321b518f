package com.dalvebex.android.common.framework.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvebex.android.common.entity.BasePhotoEntity;
import com.dalvebex.android.common.framework.white_list.UrlKey;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.utils.TransformString2PreviewEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Static launchers, each building a postcard for one route path; the extra keys must match what
 * the target screen reads. Every screen slides in except the photo preview, which fades in.
 */
public class ActivitySwitchUtils {

    public static void openVideoAuthSuccess() {
        RouterManager.buildSlidePostcard("/module_mine/VideoAuthSuccessActivity").t();
    }

    public static void openVideoRecord() {
        RouterManager.buildSlidePostcard("/module_mine/VideoRecordActivity").t();
    }

    /**
     * Same three extras as openOneKeyBind, sent to the manual phone-binding screen.
     */
    public static void openBindPhone(int loginType, String loginToken, boolean forceBindPhone) {
        RouterManager.buildSlidePostcard("/module_login/login/BandPhoneNumActivity")
            .a("login_Type", loginType)
            .a("login_stage_token", loginToken)
            .a("force_bind_phone", forceBindPhone)
            .t();
    }

    public static void openOneKeyBind(int loginType, String loginToken, boolean forceBindPhone) {
        RouterManager.buildSlidePostcard("/module_login/login/StandardOneKeyBindActivity")
            .a("login_Type", loginType)
            .a("login_stage_token", loginToken)
            .a("force_bind_phone", forceBindPhone)
            .t();
    }

    public static void openPhoneLogin(int loginType) {
        RouterManager.buildSlidePostcard("/module_login/login/LoginWithPhoneNumActivity")
            .a("login_Type", loginType)
            .t();
    }

    /**
     * The source extra is read from OrderSource.sourceCode at call time, so it reflects whatever
     * was stored there last.
     */
    public static void openPayNoble(long anchorID, int from) {
        RouterManager.buildSlidePostcard("/module_mine/pay/PayNobleActivity")
            .a("source", OrderSource.sourceCode)
            .a("anchorId", anchorID)
            .a("tab", from)
            .t();
    }

    public static void openBlindDateMessage() {
        RouterManager.buildSlidePostcard("/module_message/BlindDateMessageActivity").t();
    }

    /**
     * Same screen as openPhoneAuthenticationWithPhone, with an empty auth_phone.
     */
    public static void openPhoneAuthentication(int source) {
        RouterManager.buildSlidePostcard("/module_mine/PhoneAuthenticationActivity")
            .a("auth_phone", "")
            .a("source", source)
            .t();
    }

    public static void openOneKeyLogin(int loginType) {
        RouterManager.buildSlidePostcard("/module_login/login/StandardOneKeyLoginActivity")
            .a("login_Type", loginType)
            .t();
    }

    public static void openSuggest() {
        RouterManager.buildSlidePostcard("/module_mine/SuggestActivity").t();
    }

    public static void openHnTraining() {
        RouterManager.buildSlidePostcard("/module_live/HnTrainingEntranceActivity").t();
    }

    public static void openIdCardAuthFail() {
        RouterManager.buildSlidePostcard("/module_mine/IdCardAuthFailActivity").t();
    }

    public static void openInviteAward() {
        Uri inviteAward = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.INVITE_AWARD));
        Uri.Builder builder = inviteAward.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", builder.toString())
            .t();
    }

    public static void openLoginMain() {
        RouterManager.buildSlidePostcard("/module_login/login/LoginMainActivity").t();
    }

    public static void openUserAgreement() {
        String url = WhiteListManager.getUrl(UrlKey.Key.AGREEMENT_USER);
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", url)
            .t();
    }

    public static void openMMTalkList() {
        RouterManager.buildSlidePostcard("/module_message/message/MMTalkListActivity").t();
    }

    public static void openMessageApplyCenter() {
        RouterManager.buildSlidePostcard("/module_message/MessageApplyCenterActivity").t();
    }

    public static void openBankWeb() {
        Uri bank = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.BANK));
        Uri.Builder builder = bank.buildUpon();

        RouterManager.buildSlidePostcard("/module_mine/MineWalletHtmlActivity")
            .a("url", builder.toString())
            .t();
    }

    public static void openMyMoment() {
        RouterManager.buildSlidePostcard("/module_momentmoment/MyMomentActivity").t();
    }

    /**
     * Initiative and passive praise lists share one screen; only the is_initiative flag differs.
     */
    public static void openInitiativePraiseList() {
        RouterManager.buildSlidePostcard("/module_message/PraiseListActivity")
            .a("is_initiative", true)
            .t();
    }

    /**
     * Passes a null PayExtSource, so the extra_source extra is null.
     */
    public static void openPayRose() {
        openPayRoseWithSource(null);
    }

    public static void openPayVipIfNeeded() {
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if (appProvider != null && appProvider.isPrivacyAccepted()) {
            return;
        }
        RouterManager.buildSlidePostcard("/module_mine/pay/PayVipActivity")
            .a("source", OrderSource.sourceCode)
            .t();
    }

    public static void openPassivePraiseList() {
        RouterManager.buildSlidePostcard("/module_message/PraiseListActivity")
            .a("is_initiative", false).t();
    }

    public static void openRecentVisitorMessage() {
        RouterManager.buildSlidePostcard("/module_message/RecentVisitorMessageActivity").t();
    }

    public static void openRoseRecord() {
        RouterManager.buildSlidePostcard("/module_mine/pay/RoseRecordActivity").t();
    }

    public static void openSecurityWeb() {
        Uri security = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.SECURITY));
        Uri.Builder builder = security.buildUpon();
        RouterManager.buildSlidePostcard("/module_common/web/BaseWebkitActivity")
            .a("url", builder.toString()).t();
    }

    public static void openSetting() {
        RouterManager.buildSlidePostcard("/module_mine/SettingActivity").t();
    }

    public static void openTaskCenter() {
        String url = WhiteListManager.getUrl(UrlKey.Key.TASK_CENTER);
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity").a("url", url).t();
    }

    public static void openMyProfileEdit(int fromSource) {
        RouterManager.buildSlidePostcard("/module_mine/profile/MyProfileEditActivity")
            .a("source", fromSource).t();
    }

    /**
     * Status -1 and empty case URLs are sent as the defaults to openVideoAuth.
     */
    public static void openVideoAuthWithSource(int fromSource) {
        openVideoAuth(fromSource, -1, "", "");
    }

    public static void openApplyToMyFriend() {
        RouterManager.buildSlidePostcard("/module_message/ApplyToMyFriendActivity").t();
    }

    public static void openCustomerServiceLovers() {
        Uri customerServiceUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.CUSTOMER_SERVICE_LOVERS));
        Uri.Builder builder = customerServiceUri.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", builder.toString())
            .t();
    }


    /**
     * Avatar and nickname are null, so the chat screen gets no preloaded header data.
     */
    public static void openChatWithUser(long userId, int source) {
        openP2PChat(userId, source, null, null);
    }

    public static void openCustomerService() {
        Uri customerServiceUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.CUSTOMER_SERVICE));
        Uri.Builder builder = customerServiceUri.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", builder.toString())
            .t();
    }

    /**
     * The caller's activity is the navigation context and is also finished in the fallback path.
     */
    public static void openMainActivity(Activity activity) {
        RouterManager.buildSlidePostcard("/app/main/MainActivity")
            .a(activity, new NavCallback() {
                // Nothing needs to happen in this callback.
                @Override
                public void d(Postcard postcard) {
                }

                @Override
                public void b(Postcard postcard) {
                    // Route not found: fall back to the debug main activity if it exists
                    try {
                        Class<?> mainActivityClass = Class.forName("debug.MainActivity");
                        Intent intent = new Intent(activity, mainActivityClass);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the fallback class was found, so the calling activity
                    // always closes here.
                    activity.finish();
                }
            });
    }

    public static void openAllocateHn() {
        RouterManager.buildSlidePostcard("/app/main/AllocateHnActivity").t();
    }

    /**
     * requestCode travels only as the extra_type extra.
     */
    public static void openTransparentHtml(String url, int requestCode) {
        RouterManager.buildSlidePostcard("/module_common/web/TransparentHtmlActivity")
            .a("url", url)
            .a("extra_type", requestCode)
            .t();
    }

    public static void openBlacklist() {
        RouterManager.buildSlidePostcard("/module_mine/BlacklistActivity").t();
    }

    public static void openBasicClickRegister(String loginToken, String registerToken) {
        RouterManager.buildSlidePostcard("/module_login/register/BasicClickRegisterActivity")
            .a("login_stage_token", loginToken)
            .a("login_temp_token", registerToken)
            .t();
    }

    public static void openPhoneAuthenticationWithPhone(String phone, int source) {
        RouterManager.buildSlidePostcard("/module_mine/PhoneAuthenticationActivity")
            .a("auth_phone", phone)
            .a("source", source)
            .t();
    }

    public static void openWebkit(String safeUrl) {
        RouterManager.buildSlidePostcard("/module_common/web/BaseWebkitActivity")
            .a("url", safeUrl)
            .t();
    }

    public static void openVideoRecordPreview(String path) {
        RouterManager.buildSlidePostcard("/module_mine/VideoRecordPreviewPageActivity")
            .a("video_record_path", path)
            .t();
    }

    /**
     * Always opens with room type 1.
     */
    public static void openLive(Activity activity, long userId, int source) {
        openLiveProvider(activity, userId, 1, source);
    }

    public static void openMateConditionEdit(int source) {
        RouterManager.buildSlidePostcard("/module_mine/MateConditionEditActivity")
            .a("source", source).t();
    }

    /**
     * If the live provider route resolves to null, the call silently does nothing.
     */
    public static void openLiveProvider(Activity activity, long userId, int roomType, int source) {
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.openLiveRoom(activity, userId, roomType, source);
        }
    }

    public static void openIdCardAuthentication(int source) {
        RouterManager.buildSlidePostcard("/module_mine/IdCardAuthenticationActivity")
            .a("source", source).t();
    }

    /**
     * Delegates to followLive rather than openLiveRoom on the provider.
     */
    public static void openLiveRoom(long userId, int source) {
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.followLive(userId, source);
        }
    }


    public static void openLiveWithMode(Activity activity, long sessionId, int mode, int source) {
        // Mode 0 is replaced with 2 before entering the room; other values pass through unchanged.
        if (mode == 0) mode = 2;
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.enterLiveRoomFromActivity(activity, sessionId, mode, source);
        }
    }

    /**
     * Shorthand for openOtherProfileFull with anchorId 0.
     */
    public static void openOtherProfile(long userID, String sid, String fromHistory, int source) {
        openOtherProfileFull(userID, sid, fromHistory, 0, source);
    }

    public static void openOtherProfileFull(long userID, String sid, String fromHistory, long anchorID, int source) {
        RouterManager.buildSlidePostcard("/module_recommend/OtherProfileActivity")
            .a("user_id", userID)
            .a("data", fromHistory)
            .a("source", source)
            .a("anchorId", anchorID)
            .a("user_sid", sid)
            .t();
    }

    /**
     * The data extra is null here, unlike openOtherProfile.
     */
    public static void openOtherProfileWithAnchor(long userID, String sid, long anchorID, int source) {
        openOtherProfileFull(userID, sid, null, anchorID, source);
    }

    public static void openOtherProfileSimple(long userID, String userSid, int source) {
        openOtherProfile(userID, userSid, null, source);
    }

    public static void openUploadAvatar(boolean isUploadBgService) {
        RouterManager.buildSlidePostcard("/module_common/upload/UploadAvatarActivity")
            .a("is_upload_bg_service", isUploadBgService).t();
    }

    public static void openP2PChatSystem(long userID, int source, String heartUrl, String nickname) {
        RouterManager.buildSlidePostcard("/module_message/message/P2PChatActivity")
            .a("user_id", userID)
            .a("avatar_url", heartUrl)
            .a("nickname", nickname)
            .a("source", source)
            .a("is_system", true)
            .t();
    }

    public static void openGroupProfile(String groupId, int source) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupProfileActivity")
            .a("group_id", groupId)
            .a("source", source)
            .t();
    }

    public static void openHtml(String data) {
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", data).t();
    }

    public static void openGroupProfileEdit(String groupId) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupProfileEditActivity").a("group_id", groupId).t();
    }

    /**
     * hintContent goes to video_auth_case_url and back goes to video_auth_case_preview_img_url.
     */
    public static void openVideoAuth(int source, int status, String hintContent, String back) {
        RouterManager.buildSlidePostcard("/module_mine/VideoAuthActivity")
            .a("video_auth_case_url", hintContent)
            .a("video_auth_case_preview_img_url", back)
            .a("video_auth_status", status)
            .a("source", source)
            .t();
    }

    public static void openRegisterUploadAvatar(boolean isUploadBgService) {
        RouterManager.buildSlidePostcard("/module_login/register/RegisterUploadAvatarActivity")
            .a("is_upload_bg_service", isUploadBgService).t();
    }


    public static void openPayRoseWithSource(PayExtSource extSource) {
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if(appProvider != null){
            if (appProvider.isDebugMode())
                return;
        }

        RouterManager.buildSlidePostcard("/module_mine/pay/PayRoseActivity")
                .a("source", OrderSource.sourceCode)
                .a("extra_source", extSource)
                .t();
    }

    public static void openMatchMakerConsult(long userId, int source) {
        RouterManager.buildSlidePostcard("/module_live/MatchMakerConsultDetailActivity")
            .a("userId", userId)
            .a("source", source).t();
    }

    /**
     * Opens the noble payment screen with tab 0.
     */
    public static void openNobleDefault(long anchorID) {
        openPayNoble(anchorID, 0);
    }

    public static void openLiveSubTab(int type, int source) {
        RouterManager.buildSlidePostcard("/module_live/LiveSubTabActivity")
            .a("type", type).a("source", source).t();
    }

    /**
     * Shares PublishActivity with openPublishTopic; this variant carries photos, the other a
     * topic.
     */
    public static void openPublish(ArrayList<String> photoInfoList, int type) {
        RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
            .a("type", type)
            .a("photo_info_list", photoInfoList).t();
    }

    public static void openPublishTopic(long topicId, String topicName, int type) {
        RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
            .a("type", type)
            .a("topicId", topicId)
            .a("topic_name", topicName).t();
    }

    public static void openOtherMoment(long userId, String nickname) {
        RouterManager.buildSlidePostcard("/module_momentmoment/OtherMomentActivity")
            .a("user_id", userId)
            .a("nickname", nickname)
            .t();
    }

    public static void openP2PChat(long userID, int source, String heartUrl, String nickname) {
        RouterManager.buildSlidePostcard("/module_message/message/P2PChatActivity")
            .a("user_id", userID)
            .a("avatar_url", heartUrl)
            .a("nickname", nickname)
            .a("source", source)
            .t();
    }

    public static void openP2PChatDefaultSource(long userID, String heartUrl, String nickName) {
        openP2PChatSystem(userID, 0, heartUrl, nickName);
    }

    public static void openPhotoPreviewStrings(int position, List<String> urls) {
        ArrayList<BasePhotoEntity> photoList = TransformString2PreviewEntity.toPreviewEntities(urls);
        // The cast only selects the Serializable overload; the list converted from the URL strings
        // is sent whole.
        RouterManager.buildFadePostcard("/module_common/photoPreviewActivity")
            .a("current_position", position)
            .a("photo_info_list", (Serializable) photoList)
            .t();
    }

    /**
     * Unlike the string variant, this preview shows a delete button.
     */
    public static void openPhotoPreviewEntities(int position, ArrayList<BasePhotoEntity> attachments) {
        RouterManager.buildFadePostcard("/module_common/photoPreviewActivity")
            .a("current_position", position)
            .a("photo_info_list", (Serializable) attachments)
            .a("show_delete_button", true)
            .t();
    }

    public static void openGuardRankDefault(String receiveId, String receiveSid, int source) {
        openGuardRank(receiveId, receiveSid, 0, source);
    }

    /**
     * All four values become query parameters on the guard-rank page URL. For example, source 3
     * and anchorId 0 add source=3 and anchorID=0.
     */
    public static void openGuardRank(String receiveId, String receiveSid, long anchorId, int source) {
        Uri rank = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.GUARD_RANK));
        Uri.Builder builder = rank.buildUpon();
        builder.appendQueryParameter("receiveID", receiveId);
        builder.appendQueryParameter("receiveSID", receiveSid);
        builder.appendQueryParameter("source", String.valueOf(source));
        builder.appendQueryParameter("anchorID", String.valueOf(anchorId));

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", builder.toString())
            .t();
    }

    public static void openHnTrainingExam(int examType, int source) {
        RouterManager.buildSlidePostcard("/module_live/HnTrainingActivity")
            .a("examType", examType)
            .a("source", source)
            .t();
    }

    public static void openGroupChat(String groupId, int source, String name, String profilePhoto) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupChatActivity")
            .a("group_id", groupId)
            .a("introduction", profilePhoto)
            .a("name", name)
            .a("source", source).t();
    }

    /**
     * Status 1 opens the success screen; every other status opens the auth screen with the given
     * data.
     */
    public static void openVideoAuthOrDefault(int authSource, int videoAuthStatus, String videoAuthCaseUrl, String casePreviewImgUrl) {
        if (videoAuthStatus != 1) {
            openVideoAuth(authSource, videoAuthStatus, videoAuthCaseUrl, casePreviewImgUrl);
        } else {
            openVideoAuthSuccess();
        }
    }

    /**
     * createUserId must be non-null, because unboxing it with longValue() throws
     * NullPointerException.
     */
    public static void openGroupMemberInvite(String profileId, Long createUserId) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupMemberInviteActivity")
            .a("group_id", profileId).a("owner_id", createUserId.longValue()).t();
    }

    /**
     * reportType and extId are always appended; extraId is added only when attachId is neither
     * null nor empty.
     */
    public static void openReport(int reportType, long extId, String attachId) {
        Uri webUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.REPORT));
        Uri.Builder builder = webUri.buildUpon();
        builder.appendQueryParameter("reportType", String.valueOf(reportType));
        builder.appendQueryParameter("targetId", String.valueOf(extId));
        if (!TextUtils.isEmpty(attachId)) {
            builder.appendQueryParameter("extraId", attachId);
        }

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .a("url", builder.toString()).t();
    }

    public static void openAboutApp(int source) {
        RouterManager.buildSlidePostcard("/module_mine/AboutAppActivity")
            .a("source", source)
            .t();
    }

    /**
     * Uses source 0.
     */
    public static void openAboutAppDefault() {
        openAboutApp(0);
    }


}
