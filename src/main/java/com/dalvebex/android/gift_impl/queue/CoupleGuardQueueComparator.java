/*
 * Orders GiftEffectParams by a rank read from gift.effect. compare casts both arguments, so
 * anything else throws ClassCastException. It then maps each effect code to a rank from 0 to 5 and
 * subtracts the two ranks, so lower ranks sort first in ascending order.
 */
package com.dalvebex.android.gift_impl.queue;

import java.util.Comparator;

public class CoupleGuardQueueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        GiftEffectParams params1 = (GiftEffectParams) o1;
        GiftEffectParams params2 = (GiftEffectParams) o2;
        return compareEffects(params1, params2);
    }

    /**
     * 比较礼物效果
     */
    public int compareEffects(GiftEffectParams params1, GiftEffectParams params2) {
        int effectPriority1 = effectPriority(params1);
        int effectPriority2 = effectPriority(params2);
        // Ranks lie in 0..5, so the difference can't overflow; e.g. -3 against -5 gives 3 - 1 = 2.
        return effectPriority1 - effectPriority2;
    }


    /**
     * 礼物优先级 高级 >  中级 > 初级
     */
    private int effectPriority(GiftEffectParams params) {
        final int LOWER = 0;
        final int PRIMARY = 1;
        final int MIDDLE = 2;
        final int HIGHER = 3;
        final int ROOM_ALL_HIGHER = 4;
        final int CUSTOM = 5;

        // Only codes -2 to -6 get a named rank; any other value falls through to LOWER. For
        // example, -6 ranks 5, above -2 at 4.
        switch (params.gift.effect) {
            case -2:
                return ROOM_ALL_HIGHER;
            case -3:
                return HIGHER;
            case -4:
                return MIDDLE;
            case -5:
                return PRIMARY;
            case -6:
                return CUSTOM;
        }

        return LOWER;
    }
}
