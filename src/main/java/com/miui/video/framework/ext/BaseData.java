/*
 * Abstract base that keeps only weak references to a Context and an activity listener, so holding
 * a data helper does not keep them alive; subclasses read them through the getters.
 */
package com.miui.video.framework.ext;

import android.content.Context;

import com.miui.video.framework.impl.IActivityListener;

import java.lang.ref.WeakReference;

/**
 * 数据处理基类，以弱引用持有Context和Listener
 */
public abstract class BaseData {

	private WeakReference<Context> mContext;
	private WeakReference<IActivityListener> mListener;

	/**
	 * 绑定需要触发的Context和Listener
	 * @param context
	 * @param listener
	 */
	protected BaseData(Context context, IActivityListener listener) {
		mContext = new WeakReference<>(context);
		mListener = new WeakReference<>(listener);
	}

	protected IActivityListener getActivityListener(){
		// Returns null once the listener has been garbage collected, so every caller must check
		// the result before use.
		return mListener == null ? null : mListener.get();
	}

	protected Context getContext(){
		return mContext == null ? null : mContext.get();
	}

}
