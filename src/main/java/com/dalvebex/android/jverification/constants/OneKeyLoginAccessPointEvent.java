/*
 * Groups three nested interfaces for one-key login tracking events; none declares any member.
 */
package com.dalvebex.android.jverification.constants;

/**
 * 关于一键登录的事件埋点
 */
public class OneKeyLoginAccessPointEvent {

    public interface ResourceKey {
    }

    public interface AccessPoint {
    }

    public interface AccessPointDesc {
    }
}
