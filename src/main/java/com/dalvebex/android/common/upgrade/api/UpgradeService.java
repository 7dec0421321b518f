/*
 * Declares the Retrofit call for the version check: one POST with no parameters, whose reply
 * arrives as an Rx Observable of a ZAResponse wrapping UpgradeEntity.
 */
package com.dalvebex.android.common.upgrade.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface UpgradeService {

    @POST("/system/updateVersion.do")
    Observable<ZAResponse<UpgradeEntity>> getUpgradeInfo();
}
