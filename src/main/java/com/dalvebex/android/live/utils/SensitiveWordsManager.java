/*
 * Process-wide holder that fetches the blocked-word pattern from the server and caches it, with
 * its modification time, in preferences. fetchSensitiveWords sends the stored timestamp, or the
 * current time when none is stored. On a non-error response it disables further fetches for the
 * life of the instance. The pattern and timestamp are saved only when the returned pattern is
 * non-empty. Failures leave enabled true, so a later call tries again.
 */
package com.dalvebex.android.live.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.SensitiveWordsWrapper;
import com.dalvebex.android.live.service.SensitiveWordsService;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.network.ZANetwork;

/**
 * <p>
 * 说明：屏蔽词管理类
 * </p>
 *
 */
public class SensitiveWordsManager {
    /**
     * Cleared by the first non-error response, which turns every later fetchSensitiveWords call
     * into a no-op.
     */
    public boolean enabled = true;
    public SensitiveWordsService sensitiveWordsService;

    public static SensitiveWordsManager getInstance() {
        return SINGLETON.instance;
    }

    /**
     * Private, so the single instance comes from the SINGLETON holder, and the network service is
     * created once here.
     */
    private SensitiveWordsManager() {
        sensitiveWordsService = ZANetwork.createService(SensitiveWordsService.class);
    }

    public void fetchSensitiveWords() {
        if (!enabled) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        long uploadTimestamp = PreferenceUtil.getLong(context, "live_video_conn_sensitive_words_timestamp", System.currentTimeMillis());

        ZANetwork.getRequestManager((LifecycleProvider) null).request(sensitiveWordsService.getSensitiveWords(uploadTimestamp)).callback(new
                ZANetworkCallback<ZAResponse<SensitiveWordsWrapper>>() {
                    @Override
                    public void onSuccess(ZAResponse<SensitiveWordsWrapper> zaResponse) {
                        // Success disables fetching even when the pattern is empty; in that case
                        // the stored timestamp stays as it was.
                        if (!zaResponse.isError) {
                            enabled = false;
                            if (!TextUtils.isEmpty(zaResponse.data.wordsRegular)) {
                                PreferenceUtil.save(BaseApplication.getAppContext(), "live_video_conn_sensitive_words_timestamp", Long.valueOf(zaResponse.data.lastModifyTime));
                                PreferenceUtil.save(BaseApplication.getAppContext(), "live_video_conn_sensitive_words", (Object) zaResponse.data.wordsRegular);
                            }
                        }
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Holder class: the instance is created when this class is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static class SINGLETON {
        public static SensitiveWordsManager instance = new SensitiveWordsManager();
    }
}
