/*
 * Runs one background thread with its own Looper that owns a live-streaming engine, and moves most
 * engine work onto that thread. Each action method checks whether it is running on the worker
 * thread. If it is not, it packs its arguments into a Message with an action code and posts it to
 * WorkerThreadHandler, which unpacks them and calls the same method again on the worker thread. On
 * the worker thread, each action first calls ensureRtcEngineReadyLock to select or rebuild the
 * backend behind mLiveEngine, then updates EngineConfig and calls the engine. The singleton must
 * be started with initWorkerThread before actions are posted, and deInitWorkerThread posts exit
 * and then joins the thread.
 */
package io.agora.openlive.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import io.agora.common.Constant;
import io.agora.content.ILiveEngine;
import io.agora.impl.LiveEngineImpl;
import io.agora.packet.AgoraPacketProcessing;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.videoprp.AgoraYuvEnhancer;
import io.zego.impl.ZgEngineImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.talreren.live.worker.ILiveWorker;

/**
 * Process-wide singleton thread: getInstance(args) creates it and deInitWorkerThread clears it,
 * and the thread itself is started separately.
 */
public class WorkerThread extends Thread implements ILiveWorker {

    private static final Logger log = LoggerFactory.getLogger(WorkerThread.class);

    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit this thread

    /**
     * Message codes that WorkerThreadHandler switches on; each action method posts only its own
     * code, so the values must stay distinct.
     */
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
    private static final int ACTION_WORKER_CONFIG_ENGINE_DEFAULT = 0X2012;
    private static final int ACTION_WORKER_CONFIG_ENGINE_CUSTOM = 0X2013;
    private static final int ACTION_WORKER_PREVIEW = 0X2014;
    private static final int ACTION_WORKER_MUTEALL = 0X2015;
    private static final int ACTION_WORKER_CONFIG_ENGINE_VOICE = 0X2016;
    private static final int ACTION_WORKER_MUTEALL_AUDIO = 0X2017;
    private static final int ACTION_WORKER_START_AUDIO_MIXING = 0X2018;
    private static final int ACTION_WORKER_STOP_AUDIO_MIXING = 0X2019;
    private static final int ACTION_WORKER_RELEASE_CAMERA_RENDER = 0X2020;
    private static final int ACTION_WORKER_VIDEO_ENCODER_CONFIGURATION = 0X2021;

    /**
     * Holds the last configuration applied by the config methods and the joined channel name;
     * leaveChannel resets it, and other threads read it through getEngineConfig.
     */
    private EngineConfig mEngineConfig;

    /**
     * Built in run on the worker thread, so it stays null until initWorkerThread has returned;
     * posting an action earlier has no handler to post to.
     */
    private WorkerThreadHandler mWorkerHandler;

    /**
     * Created lazily by enablePreProcessor or setPreParameters and cleared by disablePreProcessor;
     * null means no pre-processing is running.
     */
    private AgoraYuvEnhancer mVideoEnhancer = null;
    /**
     * Supplies the context and APP_SIGN used to choose and build the backend; getInstance(args)
     * replaces it and exit sets it to null.
     */
    private EngineInitArgs mEngineInitArgs;

    /**
     * Only getInstance builds the instance, and the thread is not started here.
     */
    private WorkerThread(EngineInitArgs args) {
        this.mEngineInitArgs = args;
        mEngineConfig = new EngineConfig();
    }

    /**
     * Written on the worker thread once the engine is ready and polled by waitForReady on the
     * starting thread; volatile so the poll sees the write.
     */
    private volatile boolean mReady;

    /**
     * Serialises backend selection between the worker thread and any thread calling
     * getInstance(args).
     */
    private final Object mEngineLock = new Object();

    /**
     * Both backends can exist at once; mLiveEngine points to whichever one
     * ensureRtcEngineReadyLock selected last, and exit destroys both.
     */
    private ZgEngineImpl zgEngine;
    private LiveEngineImpl agoraEngine;
    private ILiveEngine mLiveEngine;

    /**
     * The first call builds the singleton. Later calls store the new args and run backend
     * selection at once on the calling thread under mEngineLock. For example, a second call whose
     * APP_SIGN is non-null builds a ZgEngineImpl and repoints mLiveEngine before returning.
     */
    public static WorkerThread getInstance(EngineInitArgs args) {
        if (workerThread == null) {
            synchronized (WorkerThread.class) {
                // Checked again under the class lock, because another thread may have created the
                // instance after the outer check; in that case only the args are replaced.
                if (workerThread == null)
                    workerThread = new WorkerThread(args);
                else
                    workerThread.mEngineInitArgs = args;
            }
        } else {
            synchronized (workerThread.mEngineLock) {
                workerThread.mEngineInitArgs = args;
                workerThread.ensureRtcEngineReadyLock();
            }
        }

        return workerThread;
    }

    /**
     * Returns the current singleton without creating it; this is null before the first
     * getInstance(args) call and after deInitWorkerThread.
     */
    public static WorkerThread getInstance() {
        return workerThread;
    }

    /**
     * Starts the thread and blocks until run has built the handler and engine; while the thread is
     * alive, a further call does nothing.
     */
    public synchronized void initWorkerThread() {
        if (!workerThread.isAlive()) {
            workerThread.start();

            workerThread.waitForReady();
        }
    }

    private static WorkerThread workerThread;

    /**
     * Has the worker thread tear itself down, waits for run to return, then clears the singleton
     * so the next getInstance(args) builds a fresh thread.
     */
    public synchronized void deInitWorkerThread() {
        if (null != workerThread) {
            workerThread.exit();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workerThread = null;
        }
    }

    /**
     * Polls every 20 ms instead of waiting on a monitor; an interrupt is only printed, and the
     * loop keeps polling until mReady is true.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            log.debug("wait for " + WorkerThread.class.getSimpleName());
        }
    }

    /**
     * The order matters: the Looper must be prepared before the Handler is built on this thread,
     * and the engine is made ready before mReady releases waitForReady, so the starter never sees
     * a null handler.
     */
    @Override
    public void run() {
        log.trace("start to run");
        Looper.prepare();

        mWorkerHandler = new WorkerThreadHandler(this);

        ensureRtcEngineReadyLock();
        mReady = true;

        // enter thread looper, should not return
        Looper.loop();
    }


    /**
     * Routes each posted action back into the matching WorkerThread method on the looper thread;
     * after release it drops late messages.
     */
    private static final class WorkerThreadHandler extends Handler {

        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages delivered after exit has called release are only logged.
            if (mWorkerThread == null) {
                log.warn("handler is already released! " + msg.what);
                return;
            }

            // Each case unpacks msg.obj in exactly the order the sending method packed it, so
            // changing either side breaks these casts.
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT: {
                    mWorkerThread.exit();
                    break;
                }

                // The array holds channel, key and extra in that order, and uid travels separately
                // in arg1.
                case ACTION_WORKER_JOIN_CHANNEL: {
                    String[] packet = (String[]) msg.obj;
                    mWorkerThread.joinChannel(packet[0], packet[1], msg.arg1, packet[2]);
                    break;
                }

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    mWorkerThread.leaveChannel(channel);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_DEFAULT: {
                    Object[] cfg = (Object[]) msg.obj;
                    mWorkerThread.configEngine((Integer) cfg[0], (Integer) cfg[1], (String) cfg[2]);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_CUSTOM: {
                    Object[] cfg = (Object[]) msg.obj;
                    mWorkerThread.configEngineEx((Integer) cfg[0], (Integer) cfg[1],
                            (Integer) cfg[2], (Integer) cfg[3], (Integer) cfg[4], (String) cfg[5]);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE_VOICE: {
                    Object[] cfg = (Object[]) msg.obj;
                    mWorkerThread.configEngineOfPureVoice((Integer) cfg[0], (Integer) cfg[1], (Integer) cfg[2], (String) cfg[3]);
                    break;
                }

                case ACTION_WORKER_PREVIEW: {
                    Object[] status = (Object[]) msg.obj;
                    mWorkerThread.preview((Boolean) status[0], (SurfaceView) status[1], (Integer) status[2]);
                    break;
                }

                case ACTION_WORKER_MUTEALL: {
                    Object[] status = (Object[]) msg.obj;
                    mWorkerThread.muteAll((Boolean) status[0]);
                    break;
                }

                case ACTION_WORKER_MUTEALL_AUDIO: {
                    Object[] status = (Object[]) msg.obj;
                    mWorkerThread.muteAllAudio((Boolean) status[0]);
                    break;
                }

                case ACTION_WORKER_START_AUDIO_MIXING: {
                    Object[] array = (Object[]) msg.obj;
                    mWorkerThread.startAudioMixing((String) array[0], (Boolean) array[1], (Boolean) array[2], (Integer) array[3]);
                    break;
                }

                case ACTION_WORKER_STOP_AUDIO_MIXING: {
                    mWorkerThread.stopAudioMixing();
                    break;
                }

                case ACTION_WORKER_RELEASE_CAMERA_RENDER: {
                    mWorkerThread.releaseCameraRender();
                    break;
                }

                case ACTION_WORKER_VIDEO_ENCODER_CONFIGURATION: {
                    Object[] array = (Object[]) msg.obj;
                    mWorkerThread.setVideoEncoderConfiguration((VideoEncoderConfiguration) array[0], (Integer) array[1]);
                    break;
                }

            }
        }
    }

    /**
     * Starts the YUV enhancer only when the role is 1, Constant.PRP_ENABLED is set and no enhancer
     * exists yet. It runs directly on the caller's thread, not through the handler.
     */
    public final void enablePreProcessor() {
        if (mEngineConfig.mClientRole == 1
                && Constant.PRP_ENABLED && mVideoEnhancer == null) {
            mVideoEnhancer = new AgoraYuvEnhancer(mEngineInitArgs.context);
            mVideoEnhancer.SetLighteningFactor(Constant.PRP_DEFAULT_LIGHTNESS);
            mVideoEnhancer.SetSmoothnessFactor(Constant.PRP_DEFAULT_SMOOTHNESS);
            mVideoEnhancer.StartPreProcess();
        }
    }

    /**
     * Unlike enablePreProcessor, this calls StartPreProcess again even when an enhancer already
     * exists. It also stores the factors in the shared Constant fields for any role, so a later
     * enablePreProcessor starts with them.
     */
    public final void setPreParameters(float lightness, float smoothness) {
        if (mEngineConfig.mClientRole == 1) {
            if (Constant.PRP_ENABLED) {
                if (mVideoEnhancer == null) {
                    mVideoEnhancer = new AgoraYuvEnhancer(mEngineInitArgs.context);
                }
                mVideoEnhancer.StartPreProcess();
            }
        }
        Constant.PRP_DEFAULT_LIGHTNESS = lightness;
        Constant.PRP_DEFAULT_SMOOTHNESS = smoothness;
        // The factors are applied only when an enhancer exists; for any other role they are just
        // stored.
        if (mVideoEnhancer != null) {
            mVideoEnhancer.SetLighteningFactor(Constant.PRP_DEFAULT_LIGHTNESS);
            mVideoEnhancer.SetSmoothnessFactor(Constant.PRP_DEFAULT_SMOOTHNESS);
        }
    }

    /**
     * exit calls this as well; the null check makes a second call do nothing.
     */
    public final void disablePreProcessor() {
        if (mVideoEnhancer != null) {
            mVideoEnhancer.StopPreProcess();
            mVideoEnhancer = null;
        }
    }

    /**
     * Called straight on the caller's thread with no posting, so an engine must already have been
     * selected.
     */
    public void setDefaultAudioRouteToSpeakerPhone(boolean defaultToSpeaker) {
        mLiveEngine.setDefaultAudioRouteToSpeakerPhone(defaultToSpeaker);
    }

    public void setEnableSpeakerphone(boolean enableSpeaker) {
        mLiveEngine.setEnableSpeakerphone(enableSpeaker);
    }

    /**
     * The uid travels in arg1 instead of the object array, so only the three strings are boxed.
     */
    public final void joinChannel(final String channelName, String key, int uid, String extra) {
        if (Thread.currentThread() != this) {
            log.warn("joinChannel() - worker thread asynchronously " + channelName + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            envelop.obj = new String[]{channelName, key, extra};
            envelop.arg1 = uid;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        // The engine takes the key before the channel name, which is the reverse of this method's
        // parameter order.
        mLiveEngine.joinChannel(key, channelName, extra, uid);
        // Recorded after the join call; the reset in leaveChannel clears it.
        mEngineConfig.mChannel = channelName;

        log.debug("joinChannel " + channelName + " " + uid + " " + extra);
    }

    public final void leaveChannel(String channelName) {
        if (Thread.currentThread() != this) {
            log.warn("leaveChannel() - worker thread asynchronously " + channelName);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channelName;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        // Unlike the other actions, this builds no engine: with none selected there is nothing to
        // leave, but the config is still reset.
        if (mLiveEngine != null) {
            mLiveEngine.leaveChannel();
        }
        // The role is read before reset so the log line shows the role that was active.
        int role = mEngineConfig.mClientRole;
        mEngineConfig.reset();
        log.debug("leaveChannel " + channelName + " " + role);
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    /**
     * Config the engine of pure voice.
     */
    public final void configEngineOfPureVoice(int clientRole, int audioProfile, int audioScenario) {
        // Passes empty extra info; the four-argument form only carries extraInfo through the
        // message and never gives it to the engine.
        configEngineOfPureVoice(clientRole, audioProfile, audioScenario, "");
    }

    /**
     * Config the engine of pure voice.
     */
    @Deprecated
    public final void configEngineOfPureVoice(int clientRole, int audioProfile, int audioScenario, String extraInfo) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + clientRole + " " + audioProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_VOICE;
            envelop.obj = new Object[]{clientRole, audioProfile, audioScenario, extraInfo};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        // Mode 0 goes with the profile-number calls here and in configEngine, while configEngineEx
        // and setVideoEncoderConfiguration store 1 along with explicit width, height, fps and
        // bitrate.
        mEngineConfig.mProfileMode = 0;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mAudioProfile = audioProfile;
        // Audio settings are applied before the role, the same order every config method follows.
        mLiveEngine.setAudioProfile(audioProfile, audioScenario);
        mLiveEngine.setClientRole(clientRole);
    }


    /**
     * Config the engine.
     */
    public final void configEngine(int clientRole, int videoProfile) {
        // Passes empty extra info, which the three-argument form, like the pure-voice one, only
        // carries through the message.
        configEngine(clientRole, videoProfile, "");
    }

    /**
     * Config the engine.
     */
    @Deprecated
    public final void configEngine(int clientRole, int videoProfile, String extraInfo) {
        if (Thread.currentThread() != this) {
            log.warn("configEngine() - worker thread asynchronously " + clientRole + " " + videoProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_DEFAULT;
            envelop.obj = new Object[]{clientRole, videoProfile, extraInfo};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        mEngineConfig.mProfileMode = 0;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mVideoProfile = videoProfile;
        // The second argument to setVideoProfile is always true from this path.
        mLiveEngine.setVideoProfile(videoProfile, true);
        mLiveEngine.setClientRole(clientRole);
    }


    @Deprecated
    public final void configEngineEx(int clientRole, int width, int height, int frameRate, int bitrate, String extraInfo) {
        if (Thread.currentThread() != this) {
            log.warn("configEngineEx() - worker thread asynchronously " + width + " " + height + " " + frameRate + " " + bitrate);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE_CUSTOM;
            envelop.obj = new Object[]{clientRole, width, height, frameRate, bitrate, extraInfo};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        mEngineConfig.mProfileMode = 1;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mWidth = width;
        mEngineConfig.mHeight = height;
        mEngineConfig.mFps = frameRate;
        mEngineConfig.mBitrate = bitrate;
        mLiveEngine.setVideoProfileEx(width, height, frameRate, bitrate);
        mLiveEngine.setClientRole(clientRole);
    }

    /**
     * Same flow as configEngineEx, but the values come from the encoder configuration. The frame
     * rate is read through getValue() and the object itself is kept in mEncoderConfig.
     */
    public final void setVideoEncoderConfiguration(VideoEncoderConfiguration encoderConfig, int clientRole) {
        if (Thread.currentThread() != this) {
            log.warn("setVideoEncoderConfiguration() - worker thread asynchronously " + encoderConfig.toString());
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_VIDEO_ENCODER_CONFIGURATION;
            envelop.obj = new Object[]{encoderConfig, clientRole};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        mEngineConfig.mProfileMode = 1;
        mEngineConfig.mClientRole = clientRole;
        mEngineConfig.mWidth = encoderConfig.dimensions.width;
        mEngineConfig.mHeight = encoderConfig.dimensions.height;
        mEngineConfig.mFps = encoderConfig.frameRate.getValue();
        mEngineConfig.mBitrate = encoderConfig.bitrate;
        mEngineConfig.mEncoderConfig = encoderConfig;
        mLiveEngine.setVideoEncoderConfiguration(encoderConfig);
        mLiveEngine.setClientRole(clientRole);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            // Masking with 0XFFFFFFFFL logs the int uid as unsigned, so -1 prints as 4294967295.
            log.warn("preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0XFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();

        // Starting binds the view to the local video in hidden render mode before preview begins;
        // the stop branch only calls stopPreview and leaves the binding in place.
        if (start) {
            mLiveEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mLiveEngine.startPreview();
        } else {
            mLiveEngine.stopPreview();
        }
    }

    /**
     * Posts with no payload, since the engine call needs no arguments.
     */
    public final void releaseCameraRender() {
        if (Thread.currentThread() != this) {
            log.warn("releaseCameraRender() - worker thread asynchronously ");
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_RELEASE_CAMERA_RENDER;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        mLiveEngine.releaseCameraRender();
    }

    /**
     * Acts only on the local video stream; both branches just pass isMuted on.
     */
    public final void muteAll(boolean isMuted) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTEALL;
            envelop.obj = new Object[]{isMuted};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (isMuted)
            mLiveEngine.muteLocalVideoStream(true);
        else
            mLiveEngine.muteLocalVideoStream(false);
    }


    /**
     * Mutes or unmutes remote audio playback and the local audio stream together, always in that
     * order.
     */
    public final void muteAllAudio(boolean isMuted) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_MUTEALL_AUDIO;
            envelop.obj = new Object[]{isMuted};
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        ensureRtcEngineReadyLock();
        if (isMuted) {
            mLiveEngine.muteAllRemoteAudioStreams(true);
            mLiveEngine.muteLocalAudioStream(true);
        } else {
            mLiveEngine.muteAllRemoteAudioStreams(false);
            mLiveEngine.muteLocalAudioStream(false);
        }
    }

    /**
     * Arguments reach the engine unchanged; in the message they are boxed in parameter order, and
     * the handler reads them back the same way.
     */
    public final void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_START_AUDIO_MIXING;
            envelop.obj = new Object[]{filePath, loopback, replace, cycle};
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        mLiveEngine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    public final void stopAudioMixing() {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_STOP_AUDIO_MIXING;
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        mLiveEngine.stopAudioMixing();
    }

    /**
     * These mixing controls run on the caller's thread with no posting and no engine check, so
     * they rely on mLiveEngine already being set.
     */
    public final void pauseAudioMixing() {
        mLiveEngine.pauseAudioMixing();
    }

    public final void resumeAudioMixing() {
        mLiveEngine.resumeAudioMixing();
    }

    public final void adjustAudioMixingVolume(int volume) {
        mLiveEngine.adjustAudioMixingVolume(volume);
    }

    public final int getAudioMixingDuration() {
        return mLiveEngine.getAudioMixingDuration();
    }

    public final int getAudioMixingCurrentPosition() {
        return mLiveEngine.getAudioMixingCurrentPosition();
    }

    /**
     * With no engine selected yet, the null check makes this a no-op, and the two packet calls
     * below follow the same rule.
     */
    public void sendExtraInfo(String msg) {
        if (mLiveEngine != null)
            mLiveEngine.sendExtraInfo(msg);
    }

    public void registerPacketProcessing(AgoraPacketProcessing.ReceiveCallBack receiver) {
        if (mLiveEngine != null)
            mLiveEngine.registerPacketProcessing(receiver);
    }

    public void unregisterPacketProcessing() {
        if (mLiveEngine != null)
            mLiveEngine.unregisterPacketProcessing();
    }

    /**
     * Picks the backend from the init args: a non-null APP_SIGN selects the Zego engine, otherwise
     * the Agora engine. An existing instance is reused unless its inner engine is gone (getEngine() or
     * getRtcEngine() returns null), in which case a fresh one is built and initialised. Every
     * queued action calls this first, so a released engine is rebuilt on the next action. It also
     * runs on the caller's thread when getInstance is called again.
     */
    public void ensureRtcEngineReadyLock() {
        // Held for the whole selection so that a getInstance(args) call on another thread cannot
        // swap mEngineInitArgs or the engine fields halfway through.
        synchronized (mEngineLock) {
            if (mEngineInitArgs.APP_SIGN != null) {
                if (zgEngine == null || zgEngine.getEngine() == null) {
                    zgEngine = new ZgEngineImpl();
                    zgEngine.iniRTCEngine(mEngineInitArgs);
                }
                mLiveEngine = zgEngine;
            } else {
                if (agoraEngine == null || agoraEngine.getRtcEngine() == null) {
                    agoraEngine = new LiveEngineImpl();
                    agoraEngine.iniRTCEngine(mEngineInitArgs);
                }
                mLiveEngine = agoraEngine;
            }
        }
    }

    /**
     * Returns whichever backend was selected last, or null before the first selection.
     */
    public ILiveEngine getmLiveEngine() {
        return mLiveEngine;
    }

    /**
     * From another thread this only posts the quit code and returns at once; the teardown below
     * runs later, on the worker thread.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            log.warn("exit() - exit app thread asynchronously");
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        mReady = false;
        // Drops every action still queued, including ones posted before the quit code, so none of
        // them runs against a destroyed engine.
        mWorkerHandler.removeCallbacksAndMessages(null);
        disablePreProcessor();
        log.debug("exit() > start");
        // Quitting lets Looper.loop() in run return, which ends the thread and lets the join in
        // deInitWorkerThread finish; the remaining lines still run because the current message is
        // already being handled.
        Looper.myLooper().quit();
        // Detaches the handler from this thread, so a message that still arrives is logged and
        // dropped.
        mWorkerHandler.release();
        // Both backends are destroyed, since switching APP_SIGN can leave the unselected one
        // alive.
        if (agoraEngine != null)
            agoraEngine.destroy();
        if (zgEngine != null)
            zgEngine.destroy();
        // With the args cleared, a new getInstance(args) call must supply them before any engine
        // can be built again.
        mEngineInitArgs = null;
        log.debug("exit() > end");
    }
}
