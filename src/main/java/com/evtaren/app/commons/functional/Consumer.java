package com.evtaren.app.commons.functional;

/**
 * Receives a value, typically as a callback.
 */
public interface Consumer<T> {

    void accept(T t);
}
