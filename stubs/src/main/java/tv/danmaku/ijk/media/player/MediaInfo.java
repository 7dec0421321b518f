// Stand-in for tv.danmaku.ijk.media.player.MediaInfo of ijkplayer (not served); the code only
// extends it.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
