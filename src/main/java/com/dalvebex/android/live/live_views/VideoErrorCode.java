package com.dalvebex.android.live.live_views;

//Error code
public class VideoErrorCode {
}
