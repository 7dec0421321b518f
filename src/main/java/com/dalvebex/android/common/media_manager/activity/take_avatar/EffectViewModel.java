/*
 * Holds the effect editing state for a screen as observable values: the current effect name and
 * folder, a progress value, an adjustment intensity and whether the adjustment bar shows. Each
 * value is a LiveData that callers can both observe and set.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class EffectViewModel extends ViewModel {

    /**
     * 当前美颜或美妆名
     */
    @NotNull
    public final MutableLiveData<String> effectName = new MutableLiveData<>();

    /**
     * 当前美颜或美妆文件夹名称
     */
    @NotNull
    public final MutableLiveData<String> effectPath = new MutableLiveData<>();

    /**
     * 整形进度
     */
    @NotNull
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();

    /**
     * 美颜或美妆调节强度
     */
    @NotNull
    public final MutableLiveData<Float> intensity = new MutableLiveData<>();

    /**
     * 是否显示调节进度条
     */
    @NotNull
    public final MutableLiveData<Boolean> visible = new MutableLiveData<>();

    /**
     * Seeds name and path with empty strings and progress and intensity with 50, so observers get
     * a value on their first observe; visible is left unset, so it yields null and dispatches
     * nothing until something sets it.
     */
    public EffectViewModel() {
        super();
        effectName.setValue("");
        effectPath.setValue("");
        progress.setValue(50);
        intensity.setValue(50f);
    }

    /**
     * The getters return the same instances as the public fields, so writes through either are
     * seen by the same observers.
     */
    @NotNull
    public final MutableLiveData<String> getEffectName() {
        return effectName;
    }

    @NotNull
    public final MutableLiveData<String> getEffectPath() {
        return effectPath;
    }

    @NotNull
    public final MutableLiveData<Integer> getProgress() {
        return progress;
    }

    @NotNull
    public final MutableLiveData<Float> getIntensity() {
        return intensity;
    }

    @NotNull
    public final MutableLiveData<Boolean> getVisible() {
        return visible;
    }
}
