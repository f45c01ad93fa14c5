/*
 * Remaps equalizer band indexes before handing them to DiracUtils.setLevel.
 */
package com.miui.video.corelocalvideo.audioeffcet;

import android.content.Context;
import android.util.Log;

public class TaurusDiracUtils extends DiracUtils {

    public static final String TAG = "TaurusDiracUtils";

    @Override
    public void setLevel(Context context, int band, float level) {
        String str = formatStd("diracband=%d;value=%f", band, level);
        Log.i(TAG, "set EQ Level: " + str);
        if (band == 0) {
            super.setLevel(context, 0, level);
        } else if (band == 6){
            super.setLevel(context, 8, level);
        }
        // Every band is written at band+1, and the two end bands also get an extra slot: band 0
        // goes to 0 and 1, band 6 goes to 8 and 7, and band 3 goes only to 4.
        super.setLevel(context, band + 1, level);
    }
}
