/*
 * Empty subclass that exposes ijkplayer's MediaInfo under this library's package.
 */
package com.talreren.lib.media.player.info;

public class MediaInfo extends tv.danmaku.ijk.media.player.MediaInfo {
}
