/*
 * Maps playback speeds to an icon, a label and a value through three parallel lists indexed 0 to 4
 * (0.8x, 1.0x, 1.25x, 1.5x, 2.0x). The float form of getRatioImgId matches a speed within a small
 * tolerance and falls back to the 1.0x icon. getRatioPosition turns that icon back into its index,
 * so any unknown speed maps to position 1.
 */
package com.miui.video.localvideoplayer.utils;

import com.miui.video.corelocalvideo.R;

import java.util.Arrays;
import java.util.List;

public class SpeedRateUtil {

    private static final double APPROXIMATE_VALUIE = 0.00000001;
    private static List<Integer> mRatioImgList = Arrays.asList(R.drawable.speed_rate_0_8, R.drawable.speed_rate_1_0, R.drawable.speed_rate_1_25, R.drawable.speed_rate_1_5, R.drawable.speed_rate_2_0);
    private static List<String> mRatioText = Arrays.asList("0.8x", "1.0x", "1.25x", "1.5x", "2.0x");
    private static List<Float> mRatioValue = Arrays.asList(0.8f, 1.0f, 1.25f, 1.5f, 2.0f);

    /**
     * 获取当前倍数显示的图片ID
     * @param ratio 倍数值 0.8f 1.0f 1.25f 1.5f 2.0f
     */
    public static int getRatioImgId(float ratio){
        // Going through the string avoids float widening error. 0.8f widened directly is
        // 0.80000001192..., which is about 1.2e-8 from 0.8 and outside the 1e-8 tolerance. Parsing
        // "0.8" gives exactly 0.8.
        double ratio_d = Double.parseDouble(String.valueOf(ratio));
        int defImg;
        if (Math.abs(ratio_d - 0.8) <= APPROXIMATE_VALUIE){
            defImg = mRatioImgList.get(0);
        } else if (Math.abs(ratio_d - 1.0) <= APPROXIMATE_VALUIE){
            defImg = mRatioImgList.get(1);
        } else if (Math.abs(ratio_d - 1.25) <= APPROXIMATE_VALUIE){
            defImg = mRatioImgList.get(2);
        } else if (Math.abs(ratio_d - 1.5) <= APPROXIMATE_VALUIE){
            defImg = mRatioImgList.get(3);
        } else if (Math.abs(ratio_d - 2.0) <= APPROXIMATE_VALUIE){
            defImg = mRatioImgList.get(4);
        } else {
            // Any other speed, such as 3.0f, gets the 1.0x icon.
            defImg = mRatioImgList.get(1);
        }
        return defImg;
    }

    public static int getRatioImgId(int position) {
        // position must be 0 to 4, or the list get throws IndexOutOfBoundsException.
        return mRatioImgList.get(position);
    }

    public static int getRatioPosition(float ratio) {
        // The icon is mapped back to its index, for example 1.5f gives 3 and 3.0f gives 1.
        return mRatioImgList.indexOf(getRatioImgId(ratio));
    }

    public static int getSpeedRatioCount(){
        return mRatioText.size();
    }

    public static String getRatioText(int position){
        return mRatioText.get(position);
    }

    public static float getRatioValue(int position){
        return mRatioValue.get(position);
    }
}
