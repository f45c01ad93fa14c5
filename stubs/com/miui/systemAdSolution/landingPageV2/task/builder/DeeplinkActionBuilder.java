/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.builder;

import com.miui.systemAdSolution.landingPageV2.listener.IDeeplinkListener;
import com.miui.systemAdSolution.landingPageV2.task.action.DeeplinkAction;

public class DeeplinkActionBuilder extends ActionBuilder<DeeplinkAction, DeeplinkActionBuilder> {
    public DeeplinkActionBuilder() {
        super(new DeeplinkAction());
    }

    public DeeplinkActionBuilder buildTargetPackageName(String packageName) {
        mAction.mTargetPackageName = packageName;
        return this;
    }

    public DeeplinkActionBuilder buildUrl(String url) {
        mAction.mUrl = url;
        return this;
    }

    public DeeplinkActionBuilder buildListener(IDeeplinkListener listener) {
        mAction.mListener = listener;
        return this;
    }
}
