// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): id kinds an event may carry.
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType {
        TYPE_DEFAULT,
        TYPE_GUID
    }
}
