/*
 * Picks one of two logo plugin implementations from the enable_new_logo_mgr config flag and
 * returns it as a PlayerPlugin2, logging the choice under the logo tag. The flag is read on every
 * call, so a change takes effect for the next manager created.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.LogUtil;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerPlugin2;

public class LogoManagerFactory {

    /**
     * Needs only a Context; true flag builds NewLogoManager, false builds OldLogoManager.
     */
    public static PlayerPlugin2 createLogoManager(Context context) {
        PlayerPlugin2 logoManager;
        if (TVKMediaPlayerConfig.PlayerConfig.enable_new_logo_mgr.getValue()) {
            LogUtil.info("MediaPlayerMgr[LOGO]", "choose new logo manager");
            logoManager = new NewLogoManager(context);
        } else {
            LogUtil.info("MediaPlayerMgr[LOGO]", "choose old logo manager");
            logoManager = new OldLogoManager(context);
        }
        return logoManager;
    }

    /**
     * Same flag switch as createLogoManager, but the chosen dynamic manager is also handed the
     * media player.
     */
    public static PlayerPlugin2 createDynamicLogoManager(Context context, ITVKMediaPlayer mediaPlayer) {
        PlayerPlugin2 logoManager;
        if (TVKMediaPlayerConfig.PlayerConfig.enable_new_logo_mgr.getValue()) {
            LogUtil.info("MediaPlayerMgr[LOGO]", "choose new logo dynamic manager");
            logoManager = new NewDynamicLogoManager(context, mediaPlayer);
        } else {
            LogUtil.info("MediaPlayerMgr[LOGO]", "choose old logo dynamic manager");
            logoManager = new OldDynamicLogoManager(context, mediaPlayer);
        }
        return logoManager;
    }

}
