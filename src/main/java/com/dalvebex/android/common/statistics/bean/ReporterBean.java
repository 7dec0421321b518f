/*
 * Holds one statistics event. The constructor stamps the time, user id and device details; callers
 * fill biz, iid and the dataN fields through chained setters; and ReportBeanParser turns the bean
 * into a headers/body JSON object. getCommonValue renders the stamped fields as the start of the
 * body, each one followed by SPLIT_CHAR, and toString returns the parser's JSON string.
 */
package com.dalvebex.android.common.statistics.bean;

import android.text.TextUtils;

import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.helper.ReportBeanParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传的实体
 */
public class ReporterBean {


    /**
     * ReportBeanParser reads fields by reflection as this prefix plus 1 to 20, so data21 to data25
     * never reach the body, and renaming a dataN field drops it silently.
     */
    public static final String DATA_PREFIX = "data";
    public static final String SPLIT_CHAR = "";
    /**
     * These three markers are written literally into getCommonValue at fixed positions between the
     * instance fields.
     */
    public static final String REPORT_TIME = "@reporttime@";
    public static final String CLIENT_IP = "@clientip@";
    public static final String SESSION_ID = "@sessionid@";

    //biz，上传者所属项目组的分配代码
    public int biz;
    //iid，上传定义的服务器端iid，在数据中心定义
    public String iid;

    //data01~data25，行外收集字段
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    public String data11;
    public String data12;
    public String data13;
    public String data14;
    public String data15;
    public String data16;
    public String data17;
    public String data18;
    public String data19;
    public String data20;
    public String data21;
    public String data22;
    public String data23;
    public String data24;
    public String data25;


    //occurtime，上传事件发生时间，"YYYY-MM-dd HH:mm:ss" 形式
    public String occurtime;

    //memberid，上传事件发生时的用户id
    public String memberid;

    //channelid，渠道号
    public String channelid;
    //subchannelid,子渠道
    public String subchannelid;

    //mobileinfo，上传者的手机型号
    public String mobileinfo;

    //platform，平台标识
    public int platform;
    //network，网络运营商类型
    public int network;
    //version，版本号
    public String version;

    /**
     * All stamps are taken at construction, so a bean built early and reported later carries the
     * earlier time and the user id current at that moment; setOccurTime and setMemberId override
     * them.
     */
    public ReporterBean() {
        // SimpleDateFormat uses the device's default time zone and locale, and a new formatter is
        // built on each call.
        occurtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The long id becomes its decimal text, e.g. 12345 becomes "12345".
        memberid = String.valueOf(getUserId());
        channelid = DeviceInfoManager.getInstance().getChannel();
        subchannelid = DeviceInfoManager.getInstance().getSubChannel();
        mobileinfo = DeviceInfoManager.getInstance().getDeviceModel();
        platform = DeviceInfoManager.getInstance().getProtocolVersion();
        network = DeviceInfoManager.getInstance().getNetworkOperator();
        version = DeviceInfoManager.getInstance().getSdkVersion();
    }


    /**
     * 获取我的userId
     */
    private long getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    public int getBiz() {
        return biz;
    }

    /**
     * Appends in fixed order: the report-time marker, occurtime, memberid, the client-ip marker,
     * channelid, subchannelid, the session marker, mobileinfo, platform, network and version, each
     * followed by SPLIT_CHAR. A null String field, such as an unset channel, appears as the word
     * null, and the ints appear as decimal text.
     */
    public String getCommonValue() {
        return REPORT_TIME +
                SPLIT_CHAR +
                occurtime +
                SPLIT_CHAR +
                memberid +
                SPLIT_CHAR +
                CLIENT_IP +
                SPLIT_CHAR +
                channelid +
                SPLIT_CHAR +
                subchannelid +
                SPLIT_CHAR +
                SESSION_ID +
                SPLIT_CHAR +
                mobileinfo +
                SPLIT_CHAR +
                platform +
                SPLIT_CHAR +
                network +
                SPLIT_CHAR +
                version +
                SPLIT_CHAR;
    }

    public String getIid() {
        return iid;
    }

    /**
     * Setters return this so calls can be chained, e.g. new
     * ReporterBean().setBiz(b).setIid(i).setData1(d).
     */
    public ReporterBean setBiz(int biz) {
        this.biz = biz;
        return this;
    }

    public ReporterBean setData1(String data1) {
        this.data1 = data1;
        return this;
    }

    public ReporterBean setData10(String data10) {
        this.data10 = data10;
        return this;
    }

    public ReporterBean setData11(String data11) {
        this.data11 = data11;
        return this;
    }

    public ReporterBean setData12(String data12) {
        this.data12 = data12;
        return this;
    }

    public ReporterBean setData13(String data13) {
        this.data13 = data13;
        return this;
    }

    public ReporterBean setData14(String data14) {
        this.data14 = data14;
        return this;
    }

    public ReporterBean setData15(String data15) {
        this.data15 = data15;
        return this;
    }

    public ReporterBean setData16(String data16) {
        this.data16 = data16;
        return this;
    }

    public ReporterBean setData17(String data17) {
        this.data17 = data17;
        return this;
    }

    public ReporterBean setData18(String data18) {
        this.data18 = data18;
        return this;
    }

    public ReporterBean setData19(String data19) {
        this.data19 = data19;
        return this;
    }

    public ReporterBean setData2(String data2) {
        this.data2 = data2;
        return this;
    }

    public ReporterBean setData20(String data20) {
        this.data20 = data20;
        return this;
    }

    public ReporterBean setData21(String data21) {
        this.data21 = data21;
        return this;
    }

    public ReporterBean setData22(String data22) {
        this.data22 = data22;
        return this;
    }

    public ReporterBean setData23(String data23) {
        this.data23 = data23;
        return this;
    }

    public ReporterBean setData24(String data24) {
        this.data24 = data24;
        return this;
    }

    public ReporterBean setData25(String data25) {
        this.data25 = data25;
        return this;
    }

    public ReporterBean setData3(String data3) {
        this.data3 = data3;
        return this;
    }

    public ReporterBean setData4(String data4) {
        this.data4 = data4;
        return this;
    }

    public ReporterBean setData5(String data5) {
        this.data5 = data5;
        return this;
    }

    public ReporterBean setData6(String data6) {
        this.data6 = data6;
        return this;
    }

    public ReporterBean setData7(String data7) {
        this.data7 = data7;
        return this;
    }

    public ReporterBean setData8(String data8) {
        this.data8 = data8;
        return this;
    }

    public ReporterBean setData9(String data9) {
        this.data9 = data9;
        return this;
    }

    public ReporterBean setIid(String iid) {
        this.iid = iid;
        return this;
    }

    /**
     * Null or empty input keeps the id stamped by the constructor, so passing an empty string
     * cannot blank it out.
     */
    public ReporterBean setMemberId(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            this.memberid = memberId;
        }
        return this;
    }

    /**
     * Zero keeps the construction time. Any other value is read as epoch milliseconds, e.g.
     * System.currentTimeMillis() yields the current local time as yyyy-MM-dd HH:mm:ss.
     */
    public ReporterBean setOccurTime(long occurTime) {
        if (occurTime != 0) {
            this.occurtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(occurTime);
        }
        return this;
    }

    @Override
    public String toString() {
        // Yields the headers/body JSON built by ReportBeanParser rather than a field dump, so
        // logging a bean shows its report payload.
        return ReportBeanParser.toJsonString(this);
    }
}
