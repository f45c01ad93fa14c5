/*
 * Holds the listener registry for account managers: listeners register here, and subclasses call
 * notifyAccountInfoUpdate after a change so each listener receives the current user().
 */
package com.solvovan.apps.boss.account;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserAccountManager implements UserAccountManager {
    /**
     * Package-private and not synchronized. Duplicates are kept, so a listener added twice is
     * notified twice.
     */
    List<UserAccountUpdateListener> mUserAccountUpdateListeners;

    public BaseUserAccountManager() {
        mUserAccountUpdateListeners = new ArrayList<>();
    }

    @Override
    public void addOnAccountUpdatedListener(UserAccountUpdateListener l) {
        if (l != null) {
            mUserAccountUpdateListeners.add(l);
        }
    }

    @Override
    public void removeOnAccountUpdatedListener(UserAccountUpdateListener l) {
        if (l != null) {
            // Removes only the first matching registration.
            mUserAccountUpdateListeners.remove(l);
        }
    }

    /**
     * Reads user() once and hands the same object to every listener in the order they registered.
     * A listener must not add or remove listeners from inside its callback, because the for-each
     * over an ArrayList would then throw ConcurrentModificationException.
     */
    protected void notifyAccountInfoUpdate() {
        UserAccount userAccount = user();
        for (UserAccountUpdateListener l : mUserAccountUpdateListeners) {
            l.onUserAccountUpdated(userAccount);
        }
    }
}
