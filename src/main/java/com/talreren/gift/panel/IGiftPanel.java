package com.talreren.gift.panel;

import com.talreren.gift.loader.GiftListLoader;
import com.talreren.gift.sender.GiftSender;
import com.talreren.gift.sender.SenderParams;

import org.jetbrains.annotations.Nullable;

/**
 * 礼物面板，用户选择礼物赠送
 */
public interface IGiftPanel<GiftList, Params extends SenderParams, Receiver, Result> {

    /**
     * 设置礼物列表
     *
     * @param list 礼物列表
     */
    void setGifts(@Nullable GiftList list);

    /**
     * 设置礼物列表加载器
     *
     * @param loader 礼物列表加载器
     */
    void setGiftListLoader(@Nullable GiftListLoader<GiftList> loader);

    /**
     * 设置礼物发送者
     *
     * @param sender 礼物发送者
     */
    void setGiftSender(@Nullable GiftSender<Params, Receiver, Result> sender);

    /**
     * 设置礼物接收者
     */
    void setReceiver(@Nullable Receiver receiver);

    /**
     * 设置展示样式
     */
    void setGiftPanelType(int type);

    /**
     * 设置用户余额
     *
     * @param balance 用户余额
     */
    void setBalance(int balance);

    /**
     * 切换礼物,默认展示当前支持购买的礼物
     *
     * @param altitude 切换到当前的金额
     * @return 是否需要切换礼物
     */
    boolean checkGift(int altitude);

    /**
     * 显示礼物面板
     */
    void show(int screenCount);

    /**
     * 销毁礼物面板
     */
    void destroy();

}
