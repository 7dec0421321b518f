/*
 * Holds one recorded audio clip of a pending post; only the name and second count are marked
 * @Expose for Gson, while the local path, playback position, playing flag and transient adapter
 * are not.
 */
package com.dalvebex.android.moment.publish.manager.entity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AudioConfig implements Serializable,Cloneable {
    public static final long serialVersionUID = 1L;
    public String audioPath;
    @Expose
    public String audioName;
    @Expose
    public int secondCount;

    public int currentPos;

    public boolean isPlaying;

    public transient RecyclerView.Adapter adapter;

    @Override
    public AudioConfig clone() {
        AudioConfig cloneBean = null;
        try{
            cloneBean = (AudioConfig) super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return cloneBean;
    }
}
