/*
 * Live-room footer that adds a more button, a first-use red dot on the gift icon and gift-panel
 * opening on top of BaseFooter. refreshIcons derives record-screen, gift and outer-gift visibility
 * from the static LiveType state. It also updates the outer gift icon and posts a tip check when
 * the record entrance applies. setRecordScreenEntrance feeds the record switch into that
 * computation.
 */
package com.dalvebex.android.live.footer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.gift.LiveGiftManager;
import com.dalvebex.android.live.utils.LiveTipManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.lib.image.loader.ZAImageLoader;

public abstract class BaseLiveFooter extends BaseFooter<LiveCallback> {

    public ImageView moreView;
    /**
     * Set by setRecordScreenEntrance, and combined with the live type in refreshIcons.
     */
    public boolean recordScreenEnabled;
    public boolean recordEntranceShown = false;

    public boolean giftEntranceShown = false;

    /**
     * Updated only while a live user is configured; otherwise it keeps its last value.
     */
    public boolean outerGiftEnabled;

    public BaseLiveFooter(Context context) {
        this(context, null);
    }

    public BaseLiveFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        moreView = findViewById(R.id.iv_more);
        moreView.setOnClickListener(this);

        // The flag defaults to true, so the dot shows until openGiftPanel first stores false.
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "is_not_click_gift_button",
                true)) {
            showGiftRedDot(0);
        }
    }

    @Override
    public void openGiftPanel() {
        // Tells the callback who should receive gifts before the dot and preference are reset.
        notifyGiftPanel();
        giftRedDot.setVisibility(View.GONE);
        onGiftReset();
        PreferenceUtil.putValue(BaseApplication.getAppContext(), "is_not_click_gift_button", false);

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(67)
                .setAccessPointDesc("直播间-礼物按钮点击")
                .setExtInt1(9)
                .setExtInt2(LiveType.liveType)
                .report();
    }

    public void notifyGiftPanel() {
        if (callback != null) {
            callback.setGiftReceiver(LiveGiftManager.findTargetUser());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the comment, gift and share ids; only the more button is handled
        // here.
        super.onClick(v);
        if (v.getId() == R.id.iv_more) {
            onMoreClicked();
        }
    }

    @Override
    public boolean isDanmuEnabled() {
        return true;
    }

    @Override
    public void onInputShown() {

    }

    public final void onMoreClicked() {

    }

    public final void onGiftReset() {

    }

    @Override
    @CallSuper
    public void refreshIcons() {
        boolean isLivePlaying = LiveType.subType == 1;
        boolean isPortrait = LiveType.subType == 2;
        boolean showOnTop = (isLivePlaying || isPortrait);
        boolean isGiftEnabled = LiveType.liveType == 1;
        // Example: subType 1, liveType 1, recording enabled and API 21 or later set both
        // recordEntranceShown and giftEntranceShown to true. With subType 3, both stay false.
        recordEntranceShown = showOnTop && isGiftEnabled && recordScreenEnabled
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        giftEntranceShown = showOnTop && isGiftEnabled;

        showOnTop |= recordEntranceShown;
        giftEntranceShown |= recordEntranceShown;

        boolean hasOuterGift = outerGiftView.getTag() != null;

        // outerGiftEnabled changes only while a live user exists.
        if (LiveConfigManager.getLiveUser() != null) {
            outerGiftEnabled = (LiveType.liveType == 1);
        }

        showOnTop |= (recordEntranceShown) || outerGiftEnabled;

        // shouldShowIcon is true only when the visibility has to change, so the image loads when a
        // hidden icon becomes visible, not on every refresh.
        if (shouldShowIcon(outerGiftView, hasOuterGift)) {
            outerGiftView.setVisibility(hasOuterGift ? VISIBLE : GONE);
            if (hasOuterGift) {
                ZAImageLoader.getLoader().with(BaseApplication.getAppContext())
                        .load(((Gift) outerGiftView.getTag()).outUrl)
                        .into(outerGiftView);
            }
        }

        if (recordEntranceShown) {
            // Runs the tip check later through the view's message queue instead of during this
            // refresh.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isLivePlaying) {
                        triggerRecordTip(BaseLiveFooter.this);
                    } else if (isPortrait) {
                        triggerLiveTip(BaseLiveFooter.this);
                    }
                }
            });
        }
    }

    public boolean shouldShowIcon(View view, boolean showCondition) {
        // Example: with a gift present and the view GONE, this returns true; with a gift present
        // and the view already VISIBLE, it returns false.
        return showCondition ? (view.getVisibility() != VISIBLE)
                : view.getVisibility() == VISIBLE;
    }


    public static void triggerRecordTip(BaseLiveFooter liveFooter) {
        liveFooter.showRecordTip();
    }

    public static void triggerLiveTip(BaseLiveFooter liveFooter) {
        liveFooter.showLiveTip();
    }

    public final void showRecordTip() {
        // Only marks the record-screen tip as shown in LiveTipManager when it reports the tip as
        // due. Nothing is drawn here.
        if (!LiveTipManager.shouldShowRecordScreenTip()) {
            return;
        }

        LiveTipManager.setRecordScreenTipShown();
    }

    public final void showLiveTip() {
        if (!LiveTipManager.shouldShowRecordScreenTipMir()) {
            return;
        }
        LiveTipManager.setRecordScreenTipMirShown();
    }

    public void setRecordScreenEntrance(boolean isShown) {
        this.recordScreenEnabled = isShown;

        // Disabling only stores the flag, and the icons change at the next refresh.
        if (recordScreenEnabled) {
            refreshIcons();
        }
    }
}
