package ru.pelraro.mailbox.cmd.server;

/**
 * The answer of a server command: OK with data, ERROR (data may be the exception) or CANCELLED.
 */
public class CommandStatus<T> {

    private final T data;

    protected CommandStatus(T data) {
        this.data = data;
    }

    public T getData() {
        if (data == null) {
            throw new IllegalStateException("No data in " + getClass().getSimpleName());
        }
        return data;
    }

    public static class OK<T> extends CommandStatus<T> {

        public OK() {
            super(null);
        }

        public OK(T data) {
            super(data);
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {

        public ERROR() {
            super(null);
        }

        public ERROR(T data) {
            super(data);
        }
    }

    public static class CANCELLED<T> extends CommandStatus<T> {

        public CANCELLED() {
            super(null);
        }
    }
}
