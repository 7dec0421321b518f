/*
 * Presenter for a group profile screen. It sends quit, load, update, dismiss and join requests for
 * the single groupId given at construction. Each request is bound to the view's lifecycle provider
 * through ZANetwork's request manager. Results come back through ZANetworkCallback overrides that
 * open or close a loading dialog and call view methods. An avatar upload goes through
 * MediaManager2 and, on success, calls updateGroupProfile with only the avatar set.
 */
package com.dalvebex.android.message.presenter;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider;
import com.dalvebex.android.common.media_manager.MediaManager2;
import com.dalvebex.android.common.media_manager.entity.Resource;
import com.dalvebex.android.common.media_manager.entity.UploadTask;
import com.dalvebex.android.common.media_manager.listener.UploadListener;
import com.dalvebex.android.message.api.MessageService;
import com.dalvebex.android.message.contract.IGroupProfileContract;
import com.dalvebex.android.message.im.db.session.GroupSessionListDBHelper;
import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

import org.greenrobot.eventbus.EventBus;

/**
 * 群简介
 */

public class GroupProfilePresenter implements IGroupProfileContract.IPresenter {

    /**
     * Supplies the context for loading dialogs and the lifecycle provider for every request.
     */
    private IGroupProfileContract.IView view;
    private MessageService messageService;
    /**
     * Set once in the constructor; every request in this class targets this group.
     */
    private String groupId;

    public GroupProfilePresenter(IGroupProfileContract.IView view, String groupId) {
        this.view = view;
        this.groupId = groupId;
        // Service created once here and shared by all request methods.
        messageService = ZANetwork.createService(MessageService.class);
    }

    /**
     * 退群
     */
    @Override
    public void quitGroup() {
        // Opens the loading dialog on start and dismisses it on cancel; every other outcome goes
        // to the base callback.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(messageService.quitGroup(this.groupId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingManager.showLoadingDialog(view.getContext());
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }

                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> entity) {
                        // The local session is deleted before the quit event is posted, and the
                        // view's showLoading is called last.
                        new GroupSessionListDBHelper().deleteSession(groupId);
                        //send quit group event.
                        EventBus.getDefault().post(new Events.QuitGroupChatEvent(groupId));
                        view.showLoading();
                    }
                });
    }

    @Override
    public void loadGroupProfile() {
        // No dialog is shown here; only onSuccess is overridden, and it passes the response data
        // straight to the view.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(messageService.getGroupProfile(this.groupId))
                .callback(new ZANetworkCallback<ZAResponse<GroupProfileBean>>() {

                    @Override
                    public void onSuccess(ZAResponse<GroupProfileBean> groupProfileEntityZAResponse) {
                        view.showGroupProfile(groupProfileEntityZAResponse.data);
                    }
                });
    }

    @Override
    public void updateGroupProfile(String groupName, String introduce, String groupAvatar, String workcityStr) {
        // Sends all four fields together with groupId; uploadGroupAvatar calls this with null for
        // name, introduction and work city and sets only the avatar.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(messageService.updateGroupProfile(groupId, groupName, introduce, groupAvatar, workcityStr))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingManager.showLoadingDialog(view.getContext());
                    }

                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> dataZAResponse) {
                        // The dialog opened in onStart is dismissed on success, in onError and in
                        // showErrorMessage.
                        view.hideLoading();
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the dialog opened in onStart is
                        // closed.
                        super.onError(e);
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }

                    @Override
                    public void showErrorMessage(String message, String content) {
                        super.showErrorMessage(message, content);
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }
                });
    }

    @Override
    public void joinGroup() {
        // The provider is looked up by route path; if none is found, the method returns without a
        // request or any feedback to the view.
        IMessageProvider provider = (IMessageProvider) RouterManager.getProvider("/module_message/provider/MessageProvider");
        if (provider != null) {
            // Joining is done by requesting the group's chat history; on success the view shows
            // its empty state.
            provider.requestChatHistory(groupId, view.getLifecycleProvider(), new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                @Override
                public void onStart() {
                    // These overrides do not call super, so only the dialog calls run on start and
                    // cancel.
                    LoadingManager.showLoadingDialog(view.getContext());
                }

                @Override
                public void onCancel() {
                    LoadingManager.dismissLoadingDialog(view.getContext());
                }

                @Override
                public void onSuccess(ZAResponse<ZAResponse.Data> dataZAResponse) {
                    view.showEmpty();
                }
            });
        }
    }

    /**
     * 上传群组头像
     *
     * @param filePath 头像文件路径
     */
    public void uploadGroupAvatar(final String filePath) {
        // The dialog opens before the upload is queued. A failed upload closes it, and a
        // successful one hands over to updateGroupProfile, whose callbacks close it.
        LoadingManager.showLoadingDialog(view.getContext());
        MediaManager2.getInstance().enqueueSinglePhoto(false, false, filePath);
        // The listener is set after the photo is enqueued but before processQueue is called.
        MediaManager2.getInstance().setListener(new UploadListener() {
            @Override
            public void onUploadStart(UploadTask uploadTask) {

            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, int status, String errMsg) {
                LoadingManager.dismissLoadingDialog(view.getContext());
            }

            @Override
            public void onUploadSuccess(UploadTask uploadTask) {
                // Looks up the uploaded resource by the same filePath that was enqueued and uses
                // its cos name as the new avatar value.
                Resource photoResource = uploadTask.getResource(filePath);
                updateGroupProfile(null, null, null, photoResource.getCosName());
            }
        });
        MediaManager2.getInstance().processQueue(false);
    }

    /**
     * 解散群
     */
    @Override
    public void dismissGroup() {
        // The dialog opened on start is closed on success, in showErrorMessage and in onError.
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(messageService.dismissGroup(this.groupId))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingManager.showLoadingDialog(view.getContext());
                    }


                    @Override
                    public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> dataZAResponse) {
                        LoadingManager.dismissLoadingDialog(view.getContext());
                        // Shows the msg carried in the response data as a toast, then asks the
                        // view to refresh the profile.
                        ToastUtils.showToast(BaseApplication.getAppContext(), dataZAResponse.data.msg);
                        view.onProfileRefresh();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMsg) {
                        super.showErrorMessage(errorCode, errorMsg);
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingManager.dismissLoadingDialog(view.getContext());
                    }
                });
    }
}
