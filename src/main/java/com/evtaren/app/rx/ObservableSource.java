package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;

/**
 * A source that starts its work when subscribed and hands the result to onComplete, or the
 * failure to onError.
 */
public interface ObservableSource<T> {

    Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError);
}
