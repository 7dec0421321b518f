/*
 * Holds four observable values for the photo and video screen: title text, content text, a
 * progress integer and a ratio float. Each is created and seeded in the constructor before it is
 * assigned, so observers get a value on first subscription rather than null. The strings start
 * empty and both numbers start at 50.
 */
package com.dalvebex.android.moment.photo_and_video;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class PhotoVideoViewModel extends ViewModel {

    @NotNull
    public final MutableLiveData<String> contentText;
    @NotNull
    public final MutableLiveData<String> titleText;

    @NotNull
    public final MutableLiveData<Integer> progress;

    @NotNull
    public final MutableLiveData<Float> ratio;

    @NotNull
    public final MutableLiveData<Integer> getProgress() {
        return this.progress;
    }

    @NotNull
    public final MutableLiveData<Float> getRatio() {
        return this.ratio;
    }

    @NotNull
    public final MutableLiveData<String> getTitleText() {
        return this.titleText;
    }

    @NotNull
    public final MutableLiveData<String> getContentText() {
        return contentText;
    }

    /**
     * MutableLiveData.setValue must run on the main thread, so this constructor must be invoked
     * there too.
     */
    public PhotoVideoViewModel() {
        MutableLiveData<String> contentText = new MutableLiveData<String>();
        contentText.setValue("");
        this.contentText = contentText;

        MutableLiveData<String> titleText = new MutableLiveData<String>();
        titleText.setValue("");
        this.titleText = titleText;

        MutableLiveData<Integer> progress = new MutableLiveData<Integer>();
        progress.setValue(50);
        this.progress = progress;


        MutableLiveData<Float> ratio = new MutableLiveData<Float>();
        ratio.setValue(50f);
        this.ratio = ratio;
    }
}
