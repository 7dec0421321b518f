/*
 * Records microphone audio to AMR-NB files through one MediaRecorder held by a lazily created
 * singleton. Callers set outputDir first; startRecording then creates a uniquely named file,
 * configures and starts the recorder, and reports onPrepared or onError to the single listener.
 * stopRecording finalizes and frees the recorder but keeps currentFilePath for the caller, whereas
 * cancelRecording also deletes that file. The recording flag guards amplitude reads so they only
 * touch a running recorder.
 */
package com.dalvebex.android.common.voice;

import android.media.MediaRecorder;

import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.talreren.log.LogUtils;

import java.io.File;
import java.util.UUID;

public class VoiceRecordManager {

    /**
     * 文件扩展名
     */
    public static String fileExtension = ".amr";

    /**
     * Set true only after prepare and start succeed; cleared at the start of startRecording and in
     * stopRecording.
     */
    public boolean recording;

    public static VoiceRecordManager instance;

    public MediaRecorder recorder;

    /**
     * 存储目录地址
     */
    public String outputDir;

    /**
     * 当前录音文件路径
     */
    public String currentFilePath;

    public OnAudioPrepareListener listener;

    public static synchronized VoiceRecordManager getInstance() {
        if (instance == null) {
            instance = new VoiceRecordManager();
        }
        return instance;
    }

    public void setListener(OnAudioPrepareListener listener) {
        this.listener = listener;
    }

    public String getFilePath() {
        return currentFilePath;
    }

    /**
     * 准备
     */
    public void startRecording() {
        try {
            recording = false;

            // 创建目录
            File dir = new File(outputDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 生成新文件名
            String fileName = UUID.randomUUID().toString() + fileExtension;
            File file = new File(dir, fileName);
            currentFilePath = file.getAbsolutePath();
            // An earlier recorder is released before a new one is created.
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            // 设置输出文件
            recorder.setOutputFile(currentFilePath);
            // 设置调音设备
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置文件格式，注意顺序
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置录制声音文件的编码为AMR NB
            //设置录制错误监听器，包含错误和错误码
            recorder.setOnErrorListener((mr, what, extra) -> {
                if (listener != null) {
                    listener.onError();
                }
                String error = "what=" + what + ",extra=" + extra;
                logError(error);
            });

            recorder.prepare();
            recorder.start();

            if (listener != null) {
                listener.onPrepared();
            }

            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            logError(e.toString());
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (null != recorder) {
            recording = false;
            try {
                // stop can throw if called right after start with no audio captured; the recorder
                // is still released and cleared below.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public void setOutputDir(String downloadingPath) {
        this.outputDir = downloadingPath;
    }

    public final void logError(String voiceRecordError) {
        String errorMsg = "voice record error: " + voiceRecordError;
        DataSystem.createBuilder("moments").setLevel(6).log(errorMsg);
        LogUtils.error(errorMsg);
    }

    public int getAmplitudeLevel(int y) {
        if (!recording) {
            return 1;
        }
        // Scales the 0 to 32767 peak since the last call to 0..y, and returns 1 when not
        // recording; e.g. y=7 and peak 16384 give 114688/32767 = 3 by integer division.
        return y * recorder.getMaxAmplitude() / 32767;
    }

    /**
     * 取消录音
     */
    public void cancelRecording() {
        stopRecording();
        if (null != currentFilePath) {
            File file = new File(currentFilePath);
            // Deletion runs after stopRecording, so the recorder has stopped writing to the file.
            file.delete();
            currentFilePath = null;
        }
    }

    public interface OnAudioPrepareListener {
        /**
         * 录音机准备完毕
         */
        void onPrepared();

        /**
         * 出错回调
         */
        void onError();
    }
}
