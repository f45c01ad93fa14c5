/*
 * Hosts a FeedChannelFragment that receives the launching intent's extras as its arguments; this
 * activity handles no action or refresh keys itself. It holds a FeedData built from the first
 * intent and stops it on destroy, while new intents update getIntent() and page tracking but are
 * not passed to the fragment here.
 */
package com.miui.video.core.feature.feed;

import android.content.Intent;
import android.os.Bundle;

import com.miui.video.core.R;
import com.miui.video.core.UITracker;
import com.miui.video.core.ext.CoreAppCompatActivity;
import com.miui.video.framework.utils.MiuiUtils;

public class FeedChannelActivity extends CoreAppCompatActivity {
	private FeedChannelFragment mFragment;

	private FeedData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UITracker.tracePage(this);
		setContentView(R.layout.activity_feed_channel);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UITracker.traceClean(this);
		setIntent(intent);
		UITracker.tracePage(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			mData.stopData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UITracker.traceClean(this);
	}

	@Override
	public void initFindViews() {
		// Created here so initViewsValue can set its arguments before attaching it to
		// v_fragment_layout.
		mFragment = new FeedChannelFragment();
	}

	@Override
	public void initViewsValue() {
		MiuiUtils.setStatusBarDarkMode(mContext, true);
		if (mData == null) {
			mData = new FeedData(mContext, this, getIntent());
		}
		// With no intent the fragment is attached without arguments.
		if (getIntent() != null) {
			mFragment.setArguments(getIntent().getExtras());
		}
		runFragment(R.id.v_fragment_layout, mFragment, 1, false);
	}

	@Override
	public void initViewsEvent() {
	}

	@Override
	public void runAction(String key, int status, Object object) {
	}

	@Override
	public void onUIRefresh(String key, int status, Object object) {
	}

	@Override
	public String getPageName() {
		return "FeedChannelV2";
	}

}
