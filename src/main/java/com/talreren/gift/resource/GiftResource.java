package com.talreren.gift.resource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 动画礼物属性
 *
 */
public interface GiftResource {

    /**
     * 名称
     */
    @NotNull
    String getName();

    /**
     * 下载地址
     */
    @Nullable
    String getUrl();
}
