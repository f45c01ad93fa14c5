/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.contract;

/** A v3.0 ad response carrying ads of type T. */
public abstract class AdResponseEntityBaseV30<T extends AdInfoEntityBase> extends GsonEntityBase {
}
