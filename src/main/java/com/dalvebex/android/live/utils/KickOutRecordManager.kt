/*
 * Keeps an in-memory list of the current user's kick-out records and answers whether a given
 * anchor's room may be entered. fetchKickOutRecords must complete successfully before canEnterRoom
 * can block anything; until then the list is null and every room is allowed.
 */
package com.dalvebex.android.live.utils

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.ResultEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.KickOutRecord
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork
import kotlin.jvm.JvmStatic

object KickOutRecordManager {

    private var kickOutRecords: ArrayList<KickOutRecord>? = null

    private val mService by lazy {
        ZANetwork.createService(KickOutRecordService::class.java)
    }

    @JvmStatic
    fun fetchKickOutRecords() {
        // Each successful fetch replaces the whole list, and this request manager is not tied to
        // any lifecycle.
        ZANetwork.getRequestManager()
            .request(mService.getKickOutRecords(AccountManager.getInstance().userId))
            .callback(object :
                ZANetworkCallback<ZAResponse<ResultEntity<KickOutRecord>>>() {
                override fun onSuccess(response: ZAResponse<ResultEntity<KickOutRecord>>) {
                    kickOutRecords = response.data.list
                }
            })
    }

    @JvmStatic
    fun canEnterRoom(anchorId: Long): Boolean {
        // Only the first record for the anchor is checked. For example, a record whose time is
        // 60000 ms after now yields false and shows the toast; once the clock passes that time, it
        // yields true.
        var canEnter = true
        kickOutRecords?.let {
            for (record in it) {
                if (record.anchorId == anchorId) {
                    canEnter = System.currentTimeMillis() >= record.time
                    if (!canEnter) {
                        ToastUtils.showToast(
                            BaseApplication.getAppContext(),
                            R.string.kicked_out_cant_enter
                        )
                    }
                    break
                }
            }
        }
        return canEnter
    }

}
