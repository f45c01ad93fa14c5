/*
 * Long-video detail screen that, before each playback, reads the signed-in account from
 * SolvoVanBossApi and gives its user id and access token to the player as VIP info for the current
 * cp. Once the base class wires its events, the detail action view is switched with
 * setIsBaipai(true).
 */
package com.ixtetix.plugin.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.feature.detail.NewBaseLongVideoDetailActivity;
import com.solvovan.apps.boss.account.UserAccount;
import com.solvovan.apps.boss.api.SolvoVanBossApi;

import java.util.Map;

public abstract class PluginLongVideoDetailActivity extends NewBaseLongVideoDetailActivity {
    private static final String TAG = "IDT-PluginDetail";

    /**
     * Kept from the last successful account read, so a later read that finds no user leaves the
     * earlier id and token in use.
     */
    private String mAccessToken;
    private String mOpenId;

    private boolean mIsSourceSelectedPageShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initFindViews() {
        super.initFindViews();
    }

    @Override
    public void initViewsEvent() {
        super.initViewsEvent();
        vDetailAction.setIsBaipai(true);
    }

    @Override
    protected void beforePlayVideo(int prePlayTime, MediaData.Media media, Map<String, String> extras) {
        // The signed-in boss account is the one whose VIP rights the player uses.
        UserAccount user = SolvoVanBossApi.getInstance(this).getUser();
        if (user != null) {
            mOpenId = user.getUserId();
            mAccessToken = user.getAccessToken();
        }
        // Skipped when either value is empty or mCp is null, so in those cases the player gets no
        // new VIP info on this playback.
        if (!TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId) && mCp != null) {
            mPlayer.setVipInfo(mCp.cp, mOpenId, mAccessToken);
        }

        if (mIsSourceSelectedPageShowed) {
            mIsSourceSelectedPageShowed = false;
        }
    }

}
