package ru.pelraro.mailbox.cmd;

/**
 * A unit of work that runs on the executor that selectCodeExecutor picks and yields an observable
 * result.
 */
public abstract class Command<P, R> {

    private final P params;
    private volatile R result;

    public Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public R getResult() {
        return result;
    }

    protected void setResult(R result) {
        this.result = result;
    }

    protected abstract R onExecute(CommandContext context);

    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getSingleCommandExecutor("DEFAULT");
    }

    /**
     * Runs the command on the calling thread and keeps its result.
     */
    R executeInline(CommandContext context) {
        R value = onExecute(context);
        setResult(value);
        return value;
    }

    public ObservableResult<R> execute(final CommandContext context) {
        final ObservableResult<R> observable = new ObservableResult<>();
        selectCodeExecutor(context).execute(new Runnable() {
            @Override
            public void run() {
                if (observable.future.isCancelled()) {
                    return;
                }
                try {
                    observable.complete(executeInline(context));
                } catch (RuntimeException e) {
                    observable.fail(e);
                }
            }
        });
        return observable;
    }
}
