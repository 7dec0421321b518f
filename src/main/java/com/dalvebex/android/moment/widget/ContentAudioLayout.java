/*
 * Binds a moment's audio to the inherited voice player and copies playback changes back into the
 * data. bindContent hides the view when there is no audio. Otherwise it shows the audio and feeds
 * the player the name, duration and playing state, plus the list adapter's user-pause flag. A
 * status listener then writes each play or stop into the audio config and the owning
 * BaseMomentListAdapter. stopPlaying clears the flag of the last bound config.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.moment.base.BaseMomentListAdapter;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.publish.adapter.MediaAdapter;
import com.dalvebex.android.moment.publish.manager.entity.AudioConfig;
import com.dalvebex.android.moment.publish.widget.MomentVoiceLayout;
import com.talreren.base.util.StringUtils;

/**
 * 动态模块音频视图封装
 */
public class ContentAudioLayout extends MomentVoiceLayout implements IMomentsContentLayout {

    /**
     * The config from the last successful bindContent, kept so stopPlaying can clear its playing
     * flag.
     */
    public AudioConfig audioConfig;

    public ContentAudioLayout(@NonNull Context context) {
        this(context, null);
    }

    public ContentAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public void setOnClickListener(OnContentClickListener listener) {

    }

    @Override
    public void bindContent(MomentFullEntity entity) {
        // With no entity or no audio, the view is only hidden; audioConfig and the earlier
        // listener stay as they were.
        if (entity == null || entity.audio == null) {
            setVisibility(GONE);
            return;
        }
        audioConfig = entity.audio;
        setVisibility(VISIBLE);
        // The shown name prefers audioName, falls back to audioPath, and is the empty string when
        // both are empty.
        String audioPath = !StringUtils.isEmpty(entity.audio.audioName) ? entity.audio.audioName :
                !StringUtils.isEmpty(entity.audio.audioPath) ? entity.audio.audioPath : "";
        boolean pause = false;
        // The pause flag comes from the adapter's pausedByUser only when the adapter is a
        // BaseMomentListAdapter; otherwise it is false.
        if (entity.audio.adapter instanceof BaseMomentListAdapter) {
            BaseMomentListAdapter adapter = (BaseMomentListAdapter) entity.audio.adapter;
            pause = adapter.pausedByUser;
        }
        bindMediaInfo(new MediaAdapter.MediaInfo(audioPath, 3,
                entity.audio.secondCount, entity.audio.isPlaying), pause);
        setListener(new OnAudioStatusListener() {
            @Override
            public void onStatusChanged(boolean isPlaying, boolean isAutoRelease) {
                // The flag is written before the adapter checks, so the entity stays accurate even
                // when no adapter is attached.
                entity.audio.isPlaying = isPlaying;
                if (entity.audio.adapter == null) {
                    return;
                }
                // 更新数据源状态
                if (entity.audio.adapter instanceof BaseMomentListAdapter) {
                    BaseMomentListAdapter adapter = (BaseMomentListAdapter) entity.audio.adapter;
                    // Records the new state at the audio's currentPos in the list adapter.
                    adapter.setAudioPlaying(entity.audio.currentPos, isPlaying);
                }
                // 自动播放释放
                if (isAutoRelease) {
                    entity.audio.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The config's flag is cleared before playback stops, so a later bind does not see it as still
     * playing.
     */
    public void stopPlaying(boolean reset) {
        if (audioConfig != null) {
            audioConfig.isPlaying = false;
        }
        stopPlayback(reset);
    }

    @Override
    public void setSource(int source) {
        super.setSource(source);
    }
}
