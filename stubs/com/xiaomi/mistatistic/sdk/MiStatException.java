// Stand-in for the vendor statistics SDK (com.xiaomi.mistatistic.sdk): its checked error.
package com.xiaomi.mistatistic.sdk;

public class MiStatException extends Exception {
    public MiStatException(String message) {
        super(message);
    }
}
