package com.dalvebex.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 直播间性能监控：每秒采样一次内存、帧率、CPU 占用和 CPU 温度，交给 MonitorCallback；
 * 第一次采样后通知一次 CheckMonitorCallback。stop() 之后不再采样。
 */
public class AppMonitor {

    public interface MonitorCallback {
        /** 已用内存，单位 KB */
        void onMemory(long memory);

        void onFps(double fps);

        /** 本进程的 CPU 占用，百分比 */
        void onCpuRate(double cpuRate);

        /** CPU 温度，摄氏度 */
        void onCpuTemp(double cpuTemp);
    }

    public interface CheckMonitorCallback {
        void onMonitorCheck();
    }

    private static final long INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MonitorCallback monitorCallback;
    private CheckMonitorCallback checkMonitorCallback;
    private boolean running;
    private int frames;
    private long lastSampleTime;
    private long lastCpuTime = -1;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frames++;
            if (running) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = System.currentTimeMillis();
            long elapsed = Math.max(now - lastSampleTime, 1);
            MonitorCallback callback = monitorCallback;
            if (callback != null) {
                Runtime runtime = Runtime.getRuntime();
                callback.onMemory((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                callback.onFps(frames * 1000.0 / elapsed);
                callback.onCpuRate(cpuRate(elapsed));
                callback.onCpuTemp(cpuTemp());
            }
            frames = 0;
            lastSampleTime = now;
            CheckMonitorCallback check = checkMonitorCallback;
            if (check != null) {
                checkMonitorCallback = null;
                check.onMonitorCheck();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void setMonitorCallback(MonitorCallback callback) {
        monitorCallback = callback;
        start();
    }

    public void setCheckMonitorCallback(CheckMonitorCallback callback) {
        checkMonitorCallback = callback;
        start();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(sample);
        monitorCallback = null;
        checkMonitorCallback = null;
    }

    private void start() {
        if (running) {
            return;
        }
        running = true;
        frames = 0;
        lastSampleTime = System.currentTimeMillis();
        handler.post(() -> Choreographer.getInstance().postFrameCallback(frameCallback));
        handler.postDelayed(sample, INTERVAL_MS);
    }

    /** utime + stime of this process from /proc/self/stat, in clock ticks (1/100 s); -1 if unreadable. */
    private static long processCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }

    private double cpuRate(long elapsedMs) {
        long ticks = processCpuTicks();
        double rate = 0;
        if (ticks >= 0 && lastCpuTime >= 0) {
            rate = (ticks - lastCpuTime) * 10.0 * 100.0 / elapsedMs;
        }
        lastCpuTime = ticks;
        return rate;
    }

    private static double cpuTemp() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            double value = Double.parseDouble(reader.readLine().trim());
            // Most devices report millidegrees.
            return value > 1000 ? value / 1000.0 : value;
        } catch (Exception e) {
            return 0;
        }
    }
}
