package com.za.shortvideo.editor.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * The microphone of the recorder: 44.1 kHz mono 16-bit PCM.
 */
public class AudioManager {
    public static final int SAMPLE_RATE = 44100;

    public static final AudioManager instance = new AudioManager();

    public AudioRecord audioRecord;

    public static AudioManager getInstance() {
        return instance;
    }

    /**
     * The recorder, made on first use; null when the microphone can't be opened.
     */
    public synchronized AudioRecord getAudioRecord() {
        if (audioRecord == null) {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096) * 2);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = record;
                } else {
                    record.release();
                }
            } catch (Exception e) {
                audioRecord = null;
            }
        }
        return audioRecord;
    }

    public void startRecording() {
        getAudioRecord().startRecording();
    }

    /**
     * Reads PCM into the buffer; the number of bytes read.
     */
    public int read(ByteBuffer buffer) {
        return getAudioRecord().read(buffer, buffer.remaining());
    }

    public synchronized void stopRecording() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
