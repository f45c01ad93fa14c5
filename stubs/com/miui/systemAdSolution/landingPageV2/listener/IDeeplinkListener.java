/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPageV2.listener;

/** Told how an action went (no callback is called in the tree). */
public interface IDeeplinkListener {
}
