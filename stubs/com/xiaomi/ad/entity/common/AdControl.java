/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.contract.GsonEntityBase;

/** When an ad may show. */
public class AdControl extends GsonEntityBase {
    @Expose
    private long startTimeInMills;
    @Expose
    private long endTimeInMills;

    public long getStartTimeInMills() { return startTimeInMills; }

    public long getEndTimeInMills() { return endTimeInMills; }

    @Override
    protected String getTag() { return "AdControl"; }
}
