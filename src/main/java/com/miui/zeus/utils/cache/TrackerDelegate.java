/*
 * Forwards each SessionTracker call to a delegate only when that delegate is non-null, so callers
 * never null-check; wrap is the only way to obtain one.
 */
package com.miui.zeus.utils.cache;

import java.util.Map;

/**
 * A implementation of interface <code>SessionTracker</code> that let delegate
 * of the <code>Interface</code> null safe.
 */
public class TrackerDelegate implements SessionTracker {
	SessionTracker delegate;

	private TrackerDelegate(SessionTracker delegate) {
		this.delegate = delegate;
	}

	@Override
	public void startSession() {
		if (delegate != null)
			delegate.startSession();
	}

	@Override
	public void sendParams(Map<String, String> params) {
		if (delegate != null)
			delegate.sendParams(params);
	}

	@Override
	public void flush() {
		if (delegate != null)
			delegate.flush();
	}

	@Override
	public void close() {
		if (delegate != null)
			delegate.close();
	}

	@Override
	public void logEvent(String event) {
		if (delegate != null)
			delegate.logEvent(event);
	}

	@Override
	public void endSession() {
		if (delegate != null)
			delegate.endSession();
	}

	public static SessionTracker wrap(SessionTracker tracker) {
		// An existing TrackerDelegate is returned as is, so wrapping twice never nests delegates;
		// a null tracker falls through and yields a delegate that ignores every call.
		if (tracker != null && tracker instanceof TrackerDelegate) {
			return tracker;
		}
		return new TrackerDelegate(tracker);
	}
}
