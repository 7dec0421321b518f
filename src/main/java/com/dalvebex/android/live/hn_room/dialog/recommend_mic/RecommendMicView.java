/*
 * View contract for a recommended-mic screen: load start, a nullable list of mics, and the info
 * for one mic.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecommendMicView {
    void showRecommendMics(@Nullable ArrayList<RecommendMicEntity.RecommendMic> micEntities);
    void showMicInfo(@NotNull RecommendMicInfoEntity info);
    void onLoadStart();
}
