package com.miui.video.framework.core;

/**
 * The FragmentActivity base under its core name; the screen logic lives in
 * com.miui.video.framework.ext.BaseFragmentActivity.
 */
public abstract class BaseFragmentActivity extends com.miui.video.framework.ext.BaseFragmentActivity {
}
