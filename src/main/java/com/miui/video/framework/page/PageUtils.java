/*
 * Holds page-tracking state for the process in one shared instance: the current ref and page name,
 * a start ref, a string map, a main-tab flag and a channel id. onCreatePage takes the ref from the
 * intent's "ref" extra, or else from its data URI query, then records the page through
 * onResumePage, which also writes it back as the "page" extra. The getAppRef and getAppPage
 * overloads reduce a fragment or context to its activity's intent.
 */
package com.miui.video.framework.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;

public class PageUtils {
	public static final String REF   = "ref";
	public static final String PAGE  = "page";

	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile PageUtils mInstance;
	private String mAppRef;
	private String mAppPage;
	private String mAppOnlineStartRef;
	private Map<String, String> mMap;
	private boolean mainTabShown;
	private String currentChannelId;

	public static PageUtils getInstance() {
		if (mInstance == null) {
			synchronized (PageUtils.class) {
				if (mInstance == null) {
					mInstance = new PageUtils();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Public, so instances made here share none of their state with the one from getInstance.
	 */
	public PageUtils() {
		mMap = new HashMap<String, String>();
		mainTabShown = false;
	}

	public void onCreatePage(Intent intent, String page) {
		if (intent != null) {
			mAppRef = intent.getStringExtra(REF);
			if (mAppRef == null && intent.getData() != null) {
				mAppRef = intent.getData().getQueryParameter(REF);
			}
			onResumePage(intent, page);

			// Overwritten on every onCreatePage call with a non-null intent, even when the ref
			// found is null.
			setAppOnlineStartRef(mAppRef);
		}
	}

	public void onResumePage(Intent intent, String page) {
		// Set even when intent is null, so the current page still changes.
		mAppPage = page;

		if (intent != null) {
			intent.putExtra(PAGE, mAppPage);
		}
	}

	public String getCurrentAppRef() {
		return mAppRef;
	}

	public String getCurrentAppPage() {
		return mAppPage;
	}

	public String getAppRef(Intent intent) {
		// A null intent gives "", but an intent without the extra gives null.
		if (intent == null) return "";
		return intent.getStringExtra(REF);
	}
	
	public String getAppRef(Fragment fragment) {
		if (fragment == null || fragment.getActivity() == null) return "";
		return getAppRef(fragment.getActivity().getIntent());
	}
	
	public String getAppRef(Context context) {
		// Contexts that are not activities, such as the application context, give "".
		if (context instanceof Activity) {
			return getAppRef(((Activity)context).getIntent());	
		}
		return "";
	}

	public void setAppRef(Intent intent, String ref) {
		if (intent != null) {
			intent.putExtra(REF, ref);
		}
	}
	
	public String getAppPage(Intent intent) {
		if (intent == null) return "";
		return intent.getStringExtra(PAGE);
	}
	
	public String getAppPage(Fragment fragment) {
		if (fragment == null || fragment.getActivity() == null) return "";
		return getAppPage(fragment.getActivity().getIntent());
	}
	
	public String getAppPage(Context context) {
		if (context instanceof Activity) {
			return getAppPage(((Activity)context).getIntent());
		}
		return "";
	}

	public void setAppPage(Intent intent, String page) {
		if (intent != null) {
			intent.putExtra(PAGE, page);
		}
	}
	
	public void setPageMap(String key, String value){
		// A pair with an empty key or value is ignored and any earlier value for that key stays.
		if(TxtUtils.isEmptyOR(key,value)){
			return;
		}
		mMap.put(key, value);
	}
	
	public  String getPageMap(String key) {
		// Returns null for keys never stored.
		return mMap.get(key);
	}

	public String getAppOnlineStartRef() {
		return mAppOnlineStartRef;
	}

	public void setAppOnlineStartRef(String appOnlineRef) {
		mAppOnlineStartRef = appOnlineRef;
	}

    public boolean isMainTabShown() {
        return mainTabShown;
    }

    public void setMainTabShown(boolean b) {
        mainTabShown = b;
    }

	public String getCurrentChannelId() {
		return currentChannelId;
	}

	public void setCurrentChannelId(String currentChannelId) {
		this.currentChannelId = currentChannelId;
	}

	public interface IPage {
		String getPageName();
		String getCallingAppRef();
	}
}
