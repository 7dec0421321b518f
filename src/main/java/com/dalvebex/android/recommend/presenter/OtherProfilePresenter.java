/*
 * Connects the other-user profile screen to the network and to OtherProfileModel. Each load method
 * sends one request tied to the view's lifecycle provider and hands a successful response to the
 * matching model setter, which rebuilds the section list. The method then tells the view which
 * content to refresh, and the view reads the result through getItems. Message actions go through a
 * message provider looked up by router path. Two switch methods translate the screen's access type
 * into the codes sent with requests and messages.
 */
package com.dalvebex.android.recommend.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.recommend.api.OtherProfileService;
import com.dalvebex.android.recommend.contract.IOtherProfileContract;
import com.dalvebex.android.recommend.entity.GetJoinedGroupsVo;
import com.dalvebex.android.recommend.entity.GetObjectMomentsVo;
import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.PersonalInfoEntity;
import com.dalvebex.android.recommend.entity.ProfileEntity;
import com.dalvebex.android.recommend.entity.ProfileUserReceiveList;
import com.dalvebex.android.recommend.entity.TopReceiverInfos;
import com.dalvebex.android.recommend.model.OtherProfileModel;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OtherProfilePresenter implements IOtherProfileContract.IPresenter {

    public IOtherProfileContract.IView view;
    /**
     * Created in the constructor and never replaced, so the list returned by getItems stays the
     * same instance across loads.
     */
    public IOtherProfileContract.IModel model;
    public OtherProfileService service;

    public OtherProfilePresenter(Context context, IOtherProfileContract.IView view, long objectId) {
        this.view = view;
        model = new OtherProfileModel(objectId);
        service = ZANetwork.createService(OtherProfileService.class);
    }

    public ObjectProfileVo getObjectProfile() {
        return model.getObjectProfile();
    }

    /**
     * Delegates to clearData, which zeroes the header's live type and rebuilds the list. The view
     * is not notified here.
     */
    public void resetProfileHead() {
        if (model != null) {
            model.clearData();
        }
    }

    /**
     * 加载他人资料
     * @param objectId
     * @param accessType
     */
    public void loadObjectProfile(String objectId, int accessType) {
        // accessType is translated with toAccessType before sending. For example, 21 becomes 4,
        // and an unlisted value such as 12 becomes 0.
        Observable<ZAResponse<ObjectProfileVo>> objectProfileService = service.getObjectProfile(objectId,toAccessType(accessType));
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(objectProfileService)
                .callback(new ZANetworkCallback<ZAResponse<ObjectProfileVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ObjectProfileVo> response) {
                        // The model rebuilds its sections before the view is told to refresh, so
                        // the view reads the new list. A null data field leaves the previous
                        // sections in place.
                        model.setObjectProfile(response.data);
                        view.showGroupsContent();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        LogUtils.debug("onBusinessError errorCode =" + errorCode + ",errorMessage =" + errorMessage);
                        // Business errors and transport failures both end in showProfileContent,
                        // after logging or the base callback's handling.
                        view.showProfileContent();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showProfileContent();
                    }
                });
    }

    /**
     * 加载自己资料
     */
    public void loadMyProfile() {
        // Same flow as loadObjectProfile, but without an id or an access type.
        Observable<ZAResponse<ObjectProfileVo>> myProfileService = service.getMyProfile();
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(myProfileService)
                .callback(new ZANetworkCallback<ZAResponse<ObjectProfileVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ObjectProfileVo> response) {
                        model.setObjectProfile(response.data);
                        view.showGroupsContent();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        LogUtils.debug("onBusinessError errorCode =" + errorCode + ",errorMessage =" + errorMessage);
                        view.showProfileContent();

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showProfileContent();
                    }
                });
    }


    public void loadUserReceiveList(String objectId) {
        Observable<ZAResponse<ProfileUserReceiveList>> profileUserReceiveListService = service.userReceiveList(objectId);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(profileUserReceiveListService)
                .callback(new ZANetworkCallback<ZAResponse<ProfileUserReceiveList>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ProfileUserReceiveList> response) {
                        // setUserReceiveList replaces null or empty data with a placeholder, so
                        // the section still appears after an empty successful reply.
                        model.setUserReceiveList(response.data);
                        view.showReceiverContent();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        // Failures here are only logged or passed to the base callback. The model
                        // keeps its previous list and the view is not refreshed.
                        LogUtils.debug("onBusinessError errorCode =" + errorCode + ",errorMessage =" + errorMessage);

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    public void inviteFillProfile(long userId) {
        // Only onSuccess is overridden, so failures fall back to ZANetworkCallback's default
        // handling.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.inviteOtherFillProfile(userId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> data) {
                        if (data.data != null) {
                            // The server's message is shown only when the response carries data.
                            ToastUtils.showToast(view.getContext(), data.data.msg);
                        }
                        if (model == null) return;
                        PersonalInfoEntity personalInfoEntity = model.getPersonalInfo();
                        if (personalInfoEntity == null) return;
                        // The status is written straight into the PersonalInfoEntity already in
                        // the item list, so no rebuild is needed before the view refreshes.
                        // Nothing changes when the profile has no personal info section.
                        personalInfoEntity.setFillInfoStatus(2);
                        view.showReceiverContent();
                    }
                });
    }

    public List<ProfileEntity> getItems() {
        // Returns the model's live list, which every model setter clears and refills.
        return model.getProfiles();
    }

    public void loadJoinedGroups(int userId, int cnt, String version) {
        // The id, count and version are forwarded unchanged.
        Observable<ZAResponse<GetJoinedGroupsVo>> getJoinedGroupsService = service.getJoinedGroups(userId,cnt,version);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(getJoinedGroupsService)
                .callback(new ZANetworkCallback<ZAResponse<GetJoinedGroupsVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<GetJoinedGroupsVo> response) {
                        model.setJoinedGroups(response.data);
                        view.showReceiverContent();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        LogUtils.debug("onBusinessError errorCode =" + errorCode + ",errorMessage =" + errorMessage);

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * 获取他人动态
     * @param objectId
     * @param curPage
     * @param pageCount
     */
    public void loadObjectMoments(String objectId, int curPage, int pageCount) {
        // The filter string is sent as is with every moments request.
        String momentsFilter = "1,2,3";
        Observable<ZAResponse<GetObjectMomentsVo>> objectMomentsService = service.getObjectMoments(objectId, curPage, pageCount, momentsFilter);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(objectMomentsService)
                .callback(new ZANetworkCallback<ZAResponse<GetObjectMomentsVo>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<GetObjectMomentsVo> response) {
                        // The model keeps moments only when they contain photos, and rebuildItems
                        // hides them on the current account's own profile.
                        model.setObjectMoments(response.data);
                        view.showReceiverContent();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        LogUtils.debug("onBusinessError errorCode =" + errorCode + ",errorMessage =" + errorMessage);
                        // Unlike the other loaders, business errors here are passed to
                        // view.onError with their code and message.
                        view.onError(errorCode,errorMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Transport failures are logged before the base handling runs. The view is
                        // not notified.
                        LogUtils.logException(t);
                        super.onError(t);
                    }
                });
    }

    /**
     * 发送指定类型的消息
     * @param objectId
     * @param messageType
     * @param pmId
     * @param accessType
     */
    public void sendMessageWithType(long objectId, int messageType, long pmId, int accessType) {
        // The provider comes from the router and can be null. In that case nothing is sent and no
        // callback runs.
        IMessageProvider messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        if (messageProvider != null) {
            // The fixed 1, the mapped view type and the raw accessType all go to the provider. For
            // accessType 5 the view type is 12, for 10 it is 8, and for any other value it is 7.
            // Success only triggers view.showLoading.
            messageProvider.sendMessage(objectId,messageType,pmId,1,toViewType(accessType),accessType,view.getLifecycleProvider(),new ZANetworkCallback<ZAResponse<ZAResponse.Data>>(){
                @Override
                public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> data) {
                    view.showLoading();
                }
            });
        }
    }

    public void sendQuickMessage(long objectId, int pmId) {
        IMessageProvider messageProvider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        if (messageProvider != null) {
            // Calls the provider's deleteMessage with objectId and the fixed arguments 1 and null.
            // On success the view shows its moments content.
            messageProvider.deleteMessage(objectId, 1, null, new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                @Override
                public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> data) {
                    view.showMomentsContent();
                }
            });
        }
    }

    /**
     * 获取他人排行榜
     * @param objectId
     */
    public void loadGiftSendRank(String objectId) {
        // A successful response goes to setTopReceiverInfos, which drops a ranking with an empty
        // list. Only onSuccess is overridden here.
        Observable<ZAResponse<TopReceiverInfos>> giftSendRankService = service.getGiftSendRank(objectId);
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(giftSendRankService)
                .callback(new ZANetworkCallback<ZAResponse<TopReceiverInfos>>() {
                    @Override
                    public void onSuccess(@NonNull ZAResponse<TopReceiverInfos> data) {
                        model.setTopReceiverInfos(data.data);
                        view.showReceiverContent();
                    }
                });
    }

    public void updateProfile(ObjectProfileVo objectProfileVo) {
        // Rebuilds the model from a profile already at hand, with no request and no view
        // notification, so the caller must refresh the view.
        model.setObjectProfile(objectProfileVo);
    }

    /**
     * Maps the screen's access type to the code sent with getObjectProfile, and several inputs
     * share one output. For example, 3, 4, 6, 7, 11, 15, 16 and 20 all give 5, while any value not
     * listed, including 0 and negatives, gives 0.
     */
    public final int toAccessType(int accessType) {
        switch (accessType) {
            case 1: return 3;
            case 2:
            case 21: return 4;
            case 3:
            case 4:
            case 6:
            case 7:
            case 11:
            case 15:
            case 16:
            case 20: return 5;
            case 5: return 2;
            case 8:
            case 9:
            case 14: return 6;
            case 10: return 1;
            case 13: return 7;
            case 18: return 8;
            case 19: return 9;
            default: return 0;
        }
    }

    /**
     * Only 5 and 10 get their own results, 12 and 8. Every listed case and the default return 7.
     */
    public final int toViewType(int accessType){
        switch (accessType){
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:return 7;
            case 5:return 12;
            case 10:return 8;
            default:return 7;
        }
    }

}
