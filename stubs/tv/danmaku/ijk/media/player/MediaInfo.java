// Stand-in for ijkplayer's MediaInfo (tv.danmaku.ijk.media.player), not served by any registry: named as a
// return type only.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
