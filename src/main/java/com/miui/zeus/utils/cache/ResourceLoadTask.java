/*
 * Adapts loading a ResourceLoader entry to Callable: call builds a Loader from the outer
 * ResourceLoader with the entry, listener and tracker, runs it synchronously on the calling
 * thread, and returns its result field.
 */
package com.miui.zeus.utils.cache;

import java.util.concurrent.Callable;

class ResourceLoadTask implements Callable {
    final ResourceLoader outer;
    final ResourceLoader.Entry entry;
    final ResourceLoader.Listener listener;
    final SessionTracker tracker;

    ResourceLoadTask(ResourceLoader outerResourceLoader, ResourceLoader.Entry entry,
                     ResourceLoader.Listener listener, SessionTracker tracker) {
        this.outer = outerResourceLoader;
        this.entry = entry;
        this.listener = listener;
        this.tracker = tracker;
    }

    @Override
    public Object call() throws Exception {
        return loadResource();
    }

    /**
     * Runs a <code>Loader</code> for the <code>Entry</code> on the calling thread
     * and returns its result.
     */
    public String loadResource() throws Exception {
        // A fresh Loader is created on each call, so calling again repeats the whole load.
        final ResourceLoader.Loader loader = outer.new Loader(entry, listener, tracker);
        loader.run();
        return loader.result;
    }
}
