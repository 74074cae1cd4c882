/*
 * Holds the per-chain state of a Single: the subscribe and observer schedulers, the disposable and
 * the success and error consumers. A new context creates its own disposable.
 */
package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

public class RxContext<T> {

    protected Scheduler onSubscribeScheduler;
    protected Scheduler onObserverScheduler;
    protected Disposable disposable;
    protected Consumer<T> onComplete;
    protected Consumer<Throwable> onError;

    public RxContext() {
        this.disposable = new DisposableImpl();
    }

    /**
     * Builds the context for a map stage. It copies the scheduler references and shares the same
     * disposable, so disposing that one handle stops every linked stage. The consumers start
     * empty, and the function argument is not read.
     */
    public static <T, R> RxContext<R> map(RxContext<T> preContext, Function<T, R> function) {
        RxContext<R> context = new RxContext<>();
        context.onSubscribeScheduler = preContext.onSubscribeScheduler;
        context.onObserverScheduler = preContext.onObserverScheduler;
        context.disposable = preContext.disposable;
        return context;
    }
}
