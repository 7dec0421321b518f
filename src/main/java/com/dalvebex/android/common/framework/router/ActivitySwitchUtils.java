/*
 * Static helpers that open app screens by route path. Most of them build a slide-transition
 * postcard through RouterManager, attach extras under string keys and call navigation(); the two
 * photo previews use a fade transition instead. Web pages take their URL from WhiteListManager by
 * key, and some append query parameters through Uri.Builder first. Live-room actions look up
 * ILiveProvider by route and do nothing when it is not found. Many overloads fill in default
 * values and delegate to a fuller method, so a change to a key string in the fuller method reaches
 * every caller.
 */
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

import java.util.ArrayList;
import java.util.List;

public class ActivitySwitchUtils {

    public static void openVideoAuthSuccess() {
        RouterManager.buildSlidePostcard("/module_mine/VideoAuthSuccessActivity").navigation();
    }

    public static void openVideoRecord() {
        RouterManager.buildSlidePostcard("/module_mine/VideoRecordActivity").navigation();
    }

    /**
     * Sends the same three extras under the same keys as openOneKeyBind; only the route differs,
     * so a key change has to be made in both.
     */
    public static void openBindPhone(int loginType, String loginToken, boolean forceBindPhone) {
        RouterManager.buildSlidePostcard("/module_login/login/BandPhoneNumActivity")
            .withInt("login_Type", loginType)
            .withString("login_stage_token", loginToken)
            .withBoolean("force_bind_phone", forceBindPhone)
            .navigation();
    }

    public static void openOneKeyBind(int loginType, String loginToken, boolean forceBindPhone) {
        RouterManager.buildSlidePostcard("/module_login/login/StandardOneKeyBindActivity")
            .withInt("login_Type", loginType)
            .withString("login_stage_token", loginToken)
            .withBoolean("force_bind_phone", forceBindPhone)
            .navigation();
    }

    public static void openPhoneLogin(int loginType) {
        RouterManager.buildSlidePostcard("/module_login/login/LoginWithPhoneNumActivity")
            .withInt("login_Type", loginType)
            .navigation();
    }

    /**
     * The from argument travels as the "tab" extra, and "source" is not a parameter here: it is
     * OrderSource.sourceCode as read at call time.
     */
    public static void openPayNoble(long anchorID, int from) {
        RouterManager.buildSlidePostcard("/module_mine/pay/PayNobleActivity")
            .withInt("source", OrderSource.sourceCode)
            .withLong("anchorId", anchorID)
            .withInt("tab", from)
            .navigation();
    }

    public static void openBlindDateMessage() {
        RouterManager.buildSlidePostcard("/module_message/BlindDateMessageActivity").navigation();
    }

    /**
     * Always sends an empty phone string; openPhoneAuthenticationWithPhone is the variant that
     * passes a real number.
     */
    public static void openPhoneAuthentication(int source) {
        RouterManager.buildSlidePostcard("/module_mine/PhoneAuthenticationActivity")
            .withString("auth_phone", "")
            .withInt("source", source)
            .navigation();
    }

    public static void openOneKeyLogin(int loginType) {
        RouterManager.buildSlidePostcard("/module_login/login/StandardOneKeyLoginActivity")
            .withInt("login_Type", loginType)
            .navigation();
    }

    public static void openSuggest() {
        RouterManager.buildSlidePostcard("/module_mine/SuggestActivity").navigation();
    }

    public static void openHnTraining() {
        RouterManager.buildSlidePostcard("/module_live/HnTrainingEntranceActivity").navigation();
    }

    public static void openIdCardAuthFail() {
        RouterManager.buildSlidePostcard("/module_mine/IdCardAuthFailActivity").navigation();
    }

    public static void openInviteAward() {
        // Nothing is appended to the builder, so the parsed white-list URL is turned straight back
        // into a string.
        Uri inviteAward = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.INVITE_AWARD));
        Uri.Builder builder = inviteAward.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", builder.toString())
            .navigation();
    }

    public static void openLoginMain() {
        RouterManager.buildSlidePostcard("/module_login/login/LoginMainActivity").navigation();
    }

    public static void openUserAgreement() {
        // The white-list URL is passed as it is, without being parsed through Uri.
        String url = WhiteListManager.getUrl(UrlKey.Key.AGREEMENT_USER);
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", url)
            .navigation();
    }

    public static void openMMTalkList() {
        RouterManager.buildSlidePostcard("/module_message/message/MMTalkListActivity").navigation();
    }

    public static void openMessageApplyCenter() {
        RouterManager.buildSlidePostcard("/module_message/MessageApplyCenterActivity").navigation();
    }

    public static void openBankWeb() {
        // Uses the wallet HTML activity in the mine module rather than the common
        // BaseHtmlActivity.
        Uri bank = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.BANK));
        Uri.Builder builder = bank.buildUpon();

        RouterManager.buildSlidePostcard("/module_mine/MineWalletHtmlActivity")
            .withString("url", builder.toString())
            .navigation();
    }

    public static void openMyMoment() {
        RouterManager.buildSlidePostcard("/module_momentmoment/MyMomentActivity").navigation();
    }

    public static void openInitiativePraiseList() {
        RouterManager.buildSlidePostcard("/module_message/PraiseListActivity")
            .withBoolean("is_initiative", true)
            .navigation();
    }

    /**
     * Passes a null extra source, so the pay screen receives null under "extra_source".
     */
    public static void openPayRose() {
        openPayRoseWithSource(null);
    }

    /**
     * Returns early only when the app provider is found and reports privacy accepted; when the
     * provider is missing or reports false, the VIP pay screen opens.
     */
    public static void openPayVipIfNeeded() {
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if (appProvider != null && appProvider.isPrivacyAccepted()) {
            return;
        }
        RouterManager.buildSlidePostcard("/module_mine/pay/PayVipActivity")
            .withInt("source", OrderSource.sourceCode)
            .navigation();
    }

    public static void openPassivePraiseList() {
        // Same route as openInitiativePraiseList; only the is_initiative flag differs.
        RouterManager.buildSlidePostcard("/module_message/PraiseListActivity")
            .withBoolean("is_initiative", false).navigation();
    }

    public static void openRecentVisitorMessage() {
        RouterManager.buildSlidePostcard("/module_message/RecentVisitorMessageActivity").navigation();
    }

    public static void openRoseRecord() {
        RouterManager.buildSlidePostcard("/module_mine/pay/RoseRecordActivity").navigation();
    }

    public static void openSecurityWeb() {
        Uri security = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.SECURITY));
        Uri.Builder builder = security.buildUpon();
        // Opens the Webkit activity, unlike the other white-list pages, which go to
        // BaseHtmlActivity.
        RouterManager.buildSlidePostcard("/module_common/web/BaseWebkitActivity")
            .withString("url", builder.toString()).navigation();
    }

    public static void openSetting() {
        RouterManager.buildSlidePostcard("/module_mine/SettingActivity").navigation();
    }

    public static void openTaskCenter() {
        String url = WhiteListManager.getUrl(UrlKey.Key.TASK_CENTER);
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity").withString("url", url).navigation();
    }

    public static void openMyProfileEdit(int fromSource) {
        RouterManager.buildSlidePostcard("/module_mine/profile/MyProfileEditActivity")
            .withInt("source", fromSource).navigation();
    }

    public static void openVideoAuthWithSource(int fromSource) {
        // Fills in status -1 and empty case and preview URLs; by openVideoAuthOrDefault's rule, a
        // status other than 1 means not yet authenticated.
        openVideoAuth(fromSource, -1, "", "");
    }

    public static void openApplyToMyFriend() {
        RouterManager.buildSlidePostcard("/module_message/ApplyToMyFriendActivity").navigation();
    }

    public static void openCustomerServiceLovers() {
        Uri customerServiceUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.CUSTOMER_SERVICE_LOVERS));
        Uri.Builder builder = customerServiceUri.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", builder.toString())
            .navigation();
    }


    public static void openChatWithUser(long userId, int source) {
        // Null avatar and nickname; is_system is left unset here, unlike in openP2PChatSystem.
        openP2PChat(userId, source, null, null);
    }

    public static void openCustomerService() {
        Uri customerServiceUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.CUSTOMER_SERVICE));
        Uri.Builder builder = customerServiceUri.buildUpon();

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", builder.toString())
            .navigation();
    }

    public static void openMainActivity(Activity activity) {
        // Passes the given activity to navigation so that the callback can start a fallback from
        // it and then finish it.
        RouterManager.buildSlidePostcard("/app/main/MainActivity")
            .navigation(activity, new NavCallback() {
                // Nothing happens on arrival, so the calling activity stays open after a
                // successful switch.
                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onLost(Postcard postcard) {
                    // Route not found: fall back to the debug main activity if it exists
                    try {
                        // Looked up by name at run time; when the class is absent, the stack trace
                        // is printed and no activity is started.
                        Class<?> mainActivityClass = Class.forName("debug.MainActivity");
                        Intent intent = new Intent(activity, mainActivityClass);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the caller is finished even when no fallback
                    // was found.
                    activity.finish();
                }
            });
    }

    public static void openAllocateHn() {
        RouterManager.buildSlidePostcard("/app/main/AllocateHnActivity").navigation();
    }

    public static void openTransparentHtml(String url, int requestCode) {
        // The request code only travels as the "extra_type" extra; navigation() is called without
        // an activity, so the screen is not started for a result.
        RouterManager.buildSlidePostcard("/module_common/web/TransparentHtmlActivity")
            .withString("url", url)
            .withInt("extra_type", requestCode)
            .navigation();
    }

    public static void openBlacklist() {
        RouterManager.buildSlidePostcard("/module_mine/BlacklistActivity").navigation();
    }

    public static void openBasicClickRegister(String loginToken, String registerToken) {
        // loginToken goes under the stage-token key and registerToken under the temp-token key;
        // swapping the arguments swaps the meaning on the other side.
        RouterManager.buildSlidePostcard("/module_login/register/BasicClickRegisterActivity")
            .withString("login_stage_token", loginToken)
            .withString("login_temp_token", registerToken)
            .navigation();
    }

    public static void openPhoneAuthenticationWithPhone(String phone, int source) {
        RouterManager.buildSlidePostcard("/module_mine/PhoneAuthenticationActivity")
            .withString("auth_phone", phone)
            .withInt("source", source)
            .navigation();
    }

    public static void openWebkit(String safeUrl) {
        RouterManager.buildSlidePostcard("/module_common/web/BaseWebkitActivity")
            .withString("url", safeUrl)
            .navigation();
    }

    public static void openVideoRecordPreview(String path) {
        RouterManager.buildSlidePostcard("/module_mine/VideoRecordPreviewPageActivity")
            .withString("video_record_path", path)
            .navigation();
    }

    public static void openLive(Activity activity, long userId, int source) {
        // Fixes the room type at 1 before handing off to the provider.
        openLiveProvider(activity, userId, 1, source);
    }

    public static void openMateConditionEdit(int source) {
        RouterManager.buildSlidePostcard("/module_mine/MateConditionEditActivity")
            .withInt("source", source).navigation();
    }

    public static void openLiveProvider(Activity activity, long userId, int roomType, int source) {
        // The provider is looked up on every call; when the route resolves to nothing, the call
        // returns silently and shows no error.
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.openLiveRoom(activity, userId, roomType, source);
        }
    }

    public static void openIdCardAuthentication(int source) {
        RouterManager.buildSlidePostcard("/module_mine/IdCardAuthenticationActivity")
            .withInt("source", source).navigation();
    }

    public static void openLiveRoom(long userId, int source) {
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            // Calls followLive on the provider, not openLiveRoom, and needs no activity.
            liveProvider.followLive(userId, source);
        }
    }


    public static void openLiveWithMode(Activity activity, long sessionId, int mode, int source) {
        // A mode of 0 becomes 2 before entering the room, so openLiveWithMode(a, 9, 0, 4) reaches
        // enterLiveRoomFromActivity(a, 9, 2, 4); every other mode passes through unchanged.
        if (mode == 0) mode = 2;
        ILiveProvider liveProvider = (ILiveProvider) RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (liveProvider != null) {
            liveProvider.enterLiveRoomFromActivity(activity, sessionId, mode, source);
        }
    }

    public static void openOtherProfile(long userID, String sid, String fromHistory, int source) {
        // Supplies anchor ID 0.
        openOtherProfileFull(userID, sid, fromHistory, 0, source);
    }

    public static void openOtherProfileFull(long userID, String sid, String fromHistory, long anchorID, int source) {
        // Every profile helper ends here: the history string goes under "data" and the sid under
        // "user_sid".
        RouterManager.buildSlidePostcard("/module_recommend/OtherProfileActivity")
            .withLong("user_id", userID)
            .withString("data", fromHistory)
            .withInt("source", source)
            .withLong("anchorId", anchorID)
            .withString("user_sid", sid)
            .navigation();
    }

    public static void openOtherProfileWithAnchor(long userID, String sid, long anchorID, int source) {
        openOtherProfileFull(userID, sid, null, anchorID, source);
    }

    public static void openOtherProfileSimple(long userID, String userSid, int source) {
        // Chains through openOtherProfile into openOtherProfileFull, with null history and anchor
        // 0.
        openOtherProfile(userID, userSid, null, source);
    }

    public static void openUploadAvatar(boolean isUploadBgService) {
        RouterManager.buildSlidePostcard("/module_common/upload/UploadAvatarActivity")
            .withBoolean("is_upload_bg_service", isUploadBgService).navigation();
    }

    public static void openP2PChatSystem(long userID, int source, String heartUrl, String nickname) {
        // Same route and extras as openP2PChat, plus is_system set to true.
        RouterManager.buildSlidePostcard("/module_message/message/P2PChatActivity")
            .withLong("user_id", userID)
            .withString("avatar_url", heartUrl)
            .withString("nickname", nickname)
            .withInt("source", source)
            .withBoolean("is_system", true)
            .navigation();
    }

    public static void openGroupProfile(String groupId, int source) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupProfileActivity")
            .withString("group_id", groupId)
            .withInt("source", source)
            .navigation();
    }

    public static void openHtml(String data) {
        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", data).navigation();
    }

    public static void openGroupProfileEdit(String groupId) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupProfileEditActivity").withString("group_id", groupId).navigation();
    }

    public static void openVideoAuth(int source, int status, String hintContent, String back) {
        // hintContent is stored under the case URL key and back under the case preview image key.
        RouterManager.buildSlidePostcard("/module_mine/VideoAuthActivity")
            .withString("video_auth_case_url", hintContent)
            .withString("video_auth_case_preview_img_url", back)
            .withInt("video_auth_status", status)
            .withInt("source", source)
            .navigation();
    }

    public static void openRegisterUploadAvatar(boolean isUploadBgService) {
        RouterManager.buildSlidePostcard("/module_login/register/RegisterUploadAvatarActivity")
            .withBoolean("is_upload_bg_service", isUploadBgService).navigation();
    }


    public static void openPayRoseWithSource(PayExtSource extSource) {
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if(appProvider != null){
            // Returns without opening only when the provider exists and reports debug mode; a
            // missing provider does not stop the pay screen.
            if (appProvider.isDebugMode())
                return;
        }

        RouterManager.buildSlidePostcard("/module_mine/pay/PayRoseActivity")
                .withInt("source", OrderSource.sourceCode)
                .withSerializable("extra_source", extSource)
                .navigation();
    }

    public static void openMatchMakerConsult(long userId, int source) {
        RouterManager.buildSlidePostcard("/module_live/MatchMakerConsultDetailActivity")
            .withLong("userId", userId)
            .withInt("source", source).navigation();
    }

    public static void openNobleDefault(long anchorID) {
        // Opens the noble pay screen with tab 0.
        openPayNoble(anchorID, 0);
    }

    public static void openLiveSubTab(int type, int source) {
        RouterManager.buildSlidePostcard("/module_live/LiveSubTabActivity")
            .withInt("type", type).withInt("source", source).navigation();
    }

    public static void openPublish(ArrayList<String> photoInfoList, int type) {
        RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
            .withInt("type", type)
            .withStringArrayList("photo_info_list", photoInfoList).navigation();
    }

    /**
     * Same route as openPublish, but carries a topic ID and name in place of a photo list.
     */
    public static void openPublishTopic(long topicId, String topicName, int type) {
        RouterManager.buildSlidePostcard("/module_moment/moment/PublishActivity")
            .withInt("type", type)
            .withLong("topicId", topicId)
            .withString("topic_name", topicName).navigation();
    }

    public static void openOtherMoment(long userId, String nickname) {
        RouterManager.buildSlidePostcard("/module_momentmoment/OtherMomentActivity")
            .withLong("user_id", userId)
            .withString("nickname", nickname)
            .navigation();
    }

    public static void openP2PChat(long userID, int source, String heartUrl, String nickname) {
        RouterManager.buildSlidePostcard("/module_message/message/P2PChatActivity")
            .withLong("user_id", userID)
            .withString("avatar_url", heartUrl)
            .withString("nickname", nickname)
            .withInt("source", source)
            .navigation();
    }

    public static void openP2PChatDefaultSource(long userID, String heartUrl, String nickName) {
        // Goes through openP2PChatSystem with source 0, so this chat is opened with is_system set
        // to true.
        openP2PChatSystem(userID, 0, heartUrl, nickName);
    }

    public static void openPhotoPreviewStrings(int position, List<String> urls) {
        ArrayList<BasePhotoEntity> photoList = TransformString2PreviewEntity.toPreviewEntities(urls);
        // The list converted from the URL strings is sent whole.
        RouterManager.buildFadePostcard("/module_common/photoPreviewActivity")
            .withInt("current_position", position)
            .withSerializable("photo_info_list", photoList)
            .navigation();
    }

    /**
     * Same preview route as openPhotoPreviewStrings, but takes entities directly and also asks for
     * the delete button.
     */
    public static void openPhotoPreviewEntities(int position, ArrayList<BasePhotoEntity> attachments) {
        RouterManager.buildFadePostcard("/module_common/photoPreviewActivity")
            .withInt("current_position", position)
            .withSerializable("photo_info_list", attachments)
            .withBoolean("show_delete_button", true)
            .navigation();
    }

    public static void openGuardRankDefault(String receiveId, String receiveSid, int source) {
        // Supplies anchor ID 0.
        openGuardRank(receiveId, receiveSid, 0, source);
    }

    public static void openGuardRank(String receiveId, String receiveSid, long anchorId, int source) {
        Uri rank = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.GUARD_RANK));
        Uri.Builder builder = rank.buildUpon();
        // Uri.Builder encodes each value; for example, ids "a" and "b", source 3 and anchor 0
        // append receiveID=a&receiveSID=b&source=3&anchorID=0 to the guard-rank URL.
        builder.appendQueryParameter("receiveID", receiveId);
        builder.appendQueryParameter("receiveSID", receiveSid);
        builder.appendQueryParameter("source", String.valueOf(source));
        builder.appendQueryParameter("anchorID", String.valueOf(anchorId));

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", builder.toString())
            .navigation();
    }

    public static void openHnTrainingExam(int examType, int source) {
        RouterManager.buildSlidePostcard("/module_live/HnTrainingActivity")
            .withInt("examType", examType)
            .withInt("source", source)
            .navigation();
    }

    public static void openGroupChat(String groupId, int source, String name, String profilePhoto) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupChatActivity")
            .withString("group_id", groupId)
            .withString("introduction", profilePhoto)
            .withString("name", name)
            .withInt("source", source).navigation();
    }

    public static void openVideoAuthOrDefault(int authSource, int videoAuthStatus, String videoAuthCaseUrl, String casePreviewImgUrl) {
        // Status 1 opens the success screen with no extras; every other value, including the -1
        // from openVideoAuthWithSource, opens the auth screen with the given URLs.
        if (videoAuthStatus != 1) {
            openVideoAuth(authSource, videoAuthStatus, videoAuthCaseUrl, casePreviewImgUrl);
        } else {
            openVideoAuthSuccess();
        }
    }

    public static void openGroupMemberInvite(String profileId, Long createUserId) {
        RouterManager.buildSlidePostcard("/module_message/message/GroupMemberInviteActivity")
            .withString("group_id", profileId).withLong("owner_id", createUserId.longValue()).navigation();
    }

    public static void openReport(int reportType, long extId, String attachId) {
        Uri webUri = Uri.parse(WhiteListManager.getUrl(UrlKey.Key.REPORT));
        Uri.Builder builder = webUri.buildUpon();
        builder.appendQueryParameter("reportType", String.valueOf(reportType));
        builder.appendQueryParameter("targetId", String.valueOf(extId));
        // extraId is added only when attachId is neither null nor empty, while reportType and
        // targetId are always added; for example, (2, 100, null) appends just
        // reportType=2&targetId=100.
        if (!TextUtils.isEmpty(attachId)) {
            builder.appendQueryParameter("extraId", attachId);
        }

        RouterManager.buildSlidePostcard("/module_common/web/BaseHtmlActivity")
            .withString("url", builder.toString()).navigation();
    }

    public static void openAboutApp(int source) {
        RouterManager.buildSlidePostcard("/module_mine/AboutAppActivity")
            .withInt("source", source)
            .navigation();
    }

    public static void openAboutAppDefault() {
        // Opens the about screen with source 0.
        openAboutApp(0);
    }


}
