package com.za.shortvideo.editor.mark;

/**
 * The size of the marked video as it is shown (width and height already turned by the rotation),
 * and the rotation in degrees that the decoded frames need to be shown upright.
 */
public class VideoInfo {
    public int width;
    public int height;
    public int rotation;
}
