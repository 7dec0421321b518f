/*
 * Shows a debug overlay of CPU rate, CPU temperature, FPS, battery temperature and memory over a
 * live screen, and records every sample for a log entry. All state is static and shared.
 * startMonitoring, which runs only when LiveConfigManager.isLogEnabled is true, builds the overlay
 * once and installs an AppMonitor callback. That callback formats each sample into its TextView
 * and appends it to a comma-separated StringBuilder. The CPU temperature callback also acts as a
 * one-shot one-hour timer that logs the data so far. stopMonitoring logs once more, removes the
 * overlay and resets every field so the next session starts empty.
 */
package com.dalvebex.android.live.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.utils.AppMonitor;
import com.dalvebex.android.common.widget.FlowLayout;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class LiveMonitorUtils {
    /**
     * Created lazily by startMonitoring or registerCheckCallback and set back to null by
     * stopMonitoring, whose early return depends on it.
     */
    public static AppMonitor monitor;
    public static FlowLayout container;
    public static TextView fpsView;
    public static TextView cpuView;
    public static TextView memoryView;
    public static TextView cpuTempView;
    public static TextView batteryTempView;

    // 开始监测的时间
    public static long startTime;
    // 记录的监测数据
    public static HashMap<String,String> monitorData=new HashMap<>();
    /**
     * Each builder holds one session's samples as comma-terminated text such as "12.5,13.0,". Only
     * stopMonitoring replaces them, so calling startMonitoring again keeps appending.
     */
    public static StringBuilder cpuRateBuilder=new StringBuilder();
    public static StringBuilder cpuTempBuilder=new StringBuilder();
    public static StringBuilder batteryTempBuilder=new StringBuilder();
    public static StringBuilder ramBuilder=new StringBuilder();
    public static StringBuilder fpsBuilder=new StringBuilder();
    //是否已超时采集，用于防止超时后重复采集
    public static boolean timeoutReached=false;

    /**
     * Quoted parts are literal text: 59.94 prints as "  fps:59.9" and 200 as "  memory:200.0 M".
     * Values below 1 lose the leading zero, so 0.5 prints as ".5", except in cpuFormat, whose #0.0
     * keeps it.
     */
    public static final DecimalFormat fpsFormat = new DecimalFormat("  fps:#.0");
    public static final DecimalFormat cpuFormat = new DecimalFormat("  cpu:#0.0' % '");
    public static final DecimalFormat memoryFormat = new DecimalFormat("  memory:#.0' M'");
    public static final DecimalFormat cpuTempFormat = new DecimalFormat("  cpuTemp:#.0' ℃'");
    public static final DecimalFormat batteryTempFormat = new DecimalFormat("  batteryTemp:#.0' ℃'");

    public static void startMonitoring(Context ctx, ViewGroup parent) {
        // The overlay is built only when none exists yet. Later calls only reset
        // startTime and the callback.
        if (!LiveConfigManager.isLogEnabled()) {
            return;
        }
        if (monitor == null) {
            monitor = new AppMonitor();
        }
        if (container == null) {
            container = new FlowLayout(ctx);
            // Top padding is 26dp, while the bottom 10 is in raw pixels.
            container.setPadding(0, DensityUtils.dp2px(ctx, 26f), 0, 10);
            container.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black_40));
            int paddingStart = DensityUtils.dp2px(ctx, 4f);
            cpuView = new TextView(ctx);
            cpuView.setTextColor(ContextCompat.getColor(ctx, R.color.Green));
            cpuView.setTextSize(16f);
            cpuView.setPadding(paddingStart, 0, 0, 0);
            // Views are added in the order CPU, CPU temperature, FPS, battery temperature, memory,
            // which is also their order in the flow layout.
            container.addView(cpuView);

            cpuTempView = new TextView(ctx);
            cpuTempView.setTextColor(ContextCompat.getColor(ctx, R.color.Yellow));
            cpuTempView.setTextSize(16f);
            cpuTempView.setPadding(paddingStart, 0, 0, 0);
            container.addView(cpuTempView);

            fpsView = new TextView(ctx);
            fpsView.setTextColor(ContextCompat.getColor(ctx, R.color.color_15ab88));
            fpsView.setTextSize(16f);
            fpsView.setPadding(paddingStart, 0, 0, 0);
            container.addView(fpsView);

            batteryTempView = new TextView(ctx);
            batteryTempView.setTextColor(ContextCompat.getColor(ctx, R.color.Orange));
            batteryTempView.setTextSize(16f);
            batteryTempView.setPadding(paddingStart, 0, 0, 0);
            container.addView(batteryTempView);

            memoryView = new TextView(ctx);
            memoryView.setTextColor(ContextCompat.getColor(ctx, R.color.color_15ab88));
            memoryView.setTextSize(16f);
            memoryView.setPadding(paddingStart, 0, 0, 0);
            container.addView(memoryView);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full parent width and wrap-content height; the container stays attached until
            // stopMonitoring removes it.
            parent.addView(container, lp);
        }
        startTime=System.currentTimeMillis();
        monitor.setMonitorCallback(new AppMonitor.MonitorCallback() {
            @Override
            public void onMemory(final long memory) {
                // Fields are read through the getters at run time and checked again inside the
                // posted Runnable, because stopMonitoring may null the view after post but before
                // run.
                if (getMemoryView() != null) {
                    getMemoryView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getMemoryView() != null) {
                                // Integer division drops the remainder: 307700 / 1024 = 300, and
                                // 300 is both shown and recorded.
                                final String text = getMemoryFormat().format(memory / 1024L);
                                if(getRamBuilder()!=null){
                                    getRamBuilder().append(String.valueOf(memory / 1024L)).append(",");
                                }
                                getMemoryView().setText(text);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFps(final double fps) {
                // Unlike the other callbacks, this one updates the view without post, so it must
                // be delivered on the view's thread.
                if (getFpsView() != null) {
                    final String text = getFpsFormat().format(fps);
                    getFpsView().setText(text);
                    if(getFpsBuilder()!=null){
                        getFpsBuilder().append(String.valueOf(fps)).append(",");
                    }
                }
            }

            @Override
            public void onCpuRate(final double cpuRate) {
                if (getCpuView() != null) {
                    getCpuView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getCpuView() != null) {
                                final String text = getCpuFormat().format(cpuRate);
                                if(getCpuBuilder()!=null){
                                    getCpuBuilder().append(String.valueOf(cpuRate)).append(",");
                                }
                                getCpuView().setText(text);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCpuTemp(final double cpuTemp) {
                if (getCpuTempView() != null) {
                    getCpuTempView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getCpuTempView() != null) {
                                final String text = getCpuTempFormat().format(cpuTemp);
                                if(getCpuTempBuilder()!=null){
                                    getCpuTempBuilder().append(String.valueOf(cpuTemp)).append(",");
                                }
                                getCpuTempView().setText(text);
                                //用cpu温度回调作为定时器，超过一小时后采集一次监测数据
                                if(!isTimeoutReached()&&System.currentTimeMillis()-getStartTime()>1000*60*60){
                                    setTimeoutReached(true);
                                    collectMonitorDataOnTimeout();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * temp is in tenths of a degree: 365 shows "  batteryTemp:36.5 ℃" and records 36.5. Before
     * startMonitoring or after stopMonitoring the view is null and the reading is dropped.
     */
    public static void updateBatteryTemp(final int temp) {
        if (batteryTempView != null) {
            batteryTempView.post(new Runnable() {
                @Override
                public void run() {
                    if (getBatteryTempView() != null) {
                        final String text = getBatteryTempFormat().format(temp / 10f);
                        if(getBatteryTempBuilder()!=null){
                            getBatteryTempBuilder().append(String.valueOf(temp / 10f)).append(",");
                        }
                        getBatteryTempView().setText(text);
                    }

                }
            });
        }
    }

    /**
     * Creates the monitor if absent. A later startMonitoring reuses it and still builds the
     * overlay views.
     */
    public static void registerCheckCallback(AppMonitor.CheckMonitorCallback callback) {
        // stopMonitoring nulls monitor, so a check callback must be registered again after each
        // stop.
        if (monitor == null) {
            monitor = new AppMonitor();
        }
        monitor.setCheckMonitorCallback(callback);
    }

    public static void stopMonitoring() {
        // Without a monitor nothing is logged or cleared, including the builders.
        if (monitor == null) {
            return;
        }
        //停止时记录所有监测数据
        collectMonitorData();
        monitor.stop();
        if (container != null) {
            container.removeAllViews();
            // Detaching from the parent lets the next startMonitoring build and add a fresh
            // container without the old one left on screen.
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
        container = null;
        fpsView = null;
        cpuView = null;
        memoryView = null;
        cpuTempView = null;
        batteryTempView = null;
        monitor = null;
        //清空监测数据
        monitorData.clear();
        cpuRateBuilder=new StringBuilder();
        cpuTempBuilder=new StringBuilder();
        batteryTempBuilder=new StringBuilder();
        ramBuilder=new StringBuilder();
        fpsBuilder=new StringBuilder();

        timeoutReached=false;
    }

    /**
     * The callbacks go through these getters so they always see the current static field, which
     * may have been nulled or replaced since the callback was created.
     */
    public static TextView getFpsView() {
        return fpsView;
    }

    public static DecimalFormat getFpsFormat() {
        return fpsFormat;
    }

    public static TextView getCpuView() {
        return cpuView;
    }

    public static DecimalFormat getCpuFormat() {
        return cpuFormat;
    }


    public static TextView getMemoryView() {
        return memoryView;
    }


    public static DecimalFormat getMemoryFormat() {
        return memoryFormat;
    }


    public static TextView getCpuTempView() {
        return cpuTempView;
    }


    public static DecimalFormat getCpuTempFormat() {
        return cpuTempFormat;
    }


    public static TextView getBatteryTempView() {
        return batteryTempView;
    }


    public static DecimalFormat getBatteryTempFormat() {
        return batteryTempFormat;
    }

    public static StringBuilder getCpuBuilder() {
        return cpuRateBuilder;
    }

    public static StringBuilder getCpuTempBuilder() {
        return cpuTempBuilder;
    }

    public static StringBuilder getBatteryTempBuilder() {
        return batteryTempBuilder;
    }

    public static StringBuilder getRamBuilder() {
        return ramBuilder;
    }

    public static StringBuilder getFpsBuilder() {
        return fpsBuilder;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isTimeoutReached() {
        return timeoutReached;
    }

    /**
     * Returns the value it was given, not the previous flag.
     */
    public static boolean setTimeoutReached(boolean timeoutReached) {
        LiveMonitorUtils.timeoutReached = timeoutReached;
        return timeoutReached;
    }

    /**
     * 采集所有监控数据
     */
    public static void collectMonitorDataOnTimeout(){
        // Used by the one-hour timer; the builders are not reset here, so the log at stop repeats
        // these samples plus any later ones.
        collectMonitorData();
    }
    public static void collectMonitorData(){
        // The five keys are overwritten on every call, and the map's toString, such as
        // {fps=59.9,60.0,, ...}, goes to the log under the tag LiveMonitor.
        if(monitorData!=null){
            monitorData.put("cpuRate",cpuRateBuilder.toString());
            monitorData.put("cpuTemp",cpuTempBuilder.toString());
            monitorData.put("batteryTemp",batteryTempBuilder.toString());
            monitorData.put("ram",ramBuilder.toString());
            monitorData.put("fps",fpsBuilder.toString());
            LogUtils.writeLog("LiveMonitor",monitorData.toString());
        }
    }
}
