/*
 * Converts the untyped results array of a parallel combine into an array of send responses of the
 * same length, keeping positions, so any element that is not a ZAResponse becomes null.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import io.reactivex.functions.Function

internal class SendToAllParallelMapper : Function<Array<Any?>, Array<ZAResponse<SendGiftResult?>?>> {

    override fun apply(objects: Array<Any?>): Array<ZAResponse<SendGiftResult?>?> {
        val responses: Array<ZAResponse<SendGiftResult?>?> = arrayOfNulls(objects.size)
        for (i in objects.indices) {
            responses[i] = (objects[i] as? ZAResponse<SendGiftResult?>)
        }
        return responses
    }
}
