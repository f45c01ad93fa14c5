/*
 * Splits a list of player ad entries into mid-roll entries and all others, and walks each group
 * with its own cursor. createAd builds the split; the ordinary list is read with next and current,
 * starting before its first element, while the mid-roll list is read with getpAdBullyScreen and
 * advanced with nextAdBullyScreen.
 */
package com.miui.videoplayer.ads;

import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdBean {
    private List<PlayerAdItemEntity> adList = new ArrayList<>();
    private List<PlayerAdItemEntity> pAdBullyScreen = new ArrayList<>();

    /**
     * -1 means next has not been called yet, so current returns null until then.
     */
    private int mCurrentAdIndex = -1;
    private int bullyScreenIndex = 0;

    public AdBean() {
    }

    /**
     * A null list is treated as empty, which leaves both lists empty.
     */
    private AdBean(List<PlayerAdItemEntity> list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        checck_pAdBullyScreen(list);
    }

    public static AdBean createAd(List<PlayerAdItemEntity> list) {
        return new AdBean(list);
    }


    private void checck_pAdBullyScreen(List<PlayerAdItemEntity> list) {
        for (PlayerAdItemEntity data : list) {
            // Entries whose type equals AD_POSITION_MIDDLE go to pAdBullyScreen; every other entry
            // goes to adList, keeping the input order.
            if (data.getEmc_type().equals(AdCode.AD_POSITION_MIDDLE)) {
                pAdBullyScreen.add(data);
            } else {
                adList.add(data);
            }
        }
    }

    public PlayerAdItemEntity getpAdBullyScreen() {
        if (bullyScreenIndex >= 0 && bullyScreenIndex < pAdBullyScreen.size()) {
            return pAdBullyScreen.get(bullyScreenIndex);
        }
        return null;
    }

    /**
     * Has no bounds check; once the index passes the end, getpAdBullyScreen returns null.
     */
    public void nextAdBullyScreen() {
        bullyScreenIndex++;

    }

    public List<PlayerAdItemEntity> getAdList() {
        return adList;
    }

    public int size() {
        return adList.size();
    }

    /**
     * For example, with 3 ads and index 1, 2 < 3 so one more remains; at index 2 the result is
     * false.
     */
    public boolean haveMore() {
        return mCurrentAdIndex + 1 < size();
    }

    public PlayerAdItemEntity current() {
        if (mCurrentAdIndex >= 0 && mCurrentAdIndex < size()) {
            return adList.get(mCurrentAdIndex);
        }
        return null;
    }

    public PlayerAdItemEntity next() {
        if (!haveMore()) {
            return null;
        }
        mCurrentAdIndex++;
        return adList.get(mCurrentAdIndex);
    }

    /**
     * Sums durations of adList only, leaving out mid-roll entries, in a long that is narrowed to
     * int at the end.
     */
    public int getAdTime() {
        long adTime = 0L;
        for (PlayerAdItemEntity ad : adList) {
            adTime += ad.getDuration();
        }
        return (int) adTime;
    }

}
