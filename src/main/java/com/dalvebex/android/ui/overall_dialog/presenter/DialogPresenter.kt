/*
 * Sends statistics and feedback for overall dialogs. The instance method report turns a
 * DialogReportEntity into JSON inside a UseCase, and once that string arrives it posts it through
 * DialogService.feedback. The static reportDialogEvent needs no instance or service: it maps an
 * action code and a dialog entity onto one AccessPointReporter event.
 */
package com.dalvebex.android.ui.overall_dialog.presenter

import com.google.gson.Gson
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.framework.usercase.UseCase
import com.dalvebex.android.common.framework.usercase.UseCaseUtil
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.entity.BaseOverallDialogEntity
import com.dalvebex.android.entity.DialogReportEntity
import com.dalvebex.android.entity.ExclusiveInviteOverallDialogEntity
import com.dalvebex.android.entity.InviteOverallDialogEntity
import com.dalvebex.android.entity.SystemOverallDialogEntity
import com.dalvebex.android.ui.overall_dialog.api.DialogService
import com.talreren.network.ZANetwork

class DialogPresenter {

    /**
     * Created once per presenter and used only by report; reportDialogEvent does not touch it.
     */
    private val service: DialogService = ZANetwork.createService(DialogService::class.java)

    /**
     * Two steps: serialization happens in the UseCase, and the network call is made only from
     * onNext with the serialized string.
     */
    fun report(id: String, reportEntity: DialogReportEntity) {
        UseCaseUtil.createManager()
                .build(object : UseCase<String>() {
                    // The JSON string returned here is the result delivered to onNext below.
                    override fun exe(): String {
                        return Gson().toJson(reportEntity)
                    }
                })
                .subscribe(object : Callback<String>() {
                    override fun onNext(result: String) {
                        super.onNext(result)
                        // The null lifecycle provider leaves the request unbound to any screen,
                        // and the null callback means the feedback response is never examined.
                        ZANetwork.getRequestManager(null)
                                .request(service.feedback(id, result))
                                .callback(null)
                    }
                })
    }

    companion object {

        // 1 弹窗出现, 2 点击接受, 3 点击拒绝, 4 收到弹窗
        @JvmStatic
        fun reportDialogEvent(action: Int, baseEntity: BaseOverallDialogEntity) {
            // tabExt always has the form "anchorId-userId", chosen by the concrete entity type.
            // For example, an InviteOverallDialogEntity with micUserId 0, publicMicUserId 0 and
            // anchorId 7 gives "7-7".
            val tabId = baseEntity.id.toString()
            val tabExt = when (baseEntity) {
                is InviteOverallDialogEntity -> {
                    var micUserId = baseEntity.micUserId
                    // Fallback chain: micUserId, then publicMicUserId, then anchorId. Each step
                    // applies only while the value is still 0.
                    if (micUserId == 0L) {
                        micUserId = baseEntity.publicMicUserId
                    }
                    if (micUserId == 0L) {
                        micUserId = baseEntity.anchorId
                    }
                    baseEntity.anchorId.toString() + "-" + micUserId
                }
                is ExclusiveInviteOverallDialogEntity -> {
                    var micUserId = baseEntity.micUserId
                    if (micUserId == 0L) {
                        // With micUserId 0, fromUserId 5 and anchorId 7, the result is "7-5".
                        micUserId = baseEntity.fromUserId
                    }
                    baseEntity.anchorId.toString() + "-" + micUserId
                }
                is SystemOverallDialogEntity -> {
                    // No fallback here, so a userId of 0 gives "anchorId-0".
                    baseEntity.anchorId.toString() + "-" + baseEntity.userId
                }
                else -> {
                    "0-0"
                }
            }
            // Each call creates a new reporter, so events never share builder state.
            val report = AccessPointReporter.create()
                    .setResourceKey("interestingdate")
            // Only actions 1 to 4 set an access point and description. Any other value leaves both
            // unset, and the report below is still sent.
            when (action) {
                // 弹窗出现
                1 -> {
                    report.setAccessPoint(258)
                            .setAccessPointDesc("分发弹层弹出")
                }

                //点击接受
                2 -> {
                    report.setAccessPoint(259)
                            .setAccessPointDesc("分发弹层点击接受")
                }

                //点击拒绝
                3 -> {
                    report.setAccessPoint(260)
                            .setAccessPointDesc("分发弹层点击拒绝")
                }
                //收到弹窗
                4 -> {
                    report.setAccessPoint(400)
                            .setAccessPointDesc("收到分发弹层")
                }
            }
            // These extension fields and the report call run for every action, matched or not.
            report.setExtInt1(baseEntity.style)
                    .setExtInt2(baseEntity.site)
                    .setExtInt3(baseEntity.bizId)
                    .setExtString1(tabId)
                    .setExtString2(tabExt)
                    .report()
        }
    }
}
