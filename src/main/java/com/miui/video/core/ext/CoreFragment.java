/*
 * Abstract fragment base that reports page start and end to UIStatistics only while the fragment
 * is actually visible. It combines three signals: resume and pause, show and hide through
 * onHiddenChanged, and the user-visible hint that pagers set. Each path logs the transition with
 * the page name.
 */
package com.miui.video.core.ext;

import android.util.Log;

import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.framework.core.BaseFragment;
import com.miui.video.framework.page.PageUtils;

public abstract class CoreFragment extends BaseFragment implements PageUtils.IPage {
    @Override
    public void onResume() {
        super.onResume();
        // A resume counts only when the fragment is shown and its hint is true, so a resumed
        // fragment on an off-screen pager page records nothing.
        if (!isHidden() && getUserVisibleHint()) {
            Log.d("lsy", "onResume : page = " + getPageName() + "     " + this);
            UIStatistics.atPageResume(getActivity(), getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint()) {
            Log.d("lsy", "onPause : page = " + getPageName() + "     " + this);
            UIStatistics.atPageEnd(getActivity(), getPageName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("lsy", "onHiddenChanged : page = " + getPageName() + "   hidden = " + hidden);
        // Reports on every hide or show change without checking isResumed or the hint.
        if (hidden) {
            UIStatistics.atPageEnd(getActivity(), getPageName());
        } else {
            UIStatistics.atPageResume(getActivity(), getPageName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a resumed fragment reports here; before resume, the onResume check picks up the
        // hint. For example, swiping a pager from A to B ends A's page and starts B's.
        if (isResumed()) {
            Log.d("lsy", "setUserVisibleHint : " + isVisibleToUser + "   page = " + getPageName());
            if (isVisibleToUser) {
                UIStatistics.atPageResume(getActivity(), getPageName());
            } else {
                UIStatistics.atPageEnd(getActivity(), getPageName());
            }
        }
    }

    @Override
    public String getCallingAppRef() {
        // Uses the fragment overload of getAppRef instead of an intent.
        return PageUtils.getInstance().getAppRef(this);
    }

}
