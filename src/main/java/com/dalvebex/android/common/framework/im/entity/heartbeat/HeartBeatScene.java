package com.dalvebex.android.common.framework.im.entity.heartbeat;

/**
 * Declares no constants or methods. IMHeartBeatEntity takes its scene as a plain int.
 */
public interface HeartBeatScene {

}
