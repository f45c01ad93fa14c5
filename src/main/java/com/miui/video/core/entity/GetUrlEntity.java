/*
 * Wraps a response whose data object carries one target string, read through Data.getTarget().
 */
package com.miui.video.core.entity;

import com.miui.video.common.net.ResponseEntity;

public class GetUrlEntity extends ResponseEntity {

    public Data data;

    public class Data {
        String target;

        public String getTarget() {
            return target;
        }
    }
}
