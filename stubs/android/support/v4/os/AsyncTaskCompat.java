// Stand-in for the support library's AsyncTaskCompat (android.support.v4.os), removed from support 28 which is
// the version served: runs the task on the thread pool so tasks run side by side.
package android.support.v4.os;

import android.os.AsyncTask;

public final class AsyncTaskCompat {
    private AsyncTaskCompat() {
    }

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return task;
    }
}
