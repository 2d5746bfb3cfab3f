/*
 * Holds the app's shared threads: a two-thread scheduler for delayed work, a pool for background
 * tasks and a Handler for the main thread. init creates all three, so it must run before any other
 * method; until then they are null. schedule and postDelayed wait on the scheduler, and
 * postDelayed then passes the work to the main Handler.
 */
package com.rallevel.byd.adbtool.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private ScheduledExecutorService scheduler;
    private ExecutorService executor;
    private Handler mainHandler;

    private static class ThreadManagerHolder {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return ThreadManager.ThreadManagerHolder.INSTANCE;
    }

    public void init() {
        long t = System.currentTimeMillis();
        // The no-argument Handler binds to the calling thread's Looper, so init must run on the
        // main thread for posts to reach it.
        mainHandler = new Handler();
        scheduler = new ScheduledThreadPoolExecutor(2);
        // Because the queue is unbounded, tasks beyond the three core threads wait in the queue
        // instead of starting extra threads.
        executor = new ThreadPoolExecutor(3,10, 60, TimeUnit.SECONDS,new LinkedBlockingQueue<>());
        Logger.log(this, "init time:"+(System.currentTimeMillis()-t));
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void execute(Runnable runnable){
        executor.execute(runnable);
    }

    private ThreadManager() {
    }

    public ScheduledFuture<?> schedule(Runnable runnable, long millis) {
        return scheduler.schedule(runnable, millis, TimeUnit.MILLISECONDS);
    }

    public void runOnUiThread(Runnable action) {
        if (action == null) {
            return;
        }
        // On the main thread the action runs at once; from any other thread it is posted and runs
        // later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public void postDelayed(final Runnable runnable, final long delayMillis) {
        schedule(() -> mainHandler.post(runnable), delayMillis);
    }
}
