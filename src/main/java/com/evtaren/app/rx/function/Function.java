package com.evtaren.app.rx.function;

/**
 * Maps a value to another. It may throw; the chain hands the failure to the error consumer.
 */
public interface Function<T, R> {

    R apply(T t) throws Exception;
}
