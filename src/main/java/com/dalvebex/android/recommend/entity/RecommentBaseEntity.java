package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.common.entity.NearByEntity;

/**
 * 基础推荐数据
 */
public class RecommentBaseEntity extends NearByEntity {
}
