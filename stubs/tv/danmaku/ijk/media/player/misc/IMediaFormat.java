// Stand-in for ijkplayer's IMediaFormat (tv.danmaku.ijk.media.player.misc), not served by any registry.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
}
