/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.cloudControl.global;

import com.xiaomi.ad.entity.contract.GsonEntityBase;

/** One ad configuration of the desktop-folder cloud control (no member is read in the tree). */
public class AdConfig extends GsonEntityBase {
    @Override
    protected String getTag() { return "AdConfig"; }
}
