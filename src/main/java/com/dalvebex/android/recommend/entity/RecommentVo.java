/*
 * Response of recommendListPlus.do: a nullable list of full recommendation entries.
 */
package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.common.entity.NearByEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 推荐数据
 */
public class RecommentVo extends NearByEntity {
	@Nullable
	public List<RecommentEntity> list;

	@Nullable
	public final List<RecommentEntity> getList() {
		return this.list;
	}

}
