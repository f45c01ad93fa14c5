/*
 * Base fragment that records page views in UIStatistics only while the fragment is actually shown.
 * onResume and onPause cover lifecycle changes, onHiddenChanged covers show and hide transactions,
 * and setUserVisibleHint covers pager-style visibility. The first two skip recording when the
 * fragment is hidden or the hint is false, leaving those cases to the other two callbacks.
 * enableStatistics turns all recording on or off.
 */
package com.miui.video.common.core;

import android.util.Log;

import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.framework.core.BaseFragment;
import com.miui.video.framework.page.PageUtils;

public abstract class CoreFragment extends BaseFragment implements PageUtils.IPage {

    /**
     * On by default. Subclasses that record their own pages turn it off through enableStatistics.
     */
    private boolean mStatisticsSwitch = true;// 页面统计功能开关

    @Override
    public void onResume() {
        super.onResume();
        // A hidden or not-yet-visible fragment is not recorded here; it is recorded once it is
        // shown.
        if (isHidden() || !getUserVisibleHint()) {
            return;
        }
        Log.d("lsy", "onResume : page = " + getPageName() + "     " + this);
        if (mStatisticsSwitch)
            UIStatistics.atPageResume(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isHidden() || !getUserVisibleHint()) {
            return;
        }
        Log.d("lsy", "onPause : page = " + getPageName() + "     " + this);
        if (mStatisticsSwitch)
            UIStatistics.atPageEnd(getActivity(), getPageName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("lsy", "onHiddenChanged : page = " + getPageName() + "   hidden = " + hidden);
        // Unlike setUserVisibleHint, this does not check isResumed, so a hide or show is recorded
        // whenever the switch is on.
        if (mStatisticsSwitch)
            if (hidden)
                UIStatistics.atPageEnd(getActivity(), getPageName());
            else
                UIStatistics.atPageResume(getActivity(), getPageName());

    }

    /**
     * Before the fragment is resumed the hint is only stored, because onResume records the page
     * itself. Nothing is recorded while mStatisticsSwitch is off.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed() || !mStatisticsSwitch) {
            return;
        }
        Log.d("lsy", "setUserVisibleHint : " + isVisibleToUser + "   page = " + getPageName());

        if (isVisibleToUser)
            UIStatistics.atPageResume(getActivity(), getPageName());
        else
            UIStatistics.atPageEnd(getActivity(), getPageName());
    }

    /**
     * 设置页面统计功能开关
     */
    protected void enableStatistics(boolean enabled) {
        this.mStatisticsSwitch = enabled;
    }

    @Override
    public String getCallingAppRef() {
        return PageUtils.getInstance().getAppRef(this);
    }
}
