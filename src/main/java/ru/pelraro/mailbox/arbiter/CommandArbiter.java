package ru.pelraro.mailbox.arbiter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.utils.Locator;

/**
 * The app's command context: one single-thread executor per name.
 */
public class CommandArbiter implements CommandContext {

    private final Map<String, CodeExecutor> executors = new HashMap<>();

    public static CommandArbiter from(Context context) {
        return Locator.from(context).locate(CommandArbiter.class);
    }

    @Override
    public synchronized CodeExecutor getSingleCommandExecutor(String name) {
        CodeExecutor executor = executors.get(name);
        if (executor == null) {
            final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor = new CodeExecutor() {
                @Override
                public void execute(Runnable code) {
                    service.execute(code);
                }
            };
            executors.put(name, executor);
        }
        return executor;
    }
}
