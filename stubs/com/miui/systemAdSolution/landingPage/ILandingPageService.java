/* Stand-in for part of the system ad service client (not served by any registry; the service itself is not installed here): just the members the tree calls. */
package com.miui.systemAdSolution.landingPage;

/** The same landing-page service interface, under the package this client names it by. */
public interface ILandingPageService extends com.miui.systemMivaVan.landingPage.ILandingPageService {
}
