package com.evtaren.app.rx;

/**
 * Handle on a running chain. Once disposed, the chain delivers nothing more.
 */
public interface Disposable {

    boolean isDisposed();

    void dispose();
}
