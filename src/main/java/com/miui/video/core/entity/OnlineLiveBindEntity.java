package com.miui.video.core.entity;

import com.miui.video.common.net.ResponseEntity;

/**
 * Response of the online-live bind request: only the result and message are read.
 */
public class OnlineLiveBindEntity extends ResponseEntity {
}
