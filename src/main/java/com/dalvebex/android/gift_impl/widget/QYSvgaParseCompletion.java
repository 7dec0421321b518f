/*
 * Finishes SVGA parsing for a player view, adding optional runtime images and texts. When both
 * lists are null or empty, onComplete defers to the default completion. Otherwise it builds an
 * SVGADynamicEntity and fills it through SvgaEffectHelper with whichever lists have entries. It
 * then passes the parsed entity and that dynamic content to showVideo. The lists are kept as the
 * constructor receives them and are read only when parsing finishes.
 */
package com.dalvebex.android.gift_impl.widget;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talreren.gift.effect.DefaultParseCompletion;
import com.talreren.gift.effect.EffectPlayListener;
import com.talreren.gift.effect.SvgaDynamicImage;
import com.talreren.gift.effect.SvgaDynamicText;
import com.talreren.gift.effect.SvgaEffectHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QYSvgaParseCompletion extends DefaultParseCompletion {

    public final List<SvgaDynamicImage> dynamicImages;
    public final List<SvgaDynamicText> dynamicTexts;

    /**
     * Either list may be null or empty; the view, path and listener go to the base completion.
     */
    public QYSvgaParseCompletion(SVGAImageView svgaImageView, String path, EffectPlayListener listener,
                                 List<SvgaDynamicImage> dynamicImages, List<SvgaDynamicText> dynamicTexts) {
        super(svgaImageView, path, listener);
        this.dynamicImages = dynamicImages;
        this.dynamicTexts = dynamicTexts;
    }

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
        if (dynamicImages == null || dynamicImages.isEmpty()) {
            if (dynamicTexts == null || dynamicTexts.isEmpty()) {
                super.onComplete(videoItem);
                return;
            }
        }

        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (dynamicImages != null && !dynamicImages.isEmpty()) {
            SvgaEffectHelper.applyImages(dynamicEntity, dynamicImages);
        }
        if (dynamicTexts != null && !dynamicTexts.isEmpty()) {
            SvgaEffectHelper.applyTexts(dynamicEntity, dynamicTexts, true);
        }
        super.showVideo(videoItem, dynamicEntity);
    }
}
