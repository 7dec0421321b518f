/*
 * Namespaces access-point tracking constants under three nested interfaces: the access point, its
 * description, and the resource key.
 */
package com.dalvebex.android.gift_impl.constants;

public interface GiftAccessPointEvent {

    /** 接入点 */
    public interface AccessPoint {

    }

    /** 接入点描述（业务上用户操作的点） */
    public interface AccessPointDesc {

    }

    /** 资源key（业务上用户操作的具体数据） */
    public interface ResourceKey {

    }

}
