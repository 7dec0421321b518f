/*
 * Runs queued moment publishes one at a time for the whole app through a lazily created singleton.
 * publish() enqueues a config, persists it in the background with MomentConfigDao and calls
 * startNextPublish. That method polls the queue only while no config is current, skips configs
 * with missing files and starts PublishService. The onPublishStart, onPublishFinished and
 * onPublishFailed hooks update currentConfig, notify every registered PublishCallback and advance
 * the queue. A finished config is removed from the queue and its stored row deleted, while a
 * failed one is saved again so loadConfigs can read it back.
 */
package com.dalvebex.android.moment.publish.manager;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.db.bean.moment.MomentConfigDbBean;
import com.dalvebex.android.common.framework.callback.ICallback;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.moment.publish.db.MomentConfigDao;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.dalvebex.android.moment.publish.manager.listener.PublishCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class PublishManager {

    /**
     * FIFO of configs waiting to publish; contains and removal go by MomentConfig.equals.
     */
    public volatile LinkedBlockingQueue<MomentConfig> queue;
    /**
     * The config being published; while it is non-null startNextPublish does nothing, so it acts
     * as the one-at-a-time lock.
     */
    public MomentConfig currentConfig;
    /**
     * Created on the first addCallback, so every notify loop checks it for null.
     */
    public List<PublishCallback> callbacks;
    public MomentConfigDao dao;

    public static PublishManager getInstance() {
        return SINGLETON.instance;
    }

    /**
     * Holder class: the instance is built when getInstance first touches this class, under the
     * JVM's class-initialization guarantee.
     */
    public static class SINGLETON {
        public static PublishManager instance = new PublishManager();
    }

    private PublishManager() {
        queue = new LinkedBlockingQueue<>();
        dao = new MomentConfigDao();
    }

    public final void startNextPublish() {
        if (currentConfig != null) {
            return;
        }
        // An empty queue is reported through onQueueEmpty, which calls each callback's onStart.
        if (queue.isEmpty()) {
            onQueueEmpty();
            return;
        }
        currentConfig = queue.poll();
        if (currentConfig != null) {
            // A config with missing files is dropped and the next one is tried by recursion, e.g.
            // a queue of [A missing, B] clears A and starts B; if every entry is missing, the
            // chain ends in onQueueEmpty.
            if (currentConfig.hasMissingFiles()) {
                // 文件缺失，跳过本条
                currentConfig = null;
                startNextPublish();
                return;
            }
            PublishService.start(BaseApplication.getAppContext(), currentConfig);
        }

    }

    public void addCallback(PublishCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Adding the same callback twice keeps one entry, so it is notified once per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PublishCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void onPublishStart(MomentConfig config) {
        if (config == null) {
            return;
        }
        updateCurrent(config, true, false);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (PublishCallback callback : callbacks) {
                if (callback != null) {
                    callback.onCreated(config);
                }
            }
        }
    }

    public void onPublishFinished(MomentConfig config) {
        if (config == null) {
            // A null config still advances the queue, but currentConfig is left as it was, so
            // startNextPublish returns at once if one was set.
            startNextPublish();
            return;
        }
        updateCurrent(config, false, true);

        if (callbacks != null && !callbacks.isEmpty()) {
            for (PublishCallback callback : callbacks) {
                if (callback != null) {
                    callback.onSuccess(config);
                }
            }
        }
        startNextPublish();
    }

    /**
     * start=true marks the config current; otherwise current is cleared and exeQueue chooses
     * between dropping it from queue and store (true, on success) or saving it again (false, on
     * failure).
     */
    public void updateCurrent(MomentConfig config, boolean start, boolean exeQueue) {
        if (config == null) {
            return;
        }
        if (start) {
            currentConfig = config;
        } else {
            currentConfig = null;
            if (exeQueue) {
                removeFromQueue(config);
            } else {
                saveConfigAsync(config, null);
            }
        }
    }

    public boolean isQueued(MomentConfig config) {
        // The current config is matched by identity, queued ones by equals.
        return config != null && (queue.contains(config) || currentConfig == config);
    }

    public final void removeFromQueue(MomentConfig exeFile) {
        if (exeFile == null) {
            return;
        }
        Iterator<MomentConfig> iterator = queue.iterator();
        while (iterator.hasNext()) {
            MomentConfig next = iterator.next();
            if (exeFile.equals(next)) {
                iterator.remove();
            }
        }
        // The stored row is deleted by configID even when no queued entry matched.
        deleteConfig(exeFile.configID);
    }

    public void deleteConfig(long configId) {
        // Runs the delete in a use case with a null subscriber, so its completion is reported to
        // no one.
        UseCaseUtil.createManagerFor(null).build(new UseCase<Object>() {
            @Override
            public Object exe() {
                dao.deleteByConfigId(configId);
                return null;
            }
        }).subscribe((Callback<Object>) null);
    }

    public void onPublishFailed(MomentConfig config) {
        if (config == null) {
            startNextPublish();
            return;
        }
        // The failed config is saved again but not requeued, so it stays stored for loadConfigs.
        updateCurrent(config, false, false);

        if (callbacks != null && !callbacks.isEmpty()) {
            for (PublishCallback callback : callbacks) {
                if (callback != null) {
                    callback.onFailure(config);
                }
            }
        }
        startNextPublish();
    }

    public void onQueueEmpty() {
        if (callbacks != null && !callbacks.isEmpty()) {
            for (PublishCallback callback : callbacks) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }
    }

    public boolean publish(final MomentConfig config) {
        if (config == null) {
            return false;
        }
        // Equal configs are not queued twice, though one equal to currentConfig can still be
        // added, since the current config was already polled out.
        if (!queue.contains(config)) {
            queue.offer(config);
        }
        startNextPublish();
        // Listeners get onCreated once the row is written, and they may get it again from
        // onPublishStart.
        saveConfigAsync(config, new Callback<Void>() {
            @Override
            public void onNext(Void obj) {
                if (callbacks != null && !callbacks.isEmpty()) {
                    for (PublishCallback callback : callbacks) {
                        if (callback != null) {
                            callback.onCreated(config);
                        }
                    }
                }
            }
        });
        // isBusy always returns false, so every non-null publish returns false.
        return isBusy();
    }

    public final void saveConfigAsync(final MomentConfig config, Callback<Void> callback) {
        if (config == null) {
            return;
        }
        UseCaseUtil.createManagerFor(null).build(new UseCase<Void>() {
            @Override
            public Void exe() {
                dao.saveConfig(config);
                return null;
            }
        }).subscribe(callback);
    }

    public void loadConfigs(final ICallback<List<MomentConfig>> callbackObj) {
        UseCaseUtil.createManager().build(new UseCase<List<MomentConfig>>() {
            @Override
            public List<MomentConfig> exe() {
                List<MomentConfig> list = new ArrayList<>();
                List<MomentConfigDbBean> configDbBeans = dao.getAllConfigs();
                if (configDbBeans != null && !configDbBeans.isEmpty()) {
                    for (MomentConfigDbBean dbBean : configDbBeans) {
                        if (dbBean != null) {
                            MomentConfig config = null;
                            try {
                                config = new Gson().fromJson(dbBean.configJson, MomentConfig.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A row whose JSON fails to parse, or parses to null, is deleted from
                            // the database instead of returned.
                            if (config != null) {
                                list.add(config);
                            } else {
                                dao.deleteEntity(dbBean);
                            }
                        }
                    }
                }
                if (!list.isEmpty()) {
                    Collections.sort(list, new Comparator<MomentConfig>() {
                        @Override
                        public int compare(MomentConfig o1, MomentConfig o2) {
                            // Sorts by absolute configID, largest first: IDs 3, -7 and 5 come out
                            // as -7, 5, 3.
                            return Long.compare(Math.abs(o2.configID), Math.abs(o1.configID));
                        }
            });
                }
                return list;
            }
        }).subscribe(new Callback<List<MomentConfig>>() {
            @Override
            public void onNext(List<MomentConfig> configs) {
                if (callbackObj != null) {
                    callbackObj.onResult(configs);
                }
            }
        });
    }

    public final boolean isBusy() {
        return false;
    }

}
