/*
 * Connects the red packet presenter to GrabRedEnvelopeDialog, acting both as the presenter's view
 * and as the dialog's rob listener. Incoming packets are filtered, stamped with a countdown start
 * time and cached in the bag, and only big packets open the dialog by themselves. A rob click goes
 * to presenter.grabRedPacket. A successful result marks the packet robbed in the bag and is passed
 * to the dialog, while an error resets the rob icon. Every dismissal asks the presenter to load
 * the next packet for userId, so showing, dismissing and loading repeat as a cycle.
 */
package com.dalvebex.android.live.red_packet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.dalvebex.android.live.red_packet.presenter.RedEnvelopePresenter;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.ArrayList;

/**
 * 红包管理
 */
public class RedEnvelopeManager implements IRedEnvelopeView, GrabRedEnvelopeDialog.OnOperationListener {

    public interface RedEnvelopeBag {
        void cachePacket(RedPacketEntity packetEntity);

        void markRobbed(int luckyPacketId);
    }

    public interface RedEnvelopeCallback {

    }

    public static RedEnvelopeManager create(Context context, RedEnvelopeBag bag) {
        return new RedEnvelopeManager(context, bag);
    }

    public final RedEnvelopeBag bag;

    public final Context context;
    public RedPacketEntity packetEntity;
    public GrabRedEnvelopeDialog dialog;
    public long userId;

    /**
     * The presenter field is initialised before this body runs, with this manager as its view.
     */
    public RedEnvelopeManager(Context context, RedEnvelopeBag bag) {
        new ArrayList<>();
        this.context = context;
        this.bag = bag;
    }

    /**
     * The dismiss listeners read this field when they fire. New dialogs are given the value held
     * when they are built.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public RedEnvelopePresenter presenter = new RedEnvelopePresenter(this);

    /**
     * Does nothing while a dialog is showing. If the previous dialog's context is gone or its
     * activity is finishing or destroyed, it also returns without building a new one. Otherwise it
     * builds a dialog for the stored packetEntity on the manager's own context.
     */
    public synchronized void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            if (dialog.getContext() == null
                    || (dialog.getContext() instanceof Activity && ((Activity) dialog.getContext()).isFinishing())
                    || (dialog.getContext() instanceof Activity && ((Activity) dialog.getContext()).isDestroyed())) {
                return;
            }
        }
        dialog = new GrabRedEnvelopeDialog(context, packetEntity, this, userId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.loadNextPacket(userId);
            }
        });
        dialog.showSafely();
    }

    @Override
    public void showRobError(int luckyPacketId, String errCode, String errDesc) {
        if (dialog != null) {
            dialog.setRobbing(false);
        }
    }

    @Override
    public void onRobPacket(int luckyPacketId, long fromUserId) {
        presenter.grabRedPacket(luckyPacketId);
    }

    public void fetchDetail(long userId) {
        presenter.loadNextPacket(userId);
    }

    /**
     * Like showDialog, but uses the given context and packet. A previous dialog whose activity is
     * gone is dropped, and a new dialog is built anyway.
     */
    public synchronized void showDialogFor(Context context, RedPacketEntity packetEntity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog != null) {
            if (dialog.getContext() == null
                    || (dialog.getContext() instanceof Activity && ((Activity) dialog.getContext()).isFinishing())
                    || (dialog.getContext() instanceof Activity && ((Activity) dialog.getContext()).isDestroyed())) {
                dialog = null;
            }
        }
        dialog = new GrabRedEnvelopeDialog(context, packetEntity, this, userId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.loadNextPacket(userId);
            }
        });
        dialog.showSafely();
    }

    @Override
    public void showRobResult(final int luckyPacketId, RedEnvelopeDetail detail) {
        // A null detail, or no dialog, leaves both the bag and the dialog unchanged.
        if (detail != null) {
            if (dialog != null) {
                bag.markRobbed(luckyPacketId);
                dialog.onRobResult(detail);
            }
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return null;
    }

    @Override
    public void showPacket(RedPacketEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.luckyPacketId == 0) {
            return;
        }
        // A repeated delivery of the current packet id is ignored, so the countdown start time is
        // not stamped again.
        if (packetEntity != null && packetEntity.luckyPacketId == entity.luckyPacketId) {
            return;
        }
        // The arrival time is stamped here. bindEnvelope subtracts the time elapsed since then
        // from leftTime, so a dialog opened later shows less time remaining.
        entity.countDownStartTime = System.currentTimeMillis();
        this.packetEntity = entity;
        bag.cachePacket(entity);
        if (entity.isBigLuckyPacket) {
            showDialog();
        }
    }
}
