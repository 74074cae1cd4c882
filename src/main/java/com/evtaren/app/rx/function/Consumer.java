package com.evtaren.app.rx.function;

/**
 * Receives a value. It may throw; the chain hands the failure to the error consumer.
 */
public interface Consumer<T> {

    void accept(T t) throws Exception;
}
