/*
 * Subclass of NearByEntity that declares no fields or methods of its own.
 */
package com.dalvebex.android.message.model.bean;

import com.dalvebex.android.common.entity.NearByEntity;

public class MMTalkBaseEntity extends NearByEntity {

}
