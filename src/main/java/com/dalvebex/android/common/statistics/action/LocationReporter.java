/*
 * Maps one location result into a ReporterBean with id t_dc_00086 and business 0; unlike the
 * message and recommendation reporters, it sets no member id.
 */
package com.dalvebex.android.common.statistics.action;

import com.dalvebex.android.common.statistics.action.base.BaseReporter;
import com.dalvebex.android.common.statistics.bean.ReporterBean;

/**
 * 功能描述：
 * 定位上报
 */

public class LocationReporter extends BaseReporter {

    public double longitude;    //经度
    public double latitude;     //纬度
    public String country;      //国家
    public String province;     //省
    public String city;         //城市
    public String district;     //区
    public String street;       //街道
    public String locationDescribe;     // 具体的地址表述信息
    public String buildingFloor;        // 楼层
    public String buildingName;         // 建筑名称
    public String locationSupportBuildingName;  // 是否支持获取BuildingName
    public boolean indoorLocMode;               // 是否是室内定位模式

    @Override
    public ReporterBean createBean() {
        // Coordinates are written with String.valueOf, so unset ones show as "0.0", and the
        // boolean becomes "true" or "false"; the address strings pass through and may be null.
        return new ReporterBean()
                .setIid("t_dc_00086")
                .setBiz(0)
                .setData1(String.valueOf(longitude))
                .setData2(String.valueOf(latitude))
                .setData3(country)
                .setData4(province)
                .setData5(city)
                .setData6(district)
                .setData7(street)
                .setData8(locationDescribe)
                .setData9(buildingFloor)
                .setData10(buildingName)
                .setData11(locationSupportBuildingName)
                .setData12(String.valueOf(indoorLocMode));
    }

}
