/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.contract;

import java.io.Serializable;

/** An entity read from JSON by GsonUtils; getTag names it in the logs. */
public abstract class GsonEntityBase implements Serializable {
    protected abstract String getTag();
}
