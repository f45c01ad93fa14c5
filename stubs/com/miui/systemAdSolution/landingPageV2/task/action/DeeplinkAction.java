/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.task.action;

import com.miui.systemAdSolution.landingPageV2.listener.IDeeplinkListener;

public class DeeplinkAction extends Action {
    public String mTargetPackageName;
    public String mUrl;
    public IDeeplinkListener mListener;
}
