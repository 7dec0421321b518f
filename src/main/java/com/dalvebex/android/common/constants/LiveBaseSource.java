/*
 * Seven empty nested interfaces group live-stream source values, covering host start, list entry,
 * room, consultation, training, config and mic invite.
 */
package com.dalvebex.android.common.constants;

public interface LiveBaseSource {

    //房主直播
    interface LiveStartSource {
    }

    // 首页直播列表项点击后进入直播间
    interface LiveListSource {

    }


    // 直播间
    interface LiveRoomSource {

    }
    /**
     * 直播间会话来源
     */
    interface LiveConsultationSource{

    }

    /**
     * HN培训来源
     */
    interface LiveHnTrainingSource{

    }

    /**
     * 直播间配置
     */
    interface LiveConfigSource {

    }

    /**
     * 连麦来源
     */
    interface LiveInviteMicSource {

    }

}
