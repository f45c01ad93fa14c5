package com.miui.video.common.net.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Keeps no state. Each check reads the current default verifier, so a later
 * setDefaultHostnameVerifier call changes the result.
 */
public class TrustAllHostNameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Delegate to the platform verifier so the host name is actually checked
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
