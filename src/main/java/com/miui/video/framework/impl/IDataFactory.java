/*
 * Builds a screen's data object from its context, listener and launch intent.
 */
package com.miui.video.framework.impl;

import android.content.Context;
import android.content.Intent;

import com.miui.video.framework.ext.BaseData;

public interface IDataFactory {
    BaseData createData(Context context, IActivityListener listener, Intent intent);
}
