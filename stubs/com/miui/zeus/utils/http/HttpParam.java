/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.http;

public class HttpParam {
    private final String mName;
    private final String mValue;

    public HttpParam(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() { return mName; }

    public String getValue() { return mValue; }

    @Override
    public String toString() { return mName + "=" + mValue; }
}
