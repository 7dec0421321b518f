/*
 * Runs one looper thread that serialises calls to an ILiveEngine. Each action method checks
 * whether it runs on the worker; if not, it packs its arguments into a Message and posts it to
 * WorkerThreadHandler, which unpacks them and calls the same method again on the worker, where the
 * direct branch makes the engine call and records settings in the shared EngineConfig. obtain
 * creates or updates the static instance and its engine, startWorker starts the thread and blocks
 * until run has built the handler, and quitWorker posts a quit, joins the thread and clears the
 * instance. Action calls from other threads need startWorker first, since the handler is assigned
 * only in run.
 */
package com.talreren.live.worker.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.talreren.live.base.engine.ILiveEngine;
import com.talreren.live.base.entity.EngineConfig;
import com.talreren.live.worker.ILiveWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerThread extends Thread implements ILiveWorker {

    public static final Logger logger = LoggerFactory.getLogger(WorkerThread.class);


    public ILiveEngine engine;

    /**
     * Volatile so the polling loop in waitReady on the caller thread sees the write made in run on
     * the worker thread.
     */
    public volatile boolean ready;

    /**
     * Set by obtain and cleared by quitWorker; startWorker and quitWorker act on this static
     * instance rather than on this.
     */
    public static WorkerThread instance;

    /**
     * Assigned in run on the worker thread, so it is bound to that thread's looper and its
     * messages are handled there.
     */
    public WorkerThreadHandler handler;

    public EngineConfig engineConfig = new EngineConfig();

    /**
     * Creates the thread without starting it; every call, also on an existing instance, replaces
     * the engine and calls onPrepared.
     */
    public static WorkerThread obtain(ILiveEngine engine) {
        if (instance == null) {
            synchronized (WorkerThread.class) {
                if (instance == null) {
                    instance = new WorkerThread();
                }

                instance.engine = engine;
                instance.onPrepared();
            }
        } else {
            instance.engine = engine;
            instance.onPrepared();
        }

        return instance;
    }


    public static Logger getLogger() {
        return logger;
    }

    public static WorkerThread peekInstance() {
        return instance;
    }

    public final EngineConfig getEngineConfig() {
        return engineConfig;
    }

    public ILiveEngine getEngine() {
        return engine;
    }

    /**
     * Returns at once if the thread is alive; otherwise starts it and blocks the caller until
     * ready. A Thread can be started only once, so a new run after quitWorker needs a fresh
     * instance from obtain.
     */
    public synchronized void startWorker() {
        if (instance.isAlive()) {
            return;
        }

        instance.start();

        instance.waitReady();
    }


    /**
     * Empty hook, called from obtain, run and at the start of most worker-side actions, that
     * subclasses can override.
     */
    public void onPrepared() {

    }

    /**
     * Polls every 20 ms with no timeout; an interrupt is printed and the loop keeps waiting.
     */
    public final void waitReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            logger.debug("wait for " + WorkerThread.class.getSimpleName());
        }
    }

    /**
     * Looper.prepare must come before the handler is built, as a Handler made without a looper
     * binds to the current thread's looper. ready is set only after the handler exists, so
     * waitReady returns when posting works; loop then blocks until exitWorker quits it.
     */
    @Override
    public void run() {
        logger.error("start to run");
        Looper.prepare();

        handler = new WorkerThreadHandler(this);

        onPrepared();

        ready = true;

        Looper.loop();
    }

    /**
     * Posts the quit through exitWorker, then join waits for run to return, and clearing the
     * instance lets the next obtain build a new thread; the join means this is for callers off the
     * worker thread.
     */
    public synchronized void quitWorker() {
        if (instance != null) {
            instance.exitWorker();
            try {
                instance.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }


    /**
     * When posted, the uid travels in arg1 and the strings as {channelName, token, info}, which
     * the handler reads back in that order. The engine takes the token first, then channel, info
     * and uid; the channel is recorded only after that call.
     */
    public final void joinChannel(String channelName, String optionalToken, int optionalUid, String info) {
        if (Thread.currentThread() != this) {
            logger.warn("joinChannel() - worker thread asynchronously "
                    + channelName + " " + optionalUid);

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{channelName, optionalToken, info};
            envelop.arg1 = optionalUid;
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        engine.joinChannel(optionalToken, channelName, info, optionalUid);
        engineConfig.channel = channelName;
        logger.debug("joinChannel " + channelName + " " + optionalUid + " " + info);
    }

    /**
     * Only this action checks the engine for null; the config is reset after the engine leaves.
     */
    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            logger.warn("leaveChannel() - worker thread asynchronously " + channel);

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            handler.sendMessage(envelop);

            return;
        }

        if (engine != null) {
            engine.leaveChannel();
        }
        int role = engineConfig.clientRole;
        engineConfig.reset();

        logger.debug("leaveChannel " + channel + " " + role);
    }

    /**
     * The posted Object[] carries boxed Integers, which the handler casts back to Integer before
     * calling this again.
     */
    @Deprecated
    public final void configEngineProfile(int clientRole, int videoProfile, String info) {
        if (Thread.currentThread() != this) {
            logger.warn("configEngine() - worker thread asynchronously " + clientRole + " " + videoProfile);

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_CONFIG_ENGINE;
            envelop.obj = new Object[]{clientRole, videoProfile, info};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        // profileMode 0 marks a preset profile; configEngineEx sets 1 with explicit size, frame
        // rate and bitrate.
        EngineConfig config = engineConfig;
        config.profileMode = 0;
        config.clientRole = clientRole;
        config.videoProfile = videoProfile;

        engine.setVideoProfile(videoProfile, true);
        engine.setClientRole(clientRole);
    }

    /**
     * All five values are stored with profileMode 1 before the engine gets the explicit size,
     * frame rate and bitrate.
     */
    @Deprecated
    public final void configEngineEx(int clientRole,
                                      int width, int height, int frameRate, int bitrate, String info) {
        if (Thread.currentThread() != this) {
            logger.warn("configEngineEx() - worker thread asynchronously " + width + " " + height + " " + frameRate + " " + bitrate);

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_CONFIG_ENGINE_EX;
            envelop.obj = new Object[]{clientRole, width, height, frameRate, bitrate, info};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        EngineConfig config = engineConfig;
        config.profileMode = 1;
        config.clientRole = clientRole;
        config.videoWidth = width;
        config.videoHeight = height;
        config.frameRate = frameRate;
        config.bitrate = bitrate;

        engine.setVideoProfileEx(width, height, frameRate, bitrate);
        engine.setClientRole(clientRole);
    }

    /**
     * Records the role and the videoProfile as clientVideoProfile with profileMode 0; the engine
     * receives only the client role.
     */
    @Deprecated
    public final void configEngineClient(int clientRole, int videoProfile,
                                         int videoOutDimensionMode, String info) {
        if (Thread.currentThread() != this) {
            logger.warn("configEngine() - worker thread asynchronously " + clientRole + " " + videoProfile);

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_CONFIG_ENGINE_CLIENT;
            envelop.obj = new Object[]{clientRole, videoProfile, videoOutDimensionMode, info};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        EngineConfig config = engineConfig;
        config.profileMode = 0;
        config.clientRole = clientRole;
        config.clientVideoProfile = videoProfile;

        engine.setClientRole(clientRole);

    }

    /**
     * The log masks the uid as unsigned 32 bits, so -1 prints as 4294967295. Starting sets up the
     * local view before the preview begins.
     */
    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            logger.warn("preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));

            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        if (start) {
            engine.setupLocalVideo(view, -1, uid);
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    /**
     * One flag mutes or unmutes both all remote audio and the local stream together.
     */
    public final void muteAudio(boolean mute) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_MUTE_AUDIO;
            envelop.obj = new Object[]{mute};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        if (mute) {
            engine.muteAllRemoteAudioStreams(true);
            engine.muteLocalAudioStream(true);
        } else {
            engine.muteAllRemoteAudioStreams(false);
            engine.muteLocalAudioStream(false);
        }

    }

    public final void muteLocalVideo(boolean mute) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_MUTE_LOCAL_VIDEO;
            envelop.obj = new Object[]{mute};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        if (mute) {
            engine.muteLocalVideoStream(true);
        } else {
            engine.muteLocalVideoStream(false);
        }
    }

    public final void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_CREATE_MIXSTREAM;
            envelop.obj = new Object[]{filePath, loopback, replace, cycle};
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        engine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    /**
     * Calls the engine directly on the caller's thread, without posting to the worker.
     */
    public final void adjustAudioMixingVolume(int volume) {
        engine.adjustAudioMixingVolume(volume);
    }

    /**
     * Posts a message with no payload; the worker branch stops mixing.
     */
    public final void stopMixing() {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_STOP_MIXSTREAM;
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        engine.stopAudioMixing();
    }

    /**
     * Off the worker this only posts the quit. On the worker, ready is cleared, every pending
     * message is removed (a null token matches all), the looper quits so run returns, and release
     * detaches the handler so any message still delivered is logged and dropped.
     */
    public final void exitWorker() {
        if (Thread.currentThread() != this) {
            logger.warn("exit() - exit app thread asynchronously");

            handler.sendEmptyMessage(WorkerThreadHandler.ACTION_WORKER_THREAD_QUIT);
            return;
        }

        ready = false;

        handler.removeCallbacksAndMessages(null);

        logger.debug("exit() > start");

        // myLooper is the worker's looper here, because this branch runs only on the worker
        // thread.
        Looper.myLooper().quit();
        handler.release();

        logger.debug("exit() > end");
    }

    public final void releaseCamera() {
        if (Thread.currentThread() != this) {
            logger.warn("releaseCameraRender() - worker thread asynchronously ");
            Message envelop = new Message();
            envelop.what = WorkerThreadHandler.ACTION_WORKER_RELEASE_CAMERA;
            handler.sendMessage(envelop);

            return;
        }

        onPrepared();

        engine.releaseCameraRender();
    }

    /**
     * handleMessage runs on the worker thread, so each action method it calls takes its direct
     * branch instead of posting again.
     */
    public static final class WorkerThreadHandler extends Handler {

        /**
         * The quit code sits apart from the 0x20xx action codes; every what value must be
         * distinct, as handleMessage matches the first equal one.
         */
        private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;

        private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
        private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
        private static final int ACTION_WORKER_CONFIG_ENGINE = 0X2012;
        private static final int ACTION_WORKER_CONFIG_ENGINE_EX = 0X2013;
        private static final int ACTION_WORKER_PREVIEW = 0X2014;
        private static final int ACTION_WORKER_MUTE_AUDIO = 0X2017;
        private static final int ACTION_WORKER_MUTE_LOCAL_VIDEO = 0X2015;
        private static final int ACTION_WORKER_CREATE_MIXSTREAM = 0X2018;
        private static final int ACTION_WORKER_STOP_MIXSTREAM = 0X2019;
        private static final int ACTION_WORKER_CONFIG_ENGINE_CLIENT = 0X2016;
        private static final int ACTION_WORKER_RELEASE_CAMERA = 0X2020;

        public WorkerThread worker;

        public WorkerThreadHandler(WorkerThread worker) {
            this.worker = worker;
        }

        public void release() {
            this.worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // worker is null after exitWorker() has released this handler.
            if (worker == null) {
                getLogger().warn("handler is already released! " + msg.what);
                return;
            }
            if (msg.what == ACTION_WORKER_THREAD_QUIT) {
                worker.exitWorker();

            } else if (msg.what == ACTION_WORKER_JOIN_CHANNEL) {
                // arg1 holds the uid that joinChannel put there when it posted the message.
                String[] joinArgs = (String[]) msg.obj;
                worker.joinChannel(joinArgs[0], joinArgs[1], msg.arg1, joinArgs[2]);

            } else if (msg.what == ACTION_WORKER_MUTE_AUDIO) {
                Object[] data = (Object[]) msg.obj;
                worker.muteAudio((boolean) data[0]);

            } else if (msg.what == ACTION_WORKER_MUTE_LOCAL_VIDEO) {
                Object[] data = (Object[]) msg.obj;
                worker.muteLocalVideo((boolean) data[0]);

            } else if (msg.what == ACTION_WORKER_CREATE_MIXSTREAM) {
                Object[] data = (Object[]) msg.obj;
                worker.startAudioMixing((String) data[0], (boolean) data[1], (boolean) data[2], (int) data[3]);

            } else if (msg.what == ACTION_WORKER_STOP_MIXSTREAM) {
                worker.stopMixing();

            } else if (msg.what == ACTION_WORKER_LEAVE_CHANNEL) {
                worker.leaveChannel((String) msg.obj);

            } else if (msg.what == ACTION_WORKER_CONFIG_ENGINE) {
                Object[] data = (Object[]) msg.obj;
                worker.configEngineProfile((Integer) data[0], (Integer) data[1], (String) data[2]);

            } else if (msg.what == ACTION_WORKER_CONFIG_ENGINE_EX) {
                Object[] data = (Object[]) msg.obj;
                worker.configEngineEx((Integer) data[0], (Integer) data[1],
                        (Integer) data[2], (Integer) data[3], (Integer) data[4], (String) data[5]);

            } else if (msg.what == ACTION_WORKER_PREVIEW) {
                Object[] data = (Object[]) msg.obj;
                worker.preview((boolean) data[0], (SurfaceView) data[1], (int) data[2]);

            } else if (msg.what == ACTION_WORKER_CONFIG_ENGINE_CLIENT) {
                Object[] data = (Object[]) msg.obj;
                worker.configEngineClient((Integer) data[0], (Integer) data[1], (Integer) data[2], (String) data[3]);

            } else if (msg.what == ACTION_WORKER_RELEASE_CAMERA) {
                worker.releaseCamera();
            }
        }
    }

}
