/*
 * Lets tests wait for asynchronous app work in a fixed order. The TaskRunner worker handler is
 * flushed by posting a latch behind its queue, then Robolectric's paused main looper is run.
 */
package com.vc.browser;

import android.os.Looper;

import com.vc.browser.manager.TaskRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the app's background work: the worker queue, then the main looper.
 */
public class TestUtil {

    public static void drain() {
        // Two rounds cover worker work that posts to the main thread, which in turn posts back to
        // the worker.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            TaskRunner.getWorkHandler().post(latch::countDown);
            try {
                // After twenty seconds the loop goes on whether or not the latch fired.
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
