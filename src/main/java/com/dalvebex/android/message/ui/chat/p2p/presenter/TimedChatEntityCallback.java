/*
 * Receives the rows loaded by P2PChatPresenter.loadRecentChats and hands them to that presenter
 * one at a time. Each row is added to the presenter's view and persisted through saveChatEntity,
 * paced by a 300 ms timer and delivered on the main thread.
 */
package com.dalvebex.android.message.ui.chat.p2p.presenter;

import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimedChatEntityCallback extends Callback<List<ChatEntity>> {

    private final P2PChatPresenter presenter;

    public TimedChatEntityCallback(P2PChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List<ChatEntity> chatEntities) {
        // A null or empty list starts no timer. The zip ends when the list runs out, so three rows
        // arrive at roughly 300, 600 and 900 ms.
        if (!CollectionUtils.isEmpty(chatEntities)) {
            // Emit the entities one by one, 300 ms apart
            Observable.zip(Observable.fromIterable(chatEntities), Observable.interval(300, TimeUnit.MILLISECONDS),
                    (entity, tick) -> entity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe(entity -> {
                        LogUtils.debug("P2PChatPresenter", "time:" + System.currentTimeMillis());
                        presenter.p2pView.addChatEntity(entity);
                        presenter.saveChatEntity(entity);
                    });
        }
    }
}
