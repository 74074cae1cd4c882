package com.evtaren.app.rx.scheduler;

/**
 * Runs submitted work on the threads it stands for.
 */
public interface Scheduler {

    void submit(Runnable runnable);
}
