/*
 * Presenter for creating a group chat that runs two independent flows and reports back through
 * ICreateGroupContract.IView. uploadImage shows a loading indicator and then runs a UseCase not
 * subscribed on the main thread. The UseCase queues a single photo with MediaManager2 and listens
 * for the upload result, hiding the indicator and showing a toast on success, or on failure when
 * the message is non-empty. createGroup sends the group fields through MessageService with a
 * request manager tied to the view's lifecycle provider. It shows a loading dialog on start and
 * hides it in every outcome callback.
 */
package com.dalvebex.android.message.contract

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.usercase.UseCase
import com.dalvebex.android.common.framework.usercase.UseCaseUtil
import com.dalvebex.android.common.media_manager.MediaManager2
import com.dalvebex.android.common.media_manager.entity.UploadTask
import com.dalvebex.android.common.media_manager.listener.UploadListener
import com.dalvebex.android.message.R
import com.dalvebex.android.message.api.MessageService
import com.dalvebex.android.message.model.bean.CreateGroupEntity
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

/**
 * 创建群聊
 */
class CreateGroupPresenter(
    private val mView: ICreateGroupContract.IView
) : ICreateGroupContract.IPresenter {

    /**
     * Created by ZANetwork on first access, which happens only in createGroup.
     */
    private val mService: MessageService by lazy { ZANetwork.createService(MessageService::class.java) }

    override fun uploadImage(path: String) {
        // Hidden again in onUploadFailed and onUploadSuccess; onUploadStart leaves it showing.
        LoadingManager.showLoading(mView.getContext(), R.string.uploading)
        // The use case manager is tied to the view's lifecycle provider.
        val manager = UseCaseUtil.createManagerFor(mView.getLifecycleProvider())

        // The built use case is set not to subscribe on the main thread and is subscribed with a
        // null argument.
        manager.build(object : UseCase<Unit>() {
            override fun exe() {
                // Shadows the outer manager and refers to the MediaManager2 singleton. The photo
                // is enqueued, then the listener is set, and only then is processQueue called.
                val manager = MediaManager2.getInstance()
                manager.enqueueSinglePhoto(false, false, path)
                manager.setListener(object : UploadListener {
                    override fun onUploadStart(task: UploadTask?) {
                    }

                    override fun onUploadFailed(
                        task: UploadTask?,
                        errorCode: Int,
                        errorMessage: String?
                    ) {
                        LoadingManager.hideLoading(mView.getContext())
                        // A null or empty message still hides the loading indicator but shows no
                        // toast.
                        if (!errorMessage.isNullOrEmpty()) {
                            ToastUtils.showToast(
                                BaseApplication.getAppContext(),
                                errorMessage
                            )
                        }
                    }

                    override fun onUploadSuccess(task: UploadTask) {
                        // Looks up the uploaded resource by the same path that was enqueued.
                        val resource = task.getResource(path)
                        val cosName = resource.cosName
                        mView.onCreateGroupFail(cosName)
                        LoadingManager.hideLoading(mView.getContext())
                        ToastUtils.showToast(
                            BaseApplication.getAppContext(),
                            R.string.upload_success
                        )
                    }
                })
                manager.processQueue(false)
            }
        }).setSubscribeOnMain(false).subscribe(null)
    }

    override fun createGroup(
        groupAvatar: String, groupName: String, introduce: String,
        matchId: Int, type: Int
    ) {
        // The request is bound to the view's lifecycle provider.
        ZANetwork.getRequestManager(mView.getLifecycleProvider())
            .request(mService.createGroup(groupAvatar, groupName, introduce, matchId, type))
            .callback(object : ZANetworkCallback<ZAResponse<CreateGroupEntity>>() {
                override fun onStart() {
                    super.onStart()
                    // The loading dialog shown here is hidden again in onSuccess, showErrorMessage
                    // and onError.
                    LoadingManager.showLoadingDialog(mView.getContext(), true)
                }

                override fun onSuccess(response: ZAResponse<CreateGroupEntity>) {
                    LoadingManager.hideLoading(mView.getContext())
                    ToastUtils.showToast(
                        BaseApplication.getAppContext(),
                        R.string.create_group_success
                    )
                    mView.onCreateGroupSuccess(response.data)
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    // Loading is hidden before the base class shows the error message.
                    LoadingManager.hideLoading(mView.getContext())
                    super.showErrorMessage(errorCode, errorMessage)
                    mView.onCreateGroupStart()
                }

                override fun onError(throwable: Throwable?) {
                    // The base error handling runs first, then the loading dialog is hidden.
                    super.onError(throwable)
                    LoadingManager.hideLoading(mView.getContext())
                }
            })
    }
}
