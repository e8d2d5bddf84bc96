package ru.pelraro.mailbox.cmd;

/**
 * An already completed result.
 */
public class ConstantResult<T> extends ObservableResult<T> {

    public ConstantResult(T value) {
        complete(value);
    }
}
