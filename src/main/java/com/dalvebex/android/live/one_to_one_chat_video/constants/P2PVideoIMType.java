/*
 * Declares an empty class with no fields or methods in the video constants package.
 */
package com.dalvebex.android.live.one_to_one_chat_video.constants;

public class P2PVideoIMType {
}
