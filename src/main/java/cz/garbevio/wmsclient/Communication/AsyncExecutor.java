package cz.garbevio.wmsclient.Communication;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Replacement of AsyncTask: onPreExecute and onPostExecute run on the main thread, doInBackground on a
 * background thread.
 */
public abstract class AsyncExecutor<P, R> {
    private static final Executor executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncExecutor");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {}

    protected abstract R doInBackground(P... params);

    protected void onPostExecute(R result) {}

    @SafeVarargs
    public final void execute(P... params) {
        Runnable start = () -> {
            onPreExecute();
            executor.execute(() -> {
                R result = doInBackground(params);
                mainHandler.post(() -> onPostExecute(result));
            });
        };
        // like AsyncTask: called on the main thread, onPreExecute runs at once
        if (Looper.myLooper() == Looper.getMainLooper())
            start.run();
        else
            mainHandler.post(start);
    }
}
