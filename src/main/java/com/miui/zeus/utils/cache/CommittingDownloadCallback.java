/*
 * Handles a ResourceCache's download results: each one clears the URL from pending, commits
 * storage with the outcome, then notifies the cache's listener.
 */
package com.miui.zeus.utils.cache;

class CommittingDownloadCallback implements DownloadCallback {
    final ResourceCache owner;

    CommittingDownloadCallback(ResourceCache owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloaded(String url) {
        owner.pending.remove(url);
        boolean committed = owner.storage.commit(url, true);
        // A finished download still counts as a failure if the storage commit rejects it.
        if (committed)
            owner.notifySuccess(url);
        else
            owner.notifyFailure(url);
    }

    @Override
    public void onError(String url, int error) {
        // Downloaded failure
        owner.pending.remove(url);
        owner.storage.commit(url, false);
        owner.notifyFailure(url);
    }
}
