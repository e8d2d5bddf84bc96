package ru.pelraro.mailbox.cmd;

import android.support.annotation.NonNull;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The result of a command: it can be waited on, mapped, cancelled and observed on a scheduler.
 */
public class ObservableResult<T> {

    final CompletableFuture<T> future;

    public ObservableResult() {
        this(new CompletableFuture<T>());
    }

    private ObservableResult(CompletableFuture<T> future) {
        this.future = future;
    }

    void complete(T value) {
        future.complete(value);
    }

    void fail(Throwable error) {
        future.completeExceptionally(error);
    }

    public <V> ObservableResult<V> map(final ResultMapper<? super T, V> mapper) {
        return new ObservableResult<>(future.thenApply(new Function<T, V>() {
            @Override
            public V apply(T data) {
                return mapper.apply(data);
            }
        }));
    }

    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public void cancel() {
        future.cancel(false);
    }

    public ObservableResult<T> observe(final Scheduler scheduler, final ResultCallback<? super T> callback) {
        future.whenComplete(new BiConsumer<T, Throwable>() {
            @Override
            public void accept(final T data, final Throwable error) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Throwable cause = error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
                        if (cause == null) {
                            callback.onDone(data);
                        } else if (cause instanceof CancellationException) {
                            callback.onCancelled();
                        } else {
                            callback.onError(cause instanceof Exception ? (Exception) cause : new ExecutionException(cause));
                        }
                    }
                });
            }
        });
        return this;
    }

    public interface ResultCallback<T> {

        void onDone(@NonNull T data);

        void onError(Exception e);

        void onCancelled();
    }
}
