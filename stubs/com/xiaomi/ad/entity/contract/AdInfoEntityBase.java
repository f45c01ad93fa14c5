/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.contract;

/** One ad of a response. */
public abstract class AdInfoEntityBase extends GsonEntityBase {
}
