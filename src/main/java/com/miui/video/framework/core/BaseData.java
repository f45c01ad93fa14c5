/*
 * Abstract base that stores a Context and an activity listener for subclasses, which begin work in
 * startData(Intent) and end it in stopData().
 */
package com.miui.video.framework.core;

import android.content.Context;
import android.content.Intent;

import com.miui.video.framework.impl.IActivityListener;

/**
 * 数据处理基类，在startData()启动数据处理，在stopData()中停止
 */
public abstract class BaseData {

	protected Context mContext;
	protected IActivityListener mListener;

	/**
	 * 绑定需要触发的Context和Listener
	 * @param context
	 * @param listener
	 * @param intent
	 */
	protected BaseData(Context context, IActivityListener listener, Intent intent) {
		// The intent argument is not stored; subclasses receive it again through startData.
		mContext = context;
		mListener = listener;
	}

	/**
	 * 启动数据处理
	 */
	public abstract void startData(Intent intent);

	/**
	 * 停止数据处理
	 */
	public abstract void stopData();

}
