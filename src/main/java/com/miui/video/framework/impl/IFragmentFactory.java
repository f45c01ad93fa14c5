/*
 * Creates the fragment to show at a given index.
 */
package com.miui.video.framework.impl;

import com.miui.video.framework.core.BaseFragment;

public interface IFragmentFactory {
    BaseFragment createFragment(int index);
}
