/*
 * Lazily creates one shared instance that holds the Weibo OAuth redirect URL and app key as
 * constants.
 */
package com.miui.video.shareutils.weibo;

import android.app.Activity;

public class WbUtils {

	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	// APP_KEY
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private static WbUtils mInstance;

	private WbUtils()
	{
	}

	/**
	 * The first caller creates the instance inside a class lock; each later call returns it.
	 */
	public static WbUtils getInstance()
	{
		if (mInstance == null)
		{
			synchronized (WbUtils.class)
			{
				if (mInstance == null)
				{
					mInstance = new WbUtils();
				}
			}
		}
		return mInstance;
	}

	private void init(Activity context)
	{
	}

	public void shareMessageToWb(Activity context,String title, String desc, String imgUrl)
	{
	}
}
