/*
 * Runs a Callable once on the subscribe scheduler and delivers its value or error on the observer
 * scheduler. map creates a child Single that points to this one through parent. The parent's
 * onComplete stores the value and schedules the child, which applies the function. subscribe sets
 * the consumers on the last stage and starts execution at root. On the way up, root copies the
 * subscriber's onError into each parent, so a failure at any stage reaches it. Call subscribeOn
 * before map, because map copies the schedulers at that moment.
 */
package com.evtaren.app.rx;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Single<T> implements ObservableSource<T> {

    /**
     * The context is shared by the producing thread and the observer thread. Reads of its
     * consumers and schedulers happen inside scheduler tasks.
     */
    public volatile RxContext context;
    public Single parent;
    public Callable<T> callable;

    public Single(RxContext context) {
        this.context = context;
    }

    public static <T> Single<T> just(final T value) {
        return Single.fromCallable(() -> value);
    }

    public static <T> Single<T> error(Exception exception) {
        // The exception is thrown when the task runs, so it reaches onError through the normal
        // catch path instead of at construction.
        return Single.fromCallable(() -> {
            throw exception;
        });
    }

    public static <T> Single<T> fromFuture(Future<T> future) {
        // Waits for the future to finish, however long it takes.
        return fromCallable(future::get);
    }

    public static <T> Single<T> fromFuture(final Future<T> future, final long timeout, final TimeUnit timeUnit) {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // If the future takes longer than the timeout, get throws a TimeoutException,
                // which is delivered to onError.
                return future.get(timeout, timeUnit);
            }
        });
    }

    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return fromCallable(new RxContext(), callable);
    }

    public static <T> Single<T> fromCallable(RxContext context, Callable<T> callable) {
        Single<T> s = new Single<T>(context);
        s.callable = callable;
        return s;
    }

    public final <R> Single<R> map(Function<T, R> function) {
        RxContext<R> nextContext = RxContext.map(context, function);
        // Carries the parent's value to the child's callable. The value is set on the parent's
        // observer thread and read later on the child's subscribe thread.
        AtomicReference<T> state = new AtomicReference<>();
        Single<R> single = Single.fromCallable(nextContext, () -> function.apply(state.get()));
        single.parent = this;
        // Replaces this stage's onComplete. If map is called twice on the same Single, only the
        // child from the last call is ever run.
        context.onComplete = value -> {
            state.set((T) value);
            single.scheduleExecution();
        };
        return single;
    }

    public Single<T> observeOn(Scheduler observerScheduler) {
        this.context.onObserverScheduler = observerScheduler;
        return this;
    }

    @Override
    public Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError) {
        this.context.onComplete = onComplete;
        this.context.onError = onError;
        root().scheduleExecution();
        return context.disposable;
    }

    public Single<T> subscribeOn(Scheduler scheduler) {
        this.context.onSubscribeScheduler = scheduler;
        // The observer scheduler falls back to the subscribe scheduler unless observeOn set one
        // earlier. If observeOn is called afterwards, it overrides the fallback.
        if (context.onObserverScheduler == null)
            context.onObserverScheduler = scheduler;
        return this;
    }

    public final Single root() {
        if (parent == null) return this;
        // Copies this stage's onError into the parent before recursing, so the subscriber's
        // handler is passed up through every ancestor. For a chain a.map().map() subscribed on the
        // last stage, both a and the middle stage end up with that handler.
        parent.context.onError = context.onError;
        return parent.root();
    }

    /**
     * onSubscribeScheduler must be set through subscribeOn first. Disposal is checked before and
     * after the blocking call, and again on the observer scheduler, so neither a result nor an
     * error reaches the consumers after dispose. Errors are delivered on the observer scheduler.
     */
    public final Disposable scheduleExecution() {
        context.onSubscribeScheduler.submit(() -> {
            try {
                // quick check
                if (context.disposable.isDisposed()) return;
                // blocking
                T value = this.callable.call();
                // value passed; check again
                if (context.disposable.isDisposed()) return;
                notifyObserver(context.onComplete, context.onError, value);
            } catch (Throwable e) {
                // Failures from the callable are moved to the observer scheduler, so onError runs
                // on the same scheduler as onComplete.
                context.onObserverScheduler.submit(() -> {
                    if (!context.disposable.isDisposed()) notifyError(e, context.onError);
                });
            }
        });
        return context.disposable;
    }

    public final void notifyObserver(Consumer onSuccess, Consumer onError, Object value) {
        context.onObserverScheduler.submit(() -> {
            if (context.disposable.isDisposed()) return;
            try {
                onSuccess.accept(value);
            } catch (Throwable e) {
                // An exception thrown by the success consumer is handed to onError on the same
                // observer thread.
                notifyError(e, onError);
            }
        });
    }

    public final void notifyError(Throwable throwable, Consumer consumer) {
        try {
            // If the consumer is null or throws an Exception, the original throwable is recorded
            // with Crashlytics so the error is not silently lost.
            consumer.accept(throwable);
        } catch (Exception e) {
            // user did not handle this exception
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

}
