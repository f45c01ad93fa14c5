// Stand-in for ijkplayer's ITimedText (tv.danmaku.ijk.media.player.misc), not served by any registry.
package tv.danmaku.ijk.media.player.misc;

import android.graphics.Rect;

public interface ITimedText {
    String getText();

    Rect getBounds();

    long getStartTime();

    long getDuration();
}
