/*
 * Plays an SVGA gift animation in the SVGAImageView that the layout supplies as child 0, and
 * reports the end to the caller through EffectListener.onEffect. play stores the params, may pick
 * a bundled asset path from the marquee trigger type, derives a loop count from the gift's
 * durations, then wires and starts an SvgaEffectHelper. A normal finish reports at once, while a
 * parse error or an exception during setup reports after 500 ms. onFinishInflate must run before
 * play, setScaleType or updateLayout, because it sets svgaView.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.talreren.gift.effect.SvgaEffectHelper;

public class SvgaWidget extends FrameLayout implements EffectUnit {
    /**
     * Taken from child 0 in onFinishInflate and null before that.
     */
    public SVGAImageView svgaView;

    /**
     * Holds the params of the latest play call; the finish callback and getGiftEffectParams read
     * it.
     */
    public GiftEffectParams effectParams;

    public SvgaWidget(@NonNull Context context) {
        this(context, null);
    }

    public SvgaWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgaWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        svgaView = (SVGAImageView) getChildAt(0);
    }

    @Override
    public void play(final EffectListener effectListener, final GiftEffectParams params) {
        effectParams = params;
        try {
            // 按触发类型选择本地 svga 资源
            String cdnUrl = null;
            // Only effect -3 with a marquee gets a bundled path: trigger 2 maps to one file, and
            // trigger 3 picks the 1002 file for giftId 1002 and the 1001 file for any other id.
            // Every other case leaves cdnUrl null, and setSource still receives it beside
            // androidEffect.
            if (params.gift.effect == -3 && params.marquee != null) {
                int triggerType = params.marquee.triggerType;
                if (triggerType == 2) {
                    cdnUrl = "gift/guard_king_1012.svga";
                } else if (triggerType == 3) {
                    cdnUrl = params.gift.giftId == 1002
                            ? "gift/couple_1002.svga" : "gift/couple_1001.svga";
                }
            }
            // The divisor is raised to at least 1 so a zero effectDuration cannot divide by zero,
            // and the result is raised to at least 1 so the animation plays once. For example, 10
            // over 3 gives 3 loops, and 2 over 5 gives 0, which becomes 1.
            int playsPerLoops = (int) (params.gift.playDuration / Math.max(params.gift.effectDuration, 1));
            playsPerLoops = Math.max(playsPerLoops, 1);
            SvgaEffectHelper helper = new SvgaEffectHelper(svgaView);
            helper.setSource(cdnUrl, params.gift.androidEffect);
            helper.setLoops(playsPerLoops);
            helper.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    if (effectListener != null) {
                        effectListener.onEffect(getUnitType(), effectParams);
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            QYEffectPlayListener listener = new QYEffectPlayListener(getUnitType());
            helper.setParseCompletion(new QYSvgaParseCompletion(svgaView, params.gift.androidEffect, listener, params.svgaImages, params.svgaTexts) {
                @Override
                public void onError() {
                    super.onError();
                    postDelayed(() -> {
                        if (effectListener != null) {
                            effectListener.onEffect(getUnitType(), params);
                        }
                    }, 500);
                }
            });
            helper.setListener(listener);
            svgaView.setVisibility(View.VISIBLE);
            helper.start(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            svgaView.setVisibility(View.GONE);
            postDelayed(() -> {
                if (effectListener != null) {
                    effectListener.onEffect(getUnitType(), params);
                }
            }, 500);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        svgaView.setScaleType(scaleType);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public GiftEffectParams getGiftEffectParams() {
        return effectParams;
    }

    @Override
    public int getUnitType() {
        return 4;
    }


    /**
     * Position 2 gives a square with the shorter screen side, placed at the bottom; for example,
     * 1080x1920 gives 1080x1080. Any other position fills the parent and is centred.
     */
    public void updateLayout(GiftEffectParams params, int screenWidth, int screenHeight) {
        FrameLayout.LayoutParams lp = (LayoutParams) svgaView.getLayoutParams();
        if (params.gift.effectPostion == 2) {
            int width = Math.min(screenWidth, screenHeight);
            lp.width = lp.height = width;
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.width = lp.height = LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
        }
        svgaView.setLayoutParams(lp);
    }
}
