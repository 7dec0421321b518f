/*
 * Runs as an Android foreground service that hosts one PublishPresenter and passes each start
 * intent to it on a private HandlerThread, so publishing begins off the main thread. start() packs
 * the config into an intent. onStart posts each delivered intent to the handler in arrival order,
 * and handleIntent starts or resumes publishing, or cancels. The presenter calls back into
 * finish() to stop the service, and onDestroy quits the worker looper.
 */
package com.dalvebex.android.moment.publish.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.publish.manager.entity.MomentConfig;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.foreground_service.ForegroundNotificationBuilder;
import com.talreren.foreground_service.ForegroundService;
import com.talreren.log.LogUtils;

public class PublishService extends ForegroundService
        implements IPublishContract.IService {
    /**
     * Both fields are written in onCreate and read later in onStart and onDestroy.
     */
    public volatile ServiceHandler serviceHandler;
    public volatile Looper looper;
    public String tag = PublishService.class.getSimpleName();
    public IPublishContract.IPublishPresenter presenter;

    public PublishService() {
        LogUtils.info("QYHService,PublishService.start()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.start()");
    }

    /**
     * Runs on the worker looper and handles one queued intent at a time, in the order they were
     * sent.
     */
    public final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleIntent((Intent) msg.obj);
        }
    }

    @WorkerThread
    public void handleIntent(@Nullable Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "action_start_issue_video":
                // The config arrives as a Serializable extra. A missing config ends handling
                // without touching the presenter.
                MomentConfig config = (MomentConfig) intent.getSerializableExtra("moment_publish_config");
                if (config == null) {
                    return;
                }
                presenter.setConfig(config);
                // Step 0 runs the whole upload-then-request flow. Step 1 means the uploads already
                // finished, so only the request is sent. Other values do nothing.
                switch (config.currentStep) {
                    case 0:
                        presenter.startPublish();
                        break;
                    case 1:
                        //上传完了，服务杀死，重新打开之后，再次发请求
                        presenter.publishMoment();
                        break;
                }
                break;
            // Cancels through the presenter, which stops this service.
            case "action_force_kill_service":
                presenter.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public ForegroundNotificationBuilder createNotificationBuilder() {
        // The notification uses a fixed channel id and name, the module's small icon and two
        // string resources for its title and text.
        return new ForegroundNotificationBuilder(
                getApplicationContext(),
                "PUBLISH_MOMENT_CHANNEL_ID",
                "PUBLISH_MOMENT_CHANNEL_NAME")
                .setIcon(null, R.drawable.notification_small_icon)
                .setText(getString(R.string.foreground_notification_title_basic),
                        getString(R.string.foreground_notification_content_running))
                .build();
    }

    @Override
    public int getNotificationId() {
        return 7000;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // HandlerThread.getLooper waits until the started thread has its looper, so the handler
        // below is bound to a live looper.
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
        // The presenter receives this service as its IService, so its finish() calls land here.
        presenter = new PublishPresenter(this);
        LogUtils.info("QYHService,PublishService.onCreate()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looper.quit drops any intents still queued without handling them.
        looper.quit();
        LogUtils.info("QYHService,PublishService.onDestroy()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.onDestroy()");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // The intent is queued instead of handled here, so handleIntent runs on the worker thread.
        // startId is carried in arg1, but handleIntent does not read it.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        LogUtils.info("QYHService,PublishService.onStart()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.onStart()");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.info("QYHService,PublishService.onStartCommand()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.onStartCommand()");
        // START_NOT_STICKY means the system does not recreate the service after killing it, so a
        // publish resumes only when a new start intent arrives.
        return START_NOT_STICKY;
    }

    public static void start(Context context, MomentConfig config) {
        Intent intent = new Intent(context, PublishService.class);
        intent.setAction("action_start_issue_video");
        intent.putExtra("moment_publish_config", config);
        // ContextCompat picks startForegroundService on newer platforms and plain startService on
        // older ones.
        ContextCompat.startForegroundService(context, intent);
        LogUtils.info("QYHService,PublishService.start()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.start()");
    }

    @Override
    public void finish() {
        // stopSelf() without a start id stops the service even if other start intents are still
        // queued on the handler.
        stopSelf();
        LogUtils.info("QYHService,PublishService.finish()");
        Log2File.create("common").setLevel(5).write("QYHService,PublishService.finish()");
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return null;
    }
}
