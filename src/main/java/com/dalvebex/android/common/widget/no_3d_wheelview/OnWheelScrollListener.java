package com.dalvebex.android.common.widget.no_3d_wheelview;

/**
 * 滚轮滚动调用的回调类
 * The onScrollingStarted() method is called when the scrolling starts
 * The onScrollingFinished() method is called when the scrolling ends
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮开始滚动时调用
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮停止滚动时调用
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
