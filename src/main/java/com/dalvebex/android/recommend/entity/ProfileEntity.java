package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.common.entity.NearByEntity;

/**
 * 主页实体基类
 */
public class ProfileEntity extends NearByEntity {
}
