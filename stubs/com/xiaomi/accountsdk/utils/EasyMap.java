// Stand-in for the vendor account SDK (com.xiaomi.accountsdk): a HashMap whose put can be chained.
package com.xiaomi.accountsdk.utils;

import java.util.HashMap;

public class EasyMap<K, V> extends HashMap<K, V> {
    public EasyMap<K, V> easyPut(K key, V value) {
        put(key, value);
        return this;
    }
}
