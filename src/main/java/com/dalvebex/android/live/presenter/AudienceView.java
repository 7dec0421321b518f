/*
 * View callbacks for the audience list: one receives a nullable list to display, the other carries
 * no data and signals a refresh.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.entity.LoyalAudience;
import com.talreren.base.frame.view.BaseView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 观众列表view
 *
 */
public interface AudienceView extends BaseView {

    /**
     * 显示观众列表
     */
    void showAudienceList(@Nullable List<LoyalAudience> audience);

    void onAudienceRefreshed();
}
