/*
 * Maps an int gender to Chinese labels, codes and drawables. Every isFemale check treats only 1 as
 * female, so any other value gets the male text.
 */
package com.dalvebex.android.common.utils;

import com.dalvebex.android.common.R;

public class GenderUtils {
    public static String getPronoun(int gender){
        return isFemale(gender)?"她":"他";
    }

    public static String getGenderName(int gender){
        return isFemale(gender)?"女":"男";
    }

    public static String getMatchmakerTitle(int gender){
        return isFemale(gender)?"红娘":"月老";
    }

    /**
     * Inverts the input: 1 becomes 0, and every other value becomes 1.
     */
    public static int getGenderCode(int gender){
        return isFemale(gender)?0:1;
    }

    public static boolean isFemale(int gender){
        return gender==1;
    }

    /**
     * Tests for 0 rather than negating isFemale, so a value such as 2 is neither female nor
     * matchmaker-male.
     */
    public static boolean isMatchmakerMale(int gender) {
        return gender == 0;
    }

    public static int getMatchmakerIcon(int from, int gender) {
        if (from == 3 || from == 4) {
            return GenderUtils.isMatchmakerMale(gender) ? R.drawable.icon_trump_card_yuelao : R.drawable.icon_trump_card_hongniang;
        } else if (from == 1 || from == 2) {
            return GenderUtils.isMatchmakerMale(gender) ? R.drawable.icon_yuelao : R.drawable.icon_hongniang;
        }
        return 0;
    }
}
