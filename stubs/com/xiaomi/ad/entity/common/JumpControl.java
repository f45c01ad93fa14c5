/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.xiaomi.ad.entity.contract.GsonEntityBase;

/** How a click on an ad opens its target. */
public class JumpControl extends GsonEntityBase {
    @Expose
    private int mode;
    @Expose
    private String callee;
    @Expose
    private int autoLaunch;

    public int getMode() { return mode; }

    public String getCallee() { return callee; }

    public int getAutoLaunch() { return autoLaunch; }

    @Override
    protected String getTag() { return "JumpControl"; }
}
