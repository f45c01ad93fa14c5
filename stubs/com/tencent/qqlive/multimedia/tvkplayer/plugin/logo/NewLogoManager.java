// Stand-in for the Tencent video SDK (TVK, com.tencent.qqlive.multimedia): a logo overlay manager.
// The stand-in draws no logo; it keeps the last event it was sent (see BaseLogoManager).
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;

class NewLogoManager extends BaseLogoManager {

    NewLogoManager(Context context) {
        super(context);
    }
}
