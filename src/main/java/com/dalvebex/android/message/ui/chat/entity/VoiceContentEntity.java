package com.dalvebex.android.message.ui.chat.entity;

import java.io.Serializable;

/**
 * @Description 语音信息实体类
 */
public class VoiceContentEntity implements Serializable {
    /**
     * 音频时长
     */
    public int voiceLength;
    /**
     * 音频地址
     */
    public String voicePath;
    /**
     * 音频文件大小
     */
    public long voiceSize;
}
