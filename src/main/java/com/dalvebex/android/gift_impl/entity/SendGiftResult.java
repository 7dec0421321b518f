/*
 * Holds the server's reply to a gift send: the batch id, the current combo count, whether the
 * marquee may be replaced, an optional extra SVGA effect, the top-announcement text and button,
 * SVGA image and text substitutions, and an optional winning gift. Accessors simply read or write
 * the public fields. The constructor sets both announcement strings to empty, so their non-null
 * getters return a string unless a field is later set to null.
 */
package com.dalvebex.android.gift_impl.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SendGiftResult extends BaseEntity {
    public final void setBatchID(long batchID) {
        this.batchID = batchID;
    }

    public final long getBatchID() {
        return this.batchID;
    }

    public final int getCurrentCombo() {
        return this.currentCombo;
    }

    public final boolean isDontReplaceMarquee() {
        return dontReplaceMarquee;
    }

    @Nullable
    public final GiftExtraEffect getExtraSvgaEffectResult() {
        return this.extraSvgaEffectResult;
    }

    @NotNull
    public final String getGiftTopAnnouncement() {
        return this.giftTopAnnouncement ;
    }

    @NotNull
    public final String getGiftTopAnnouncementButton() {
        return this.giftTopAnnouncementButton;
    }

    @Nullable
    public final List<QYSvgaDynamicText> getSvgaDynamicTexts() {
        return this.svgaDynamicTexts;
    }

    public final boolean isSvgaPImgIsAvatar() {
        return this.svgaPImgIsAvatar;
    }

    @Nullable
    public final List<String> getSvgaPImgKey() {
        return this.svgaPImgKey;
    }

    @Nullable
    public final List<String> getSvgaPImgValue() {
        return this.svgaPImgValue;
    }

    @Nullable
    public final Gift getWinningGiftResult() {
        return this.winningGiftResult;
    }

    public final void setCurrentCombo(int currentCombo) {
        this.currentCombo = currentCombo;
    }


    public final void setDontReplaceMarquee(boolean dontReplaceMarquee) {
        this.dontReplaceMarquee = dontReplaceMarquee;
    }

    @Override
    @Nullable
    public String[] getEqualityFields() {
        return null;
    }

    /**
     * Public and also reachable through getBatchID and setBatchID; both paths change the same
     * field.
     */
    public long batchID;
    public int currentCombo;
    public boolean dontReplaceMarquee;
    @Nullable
    public GiftExtraEffect extraSvgaEffectResult;
    /**
     * Given an empty string by the constructor to honour the non-null annotation.
     */
    @NotNull
    public String giftTopAnnouncement ;
    @NotNull
    public String giftTopAnnouncementButton ;
    @Nullable
    public List<QYSvgaDynamicText> svgaDynamicTexts;
    public boolean svgaPImgIsAvatar;
    @Nullable
    public List<String> svgaPImgKey;
    @Nullable
    public List<String> svgaPImgValue;
    @Nullable
    public Gift winningGiftResult;

    /**
     * Initialises only the two non-null announcement fields; every other field keeps its Java
     * default (0, false or null).
     */
    public SendGiftResult() {
        this.giftTopAnnouncement = "";
        this.giftTopAnnouncementButton = "";
    }


}
