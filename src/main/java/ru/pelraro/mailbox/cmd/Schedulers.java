package ru.pelraro.mailbox.cmd;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Schedulers {

    private static final Executor DEFAULT = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "default_scheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Scheduler mainThread() {
        return new Scheduler() {
            @Override
            public void schedule(Runnable task) {
                new Handler(Looper.getMainLooper()).post(task);
            }
        };
    }

    public static Scheduler immediate() {
        return new Scheduler() {
            @Override
            public void schedule(Runnable task) {
                task.run();
            }
        };
    }

    public static Scheduler defaultScheduler() {
        return new Scheduler() {
            @Override
            public void schedule(Runnable task) {
                DEFAULT.execute(task);
            }
        };
    }
}
