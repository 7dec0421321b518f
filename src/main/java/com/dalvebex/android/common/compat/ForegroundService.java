/*
 * Abstract plain Service base with the same foreground lifecycle as the IntentService variant. The
 * delegate is created on the first start command, posted again on each later one, and stopped,
 * released and cleared on destroy. Overrides must call super.
 */
package com.dalvebex.android.common.compat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.R;

/**
 * 子类继承{@link Service} 不继承 {@link android.app.IntentService}和这个类
 */
public abstract class ForegroundService extends Service {

    public ForegroundDelegate foregroundDelegate;

    /**
     * Receives only the first start's intent, so a subclass can shape the notification from its
     * extras. Later intents never reach here while the delegate exists, and the intent may be null
     * when the system restarts the service.
     */
    public ForegroundDelegate createForegroundDelegate(Intent intent) {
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
            foregroundDelegate = createForegroundDelegate(intent);
        }
        if (foregroundDelegate != null) {
            foregroundDelegate.startForeground();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
