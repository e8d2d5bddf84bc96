package ru.pelraro.mailbox.arbiter;

import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * A callback that needs only onDone.
 */
public abstract class ResultObserver<T> implements ObservableResult.ResultCallback<T> {

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onCancelled() {
    }
}
