/*
 * Tests Single across threads: a chain mapped on the IO scheduler and delivered on MAIN, waiting
 * on a future that is not yet done, errors from the work or from map, and disposal. The subscribe
 * helper stores the value, the error and the delivering thread in atomic references, because
 * callbacks may run on other threads than the one that checks them. Each test polls with
 * Idle.until or idles the main looper so posted deliveries run.
 */
package com.evtaren.app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtaren.app.rx.scheduler.Scheduler;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no app
public class SingleTest {
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();
    private final AtomicReference<Thread> deliveredOn = new AtomicReference<>();
    /**
     * Three matches the three Singles that nothingIsDeliveredAfterDispose runs on counted; no
     * other test uses counted.
     */
    private final CountDownLatch finished = new CountDownLatch(3);
    /** Background threads that count down {@link #finished} when their work is done. */
    private final Scheduler counted = runnable -> new Thread(() -> {
        try {
            runnable.run();
        } finally {
            finished.countDown();
        }
    }).start();

    private Disposable subscribe(Single<?> single) {
        // The unchecked cast lets one pair of Object consumers serve a Single of any type.
        return ((Single<Object>) single).subscribe(value -> {
            deliveredOn.set(Thread.currentThread());
            result.set(value);
        }, t -> {
            deliveredOn.set(Thread.currentThread());
            error.set(t);
        });
    }

    @Test
    public void mappedResultArrivesOnMain() throws Exception {
        subscribe(Single.just("1701").subscribeOn(Schedulers.IO)
                .map(Integer::parseInt).map(n -> n + 1).observeOn(Schedulers.MAIN));
        Idle.until("result", () -> result.get() != null);
        assertEquals(1702, result.get());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());
    }

    @Test
    public void fromFutureWaitsForAFutureStillAtWork() throws Exception {
        CompletableFuture<String> future = new CompletableFuture<>();
        subscribe(Single.fromFuture(future).subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN));
        // The pause gives the IO thread time to reach the future while it is still incomplete, so
        // the Single must wait rather than find a finished future.
        Thread.sleep(100);
        future.complete("done");
        // Either outcome ends the wait, so a wrong error fails on the assertion instead of timing
        // out.
        Idle.until("result", () -> result.get() != null || error.get() != null);
        assertEquals("done", result.get());
    }

    @Test
    public void failuresOfTheWorkOrOfMapReachTheErrorConsumerOnMain() throws Exception {
        IOException failure = new IOException("no network");
        subscribe(Single.error(failure).subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN));
        Idle.until("error", () -> error.get() != null);
        assertSame(failure, error.get());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());

        // Cleared so the second case's error is not confused with the first; result stays null
        // because neither case yields a value.
        error.set(null);
        // parseInt("x") throws NumberFormatException inside map, which must come out through the
        // error consumer on MAIN.
        subscribe(Single.just("x").subscribeOn(Schedulers.IO).map(Integer::parseInt)
                .observeOn(Schedulers.MAIN));
        Idle.until("map error", () -> error.get() != null);
        assertTrue(error.get() instanceof NumberFormatException);
        assertNull(result.get());
    }

    @Test
    public void nothingIsDeliveredAfterDispose() throws Exception {
        // Two counts, one for each callable, so disposal happens only after both are running.
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        Disposable value = subscribe(Single.fromCallable(() -> {
            started.countDown();
            release.await();
            return "late";
        }).subscribeOn(counted).observeOn(Schedulers.MAIN));
        Disposable failure = subscribe(Single.fromCallable(() -> {
            started.countDown();
            release.await();
            throw new IOException("late");
        }).subscribeOn(counted).observeOn(Schedulers.MAIN));
        // Both callables are now blocked in release.await, so the dispose calls below fall during
        // the work.
        assertTrue(started.await(15, TimeUnit.SECONDS));
        value.dispose(); // during the work
        failure.dispose();
        // Lets the value and the failure complete after their subscriptions were disposed.
        release.countDown();
        Disposable posted = subscribe(Single.just("posted").subscribeOn(counted)
                .map(String::length).observeOn(Schedulers.MAIN));
        // finished reaches zero only when all three counted threads, including the posted one,
        // have run, so any delivery is queued on MAIN but not yet run.
        assertTrue(finished.await(15, TimeUnit.SECONDS)); // all work done, its deliveries queued on MAIN
        posted.dispose(); // after the result was posted to MAIN
        // Runs every queued delivery; none may reach the consumers.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(value.isDisposed());
        assertNull(result.get());
        assertNull(error.get());
    }
}
