/*
 * Orders gift entries so that gifts from other users come before the local user's own. The result
 * is positive when only lhs is local, negative when only rhs is local, and 0 in every other case.
 */
package com.dalvebex.android.gift_impl.queue;

import java.util.Comparator;

/**
 * 按是否为本地用户自己发送的礼物区分排序
 *
 */
public class GiftQueueComparator implements Comparator<GiftEffectParams> {

    @Override
    public int compare(GiftEffectParams lhs, GiftEffectParams rhs) {
        if (lhs.isLocal && rhs.isLocal) {
            return 0;
        } else if (lhs.isLocal) {
            return 1;
        } else if (rhs.isLocal) {
            return -1;
        }
        return 0;
    }

}
