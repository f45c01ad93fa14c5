/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.builder;

import com.miui.systemAdSolution.landingPageV2.task.action.Action;

/** Fills an action step by step; B is the concrete builder, so the steps chain. */
public abstract class ActionBuilder<A extends Action, B extends ActionBuilder<A, B>> {
    protected final A mAction;

    protected ActionBuilder(A action) {
        mAction = action;
    }

    @SuppressWarnings("unchecked")
    public B buildIsForwardWhenSuccess(boolean forward) {
        mAction.mIsForwardWhenSuccess = forward;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B buildAdTrackInfo(Action.AdTrackInfo info) {
        mAction.mAdTrackInfo = info;
        return (B) this;
    }

    public Action build() {
        return mAction;
    }
}
