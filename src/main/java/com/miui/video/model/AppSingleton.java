/*
 * Stores an application Context in a protected field for subclasses to read after init.
 */
package com.miui.video.model;

import android.content.Context;

@Deprecated
public class AppSingleton {
	protected Context mContext;
	
	public void init(Context appContext)
	{
		mContext = appContext;
	}
}
