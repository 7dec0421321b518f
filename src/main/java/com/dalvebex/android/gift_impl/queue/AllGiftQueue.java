/*
 * Routes each incoming gift effect to up to four queues: big effects, small effects, seat effects
 * and marquee, all built over the same GiftEffectLayout2. offerEffect reads the gift's effect code
 * and the params to decide, and one offer may reach more than one queue, since seat gifts also
 * fall through to the big and small checks. The seat queue exists only when a SeatFinder is given.
 * setArEnabled and updatePersistAR forward to the big queue, and after release every queue field
 * is null, so later offers reach no queue.
 */
package com.dalvebex.android.gift_impl.queue;

import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.util.GiftSeat;
import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.dalvebex.android.gift_impl.util.SeatFinder;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;

import java.util.List;

/**
 * 聚合礼物队列
 */
public class AllGiftQueue {

    /** 大礼物队列 */
    public BigGiftQueue bigGiftQueue;

    /** 小礼物队列 */
    public SmallGiftQueue smallGiftQueue;

    public SeatGiftQueue seatGiftQueue;

    public BigGiftQueue marqueeGiftQueue;

    /** 是否开启AR礼物效果 */
    public boolean arEnabled;

    /**
     * layout must be non-null, because the small queue always reads its sub-layout from it; finder
     * may be null. The marquee queue reuses the BigGiftQueue class but orders entries with
     * MarqueeQueueComparator instead of GiftQueueComparator.
     */
    public AllGiftQueue(GiftEffectLayout2 layout, SeatFinder finder) {
        bigGiftQueue = new BigGiftQueue(layout);
        bigGiftQueue.setComparator(new GiftQueueComparator());

        if (finder != null) {
            seatGiftQueue = new SeatGiftQueue(layout.getSeatGiftLayout(), finder);
            seatGiftQueue.setComparator(new GiftQueueComparator());
        }


        smallGiftQueue = new SmallGiftQueue(layout.getSmallGiftLayout());
        smallGiftQueue.setComparator(new GiftQueueComparator());

        marqueeGiftQueue = new BigGiftQueue(layout);
        marqueeGiftQueue.setComparator(new MarqueeQueueComparator());
    }

    /**
     * 是否开启AR礼物效果
     */
    public void setArEnabled(boolean enabled) {
        // Kept here for the bundle-gift check in offerEffect and pushed to the big queue, which
        // uses it to choose AR playback.
        this.arEnabled = enabled;

        if (bigGiftQueue != null) {
            bigGiftQueue.setArEnabled(enabled);
        }
    }

    public void offerEffect(GiftEffectParams giftParams) {
        Gift gift = giftParams.gift;
        // Effect -3 is marquee-only: it is queued only when both marquee and coordinates are set,
        // and it returns before the other queues either way.
        if (gift.effect == -3) {
            if (giftParams.marquee != null && giftParams.coordinates != null) {
                // signType 为 1 的跑马灯进入大礼物队列
                if (giftParams.isFtr && giftParams.marquee.signType == 1) {
                    if (bigGiftQueue != null) {
                        bigGiftQueue.offer(giftParams);
                    }
                } else {
                    // Any other -3 entry, including signType 1 with isFtr false, goes to the
                    // marquee queue.
                    if (marqueeGiftQueue != null) {
                        marqueeGiftQueue.offer(giftParams);
                    }
                }
                DataSystem.createBuilder("gift")
                        .log("offer-" + "GiftEffectParams=" + giftParams.toString());
            }
            return;
        }
        // 直接放到跑马灯队列
        if (gift.effect == -2) {
            if (marqueeGiftQueue != null) {
                marqueeGiftQueue.offer(giftParams);
            }
            return;
        }

        // 座位礼物队列
        if (gift.effect == 14 || gift.effect == 15) {
            // Unlike -2 and -3 there is no return here, so a seat gift can also land in the big
            // and small queues below.
            if (seatGiftQueue != null) {
                seatGiftQueue.offer(giftParams);
            }
            DataSystem.createBuilder("gift")
                    .log("offer-" + "GiftEffectParams=" + giftParams.toString());
        }

        // 是否大礼物特效
        boolean hasBigGift = false;
        // Params not flagged as effect gifts never reach the big queue.
        if (giftParams.isEffectGift) {
            // 打包礼物特殊处理
            if (GiftUtils.isBundleGift(gift)) {
                // Bundle gifts play only as AR: arEffectScope 1 shows to everyone and 2 only when
                // the current user is the receiver, and in both cases arEnabled must be true; e.g.
                // scope 2 with AR on but another receiver gives no big effect.
                boolean showAllFaceEffect = false;
                boolean showSelfFaceEffect = false;
                if (gift.arEffectScope == 1) {
                    showAllFaceEffect = true;
                }
                if (arEnabled && gift.arEffectScope == 2 && giftParams.receiverId == AccountManager.getInstance().getUserId()) {
                    showSelfFaceEffect = true;
                }

                // 开启 AR 礼物特效，并且 全麦用户可见或自己可见，才播放
                hasBigGift = arEnabled && (showAllFaceEffect || showSelfFaceEffect);
            } else if (gift.effect == 11 || gift.effect == 13) {

                // 特效位置在 1～4 之间才播放大礼物特效
                int usingValue = gift.effectPostion;
                hasBigGift = usingValue > 0 && usingValue <= 4;
            } else {
                hasBigGift = true;
            }
        }

        if (bigGiftQueue != null && hasBigGift) {
            bigGiftQueue.offer(giftParams);
            // Only effect codes 6 and above are logged when queued here.
            if (gift.effect >= 6) {
                DataSystem.createBuilder("gift")
                        .log("offer-" + "GiftEffectParams=" + giftParams.toString());
            }
        }

        // 是否小礼物特效
        boolean hasSmallGift = giftParams.isFtr
                && gift.marquee >= 1
                && gift.marquee <= 3
                && GiftUtils.hasGiftIds(giftParams);

        // Small effects need the FTR flag, a marquee level from 1 to 3 and gift ids in the params,
        // and they use enqueue rather than offer; the decision is independent of the big-queue
        // one, so one gift can appear in both.
        if (smallGiftQueue != null && hasSmallGift) {
            smallGiftQueue.enqueue(giftParams);
        }
    }

    /** 更新座位礼物队列 */
    public void updateSeats(List<GiftSeat> seats) {
        // Does nothing when the queue was never created (no SeatFinder) or after release.
        if (seatGiftQueue != null)
            seatGiftQueue.removeUnseatedGifts(seats);
    }

    /**
     * Forwarded only to the big queue, which keeps the persistent AR files.
     */
    public void updatePersistAR(long version, List<String> effectFileUrls) {
        if (bigGiftQueue != null) {
            bigGiftQueue.updatePersistAR(version, effectFileUrls);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Each queue is released and then nulled, so a second call to release does nothing.
        if (bigGiftQueue != null) {
            bigGiftQueue.release();
            bigGiftQueue = null;
        }
        if (smallGiftQueue != null) {
            smallGiftQueue.release();
            smallGiftQueue = null;
        }
        if (seatGiftQueue != null) {
            seatGiftQueue.release();
            seatGiftQueue = null;
        }
        if (marqueeGiftQueue != null) {
            marqueeGiftQueue.release();
            marqueeGiftQueue = null;
        }
    }

}
