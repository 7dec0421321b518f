/*
 * Groups statistics event constants into nested interfaces for resource keys, access points, user
 * action ids and school role switches; every nested interface is empty.
 */
package com.dalvebex.android.common.statistics.event;

public interface CommonEvent {

    interface CommonResourceKey {
    }

    interface CommonAccessPoint {
    }

    interface CommonAccessPointDesc {

    }

    // 用户行为事件，序号
    interface CommonUserActionEventId {

    }

    // 用户行为从哪来，序号
    interface CommonUserActionFromId {


    }

    // 用户行为到哪去，序号
    interface CommonUserActionToId {


    }

    // 学校角色切换，序号
    interface CommonSchoolActionEventId {
    }
}
