/*
 * Abstract IntentService base that enters the foreground when started and leaves it on destroy.
 * The first onStartCommand builds the delegate from createForegroundDelegate, and later starts
 * reuse it and post the same notification again. onDestroy stops the foreground state, releases
 * the delegate and clears the field, and overrides must call super, as the annotations require.
 */
package com.dalvebex.android.common.compat;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.R;

/**
 * 子类继承 {@link IntentService} 和这个类
 */
public abstract class ForegroundIntentService extends IntentService {
    public ForegroundDelegate foregroundDelegate;

    protected ForegroundIntentService() {
        super(null);
    }

    /**
     * Override to change the notification; returning null makes onStartCommand skip the foreground
     * call.
     */
    public ForegroundDelegate createForegroundDelegate() {
        ForegroundDelegate.Builder builder = new ForegroundDelegate.Builder(this)
                .setSmallIcon(R.drawable.notification_small_icon)//设置小Icon，必须的
                .setContentTitle(getString(R.string.foreground_notification_title_basic))//设置标题，重要的
                .setProgressMax(0)
                .setProgress(0)
                .setIndeterminate(true)//设置一直显示进度
                .setContentText(getString(R.string.foreground_notification_content_running));//运行状态
        return new ForegroundDelegate(builder);
    }


    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (foregroundDelegate != null) {
            foregroundDelegate.stopForeground();
            foregroundDelegate.release();
        }
        foregroundDelegate = null;
    }

    @CallSuper
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (foregroundDelegate == null) {
            foregroundDelegate = createForegroundDelegate();
        }
        if (foregroundDelegate != null) {
            foregroundDelegate.startForeground();
        }
        // Foreground is set before the parent call hands the intent to the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
