/*
 * Ties a gift panel to the loader that fetches the gift list and the sender that sends gifts. Each
 * setter keeps its value here and also forwards it to the panel once one exists, so show() can
 * build the panel lazily through createPanel() and seed it with everything set earlier. Loaded
 * lists come in through the loader callback and reach the panel through setGifts. Subclasses
 * supply createPanel() and getGift(), and checkGift uses getGift to report whether an amount
 * matches a gift.
 */
package com.talreren.gift;

import android.app.Dialog;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.talreren.gift.loader.GiftListLoader;
import com.talreren.gift.panel.IGiftPanel;
import com.talreren.gift.panel.OutsideGiftView;
import com.talreren.gift.sender.GiftSender;
import com.talreren.gift.sender.SenderParams;

import org.jetbrains.annotations.Nullable;

/**
 * 处理面板的显示、数据加载、数据发送、结果回调，实现基本的数据加工功能，可根据业务需求自由扩展
 * <p>
 * GiftList 礼物数据集
 * Params 发送参数
 * Receiver 礼物接收者
 * Result 发送结果，不需要可以定义成 Unit
 */
public abstract class AbsGiftManager<GiftList, Params extends SenderParams, Receiver, Result> implements IGiftPanel<GiftList, Params, Receiver, Result>, GiftListLoader.Callback<GiftList> {

    //上下文
    public Context context;
    //礼物面板
    public IGiftPanel<GiftList, Params, Receiver, Result> panel;
    //礼物面板样式
    public int giftPanelType;
    //用于加载礼物列表
    public GiftListLoader<GiftList> giftListLoader;
    //用于发送礼物
    public GiftSender<Params, Receiver, Result> giftSender;
    //礼物发送实际回调
    public GiftSender.Callback<Params, Receiver, Result> senderCallback;
    //礼物列表
    public GiftList gifts;
    //用于界面外部显示礼物等布局
    public OutsideGiftView outsideGiftView;
    //礼物接收者信息
    public Receiver receiver;
    //最近一次切换礼物时传入的金额
    public int balance;

    public AbsGiftManager(@Nullable Context context) {
        this.context = context;
    }

    public final void setSenderCallback(@Nullable GiftSender.Callback<Params, Receiver, Result> senderCallback) {
        this.senderCallback = senderCallback;
    }

    @Nullable
    public final Context getContext() {
        return context;
    }

    @Nullable
    public final GiftList getGifts() {
        return gifts;
    }

    @Nullable
    public final GiftListLoader<GiftList> getGiftListLoader() {
        return giftListLoader;
    }

    /**
     * Releases the panel, the loader callback and the sender before dropping the references.
     * giftPanelType, outsideGiftView and balance keep their values.
     */
    @Override
    public void destroy() {
        if (panel != null) {
            panel.destroy();
        }
        panel = null;
        gifts = null;
        if (giftListLoader != null) {
            giftListLoader.clearCallback();
        }
        giftListLoader = null;
        if (giftSender != null) {
            giftSender.release();
        }
        giftSender = null;
        senderCallback = null;
        receiver = null;
        context = null;
    }

    /**
     * The value is also the sender's combo index; a negative value shows the panel without
     * changing that index.
     */
    @Override
    public void show(int value) {
        //未创建panel实例，则创建一个
        if (panel == null) {
            // The panel is built once and reused until destroy() nulls it; if createPanel returns
            // null, nothing is shown.
            panel = createPanel();
            if (panel != null) {
                //初始化panel实例
                panel.setGiftPanelType(giftPanelType);
                GiftList gifts = this.gifts;
                if (gifts != null) {
                    panel.setGifts(gifts);
                }
                panel.setReceiver(receiver);
                panel.setGiftListLoader(giftListLoader);
                panel.setGiftSender(giftSender);
                // Replays an amount from an earlier checkGift call, so a panel created afterwards
                // still gets it. For example, checkGift(100) before the first show gives the new
                // panel checkGift(100).
                if (balance > 0) {
                    panel.checkGift(balance);
                }
            }
        }
        //value 不小于 0 则设置sender的连击数
        if (value >= 0 && giftSender != null) {
            giftSender.setComboIndex(value);
        }
        if (panel != null) {
            panel.show(value);
        }
    }

    @Nullable
    public final IGiftPanel<GiftList, Params, Receiver, Result> getPanel() {
        return panel;
    }

    public final int getGiftPanelType() {
        return giftPanelType;
    }

    @Nullable
    public final GiftSender<Params, Receiver, Result> getGiftSender() {
        return giftSender;
    }

    @Nullable
    public final GiftSender.Callback<Params, Receiver, Result> getSenderCallback() {
        return senderCallback;
    }

    @Nullable
    public final OutsideGiftView getOutsideGiftView() {
        return outsideGiftView;
    }

    @Nullable
    public final Receiver getReceiver() {
        return receiver;
    }

    /**
     * Does nothing when no loader is set.
     */
    public final void loadGifts() {
        if (giftListLoader != null) {
            giftListLoader.load();
        }
    }

    /**
     * Unlike the other setters, this keeps nothing here, so a balance set before the panel exists
     * is not passed on later.
     */
    @Override
    public void setBalance(int balance) {
        if (panel != null) {
            panel.setBalance(balance);
        }
    }

    /**
     * Same pattern as the setters below: keep the value for a panel created later, and forward it
     * at once to the current panel.
     */
    @Override
    public void setGiftListLoader(@Nullable GiftListLoader<GiftList> giftListLoader) {
        this.giftListLoader = giftListLoader;
        if (panel != null) {
            panel.setGiftListLoader(giftListLoader);
        }
    }

    @Override
    public void setGiftPanelType(int giftPanelType) {
        this.giftPanelType = giftPanelType;
        if (panel != null) {
            panel.setGiftPanelType(giftPanelType);
        }
    }

    @Override
    public void setGiftSender(@Nullable GiftSender<Params, Receiver, Result> giftSender) {
        this.giftSender = giftSender;
        if (panel != null) {
            panel.setGiftSender(giftSender);
        }
    }

    @Override
    public void setGifts(@Nullable GiftList gifts) {
        this.gifts = gifts;
        if (panel != null) {
            panel.setGifts(gifts);
        }
    }

    @Override
    public void setReceiver(@Nullable Receiver receiver) {
        this.receiver = receiver;
        if (panel != null) {
            panel.setReceiver(receiver);
        }
    }

    public final void setOutsideGiftView(@Nullable OutsideGiftView outsideGiftView) {
        this.outsideGiftView = outsideGiftView;
    }


    @Override
    public void onLoaded(GiftList giftList) {
        setGifts(giftList);
    }

    /**
     * Stores the amount even when there is no panel, so show() can replay it. The result comes
     * from the subclass's getGift, not from the panel; for example, if getGift(50) returns null,
     * this returns false.
     */
    @Override
    public boolean checkGift(int count) {
        this.balance = count;
        if (panel != null) {
            panel.checkGift(count);
        }
        return getGift(count) != null;
    }

    /**
     * Pushes the stored list again, so the panel keeps the last list it received, or null if none
     * arrived.
     */
    @Override
    public void onLoadFailed() {
        setGifts(gifts);
    }


    /**
     * 根据金额去找到能够支持购买的礼物
     *
     * @param altitude 金额
     */
    @Nullable
    public abstract IGift getGift(int altitude);

    /**
     * 创建 IGiftPanel 的实例
     */
    @Nullable
    public abstract IGiftPanel<GiftList, Params, Receiver, Result> createPanel();

    /**
     * Closes the panel only if it is a Dialog, PopupWindow or DialogFragment. The panel field
     * stays set, so show() reuses the same panel.
     */
    public final void dismiss() {
        if (panel == null) {
            return;
        }
        if (panel instanceof Dialog) {
            ((Dialog) panel).dismiss();
        } else if (panel instanceof PopupWindow) {
            ((PopupWindow) panel).dismiss();
        } else if (panel instanceof DialogFragment) {
            ((DialogFragment) panel).dismiss();
        }
    }
}
