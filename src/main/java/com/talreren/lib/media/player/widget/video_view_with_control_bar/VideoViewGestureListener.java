/*
 * Turns gestures on the video into control actions. A tap (onDown) shows or hides the control bar
 * and lock button, depending on full screen, play state and lock. A mostly vertical scroll changes
 * music volume by one step, and a mostly horizontal scroll seeks by one second per qualifying
 * event. It calls the VideoView static accessors, which read and write the shared state, and it
 * needs its videoView field to be set first.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * 手势监控
 *
 */
public class VideoViewGestureListener implements GestureDetector.OnGestureListener {
    public VideoView videoView;

    @Override
    public boolean onDown(MotionEvent e) {

        // Without a controller every tap is consumed and nothing changes.
        if(VideoView.getMediaController(videoView) == null)
            return true;

        String message = "control bar visible :" + VideoView.getMediaController(videoView).isShowing();
        // In full screen while playing and locked, only the lock button toggles. While playing and
        // unlocked, the lock button and bar toggle separately. When not playing, the bar is forced
        // visible and the lock button hidden.
        if(VideoView.isFullScreen(videoView))
        {
            if(VideoView.getVideoView(videoView).getVideoViewPlayState() == InnerVideoView.STATE_PLAYING)
            {
                if(VideoView.isLocked(videoView))
                {
                    if(VideoView.getLockButton(videoView).getVisibility() ==  View.VISIBLE)
                    {
                        VideoView.getLockButton(videoView).setVisibility(View.GONE);
                    } else
                    {
                        VideoView.getLockButton(videoView).setVisibility(View.VISIBLE);
                    }
                }else
                {
                    //如果未锁定
                    if(VideoView.getLockButton(videoView).getVisibility() ==  View.VISIBLE)
                    {
                        VideoView.getLockButton(videoView).setVisibility(View.GONE);
                    } else
                    {
                        VideoView.getLockButton(videoView).setVisibility(View.VISIBLE);
                    }
                    // The pending hide is cancelled before a manual hide. Showing posts no
                    // countdown here; the ACTION_UP handling in VideoView.onTouchEvent does that.
                    if(VideoView.getMediaController(videoView).isShowing())
                    {
                        VideoView.getMessageHandler(videoView).removeMessages(VideoView.MSG_CONTROLBAR);
                        VideoView.getMediaController(videoView).hide();
                        if(VideoView.getVideoViewListener(videoView) != null){
                            VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(false);
                        }
                    } else{
                        VideoView.getMediaController(videoView).show();
                        if(VideoView.getVideoViewListener(videoView) != null){
                            VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(true);
                        }
                    }
                }
            }else{
                if(!VideoView.getMediaController(videoView).isShowing()) {
                    VideoView.getMediaController(videoView).show();
                    if(VideoView.getVideoViewListener(videoView) != null){
                        VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(true);
                    }
                }
                VideoView.getLockButton(videoView).setVisibility(View.GONE);
            }
        }else{
            // In portrait there is no lock button. While playing, a tap toggles the bar; otherwise
            // it only ever shows it.
            if(VideoView.getVideoView(videoView).getVideoViewPlayState() == InnerVideoView.STATE_PLAYING)
            {
                if(VideoView.getMediaController(videoView).isShowing())
                {
                    VideoView.getMessageHandler(videoView).removeMessages(VideoView.MSG_CONTROLBAR);
                    VideoView.getMediaController(videoView).hide();
                    if(VideoView.getVideoViewListener(videoView) != null){
                        VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(false);
                    }
                } else{
                    VideoView.getMediaController(videoView).show();
                    if(VideoView.getVideoViewListener(videoView) != null){
                        VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(true);
                    }
                }
            }else{

                if(!VideoView.getMediaController(videoView).isShowing())
                {
                    VideoView.getMediaController(videoView).show();
                    if(VideoView.getVideoViewListener(videoView) != null){
                        VideoView.getVideoViewListener(videoView).onControlBarVisibilityChanged(true);
                    }
                }
            }
        }

        // Returning true from onDown keeps the detector tracking the gesture, so onScroll is
        // called.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The larger axis of this step decides. distanceY is the last y minus the current y, so a
        // positive value means the finger moved up.
        if(Math.abs(distanceY) > Math.abs(distanceX))
        {
            // Volume is re-read from AudioManager every step, so changes made elsewhere are taken
            // into account before comparing with the max.
            VideoView.setCurrentVolume(videoView, VideoView.getAudioManager(videoView).getStreamVolume(
                    AudioManager.STREAM_MUSIC));
            if (distanceY > 0) {
                //up
                if (e1.getY() - e2.getY() > 20 && Math.abs(distanceY) > 10) {
                    //滑动距离大于 20
                    if (VideoView.getCurrentVolume(videoView) < VideoView.getMaxVolume(videoView)) {
                        VideoView.adjustVolume(videoView, 1);
                    }
                }
            } else {
                //down
                if (Math.abs(e1.getY() - e2.getY()) > 20 && Math.abs(distanceY) > 10) {
                    // Lowers only while the cached volume is at least 1, so it never asks for a
                    // step below zero.
                    if (VideoView.getCurrentVolume(videoView) >= 1) {
                        VideoView.adjustVolume(videoView, -1);
                    }
                }
            }
        } else
        {
            if(Math.abs(distanceX) > Math.abs(distanceY))
            {
                // A positive distanceX means the finger moved left, which rewinds; moving right
                // fast-forwards. Each qualifying scroll event seeks one second, so a long swipe
                // seeks several seconds.
                if(distanceX > 0)
                {
                    if(Math.abs(e2.getX() - e1.getX()) > 20 && Math.abs(distanceX) > 10)
                    {
                        VideoView.invokeRewind(videoView);
                    }
                }else{
                    if(Math.abs(e2.getX() - e1.getX()) > 20 && Math.abs(distanceX) > 10)
                    {
                        VideoView.invokeFastForward(videoView);
                    }
                }
            }
        }
        // Returns false for every scroll; the event is already consumed by VideoView.onTouchEvent.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
