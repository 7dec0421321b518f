/*
 * ARouter service contract for live streaming: pushing config updates, starting live sessions or
 * opening rooms from an Activity, following, setting the title, teardown through destroy, and
 * state queries such as open, running, visible, available or supported by type.
 */
package com.dalvebex.android.common.interfaces.iprovider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface ILiveProvider extends IProvider {

    /**
     * @param source      配置参数
     * @param needRefresh 是否需要重新加载上次请求参数
     */
    void updateLiveConfig(Map<String, Object> source, boolean needRefresh);

    void setLiveStatus(int success);

    boolean isLiveOpen();

    void startLive(Activity activity);

    void startLiveWithType(Activity activity, int type);

    void openLiveRoom(Activity activity, long roomId, int source, int sourceFrom);

    void destroy();

    boolean isLiveRunning();

    boolean isLiveMode();

    float getLiveScore();

    /**
     * 设置直播标题
     *
     * @param title 直播标题
     */
    void setLiveTitle(@Nullable String title);

    /**
     * The wildcard return type lets implementations return a list of any BaseUserInfoEntity
     * subtype; callers can read entries as BaseUserInfoEntity but cannot add non-null elements to
     * it.
     */
    List<? extends BaseUserInfoEntity> getLiveUsers();

    void enterLiveRoom(long userId,int liveType);

    void enterLiveRoomFromActivity(Activity activity,long roomId, int source, int sourceFrom);

    void followLive(long loverId, int follow);

    boolean isLiveVisible();

    boolean isLiveAvailable(int type);

    boolean isLiveSupported(int type);
}
