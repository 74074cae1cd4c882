package com.evtaren.app.rx;

/**
 * A flag shared by all stages of a chain. It is read from scheduler threads, so it is volatile.
 */
public class DisposableImpl implements Disposable {

    public volatile boolean disposed;

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
