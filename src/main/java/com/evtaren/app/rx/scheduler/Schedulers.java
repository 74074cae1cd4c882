package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two schedulers of the app: IO runs work on a pool of background threads that grows as
 * needed, MAIN posts it to the Android main thread.
 */
public class Schedulers {

    public static final Scheduler IO = new Scheduler() {
        public final ExecutorService executor = Executors.newCachedThreadPool();

        @Override
        public void submit(Runnable runnable) {
            executor.execute(runnable);
        }
    };

    public static final Scheduler MAIN = new Scheduler() {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void submit(Runnable runnable) {
            handler.post(runnable);
        }
    };
}
