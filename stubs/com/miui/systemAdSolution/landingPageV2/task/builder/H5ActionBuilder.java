/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.builder;

import com.miui.systemAdSolution.landingPageV2.listener.IH5Listener;
import com.miui.systemAdSolution.landingPageV2.task.action.H5Action;

public class H5ActionBuilder extends ActionBuilder<H5Action, H5ActionBuilder> {
    public H5ActionBuilder() {
        super(new H5Action());
    }

    public H5ActionBuilder buildH5Url(String url) {
        mAction.mH5Url = url;
        return this;
    }

    public H5ActionBuilder buildListener(IH5Listener listener) {
        mAction.mListener = listener;
        return this;
    }
}
