/*
 * Collapses bursts of requests so that one background job at a time works on only the newest
 * argument. execute stores the argument and bumps a shared counter under the lock, and only the
 * call that finds the counter at zero starts a Task. The Task keeps pulling the latest argument
 * through getWork until no newer request has arrived, then passes its last result to onDone.
 */
package se.zaldarel.acs.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

class AsyncHelper<Result, Argument> {
    interface Function<T, R> {
        R apply(T value);
    }

    private static final String TAG = "se.zaldarel.acs-api";
    private final Function<Argument, Result> onWork;
    private final Object lock = new Object();
    private Argument currentArg;
    /**
     * Zero means idle, one means a task is running with nothing newer queued, and two or more
     * means the stored argument still awaits a run.
     */
    private Integer requests = 0;

    AsyncHelper(Function<Argument, Result> onWork) {
        this.onWork = onWork;
    }

    // Only the newest argument is kept; returns false if a task is already pending.
    boolean execute(Argument newArg, final Function<Result, Void> onDone, Context context) {
        final Runnable executeTask = new Runnable() {
            @Override
            public void run() {
                new Task(onDone).execute();
            }
        };

        synchronized (lock) {
            currentArg = newArg;
            Integer value = requests;
            // Starting at 2 rather than 1 makes the task's first getWork report pending work.
            requests = value > 0 ? requests + 1 : 2;

            if (value > 0) {
                return false;
            }
        }

        // With a context the task starts from the main looper's thread; without one it starts on
        // the caller's thread.
        if (context != null) {
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(executeTask);
        } else {
            executeTask.run();
        }

        return true;
    }

    private Argument getWork() {
        boolean hasWork = false;
        synchronized (lock) {
            if (2 < requests) {
                Log.w(TAG, "Service push settings overload, ignoring " + (requests - 2) + " requests, keeping the newest.");
            }

            if (1 < requests) {
                hasWork = true;
            }

            // Keeping 1 while work is returned stops execute from starting another task; resetting
            // to 0 lets the next execute start a fresh task. With 3 calls before this read, it
            // warns of 2 ignored and runs only the newest argument.
            requests = hasWork ? 1 : 0;

            return hasWork ? currentArg : null;
        }
    }

    private class Task extends AsyncTask<Object, Void, Result> {
        private final Function<Result, Void> onDone;

        Task(Function<Result, Void> onDone) {
            this.onDone = onDone;
        }

        @Override
        protected Result doInBackground(Object... params) {
            Result res;
            Argument work = getWork();
            if (work == null) {
                res = onWork.apply(currentArg);
            } else {
                // A call to execute during a pass lifts requests from 1 to 2, so the next getWork
                // returns the new argument and the loop runs again.
                do {
                    res = onWork.apply(work);
                    work = getWork();
                } while (work != null);
            }
            return res;
        }

        @Override
        protected void onPostExecute(Result response) {
            // Only the final pass's result reaches onDone.
            this.onDone.apply(response);
        }
    }
}
