/*
 * Tests the command framework through one CommandArbiter built from the Robolectric application.
 * Step commands just return a fixed answer. The tests check three things: that a CommandGroup runs
 * commands queued while it is running; that a result can be mapped, waited on, and observed on a
 * chosen scheduler; and that an error status passed along as a plain result can be rethrown in a
 * mapper and reach the error callback.
 */
package ru.pelraro.mailbox.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.StatusChecker;

@RunWith(RobolectricTestRunner.class)
public class CommandFrameworkTest {

    /**
     * All executions in this class go through this arbiter, and each test waits on its results
     * with a five-second timeout.
     */
    private final CommandArbiter arbiter = CommandArbiter.from(RuntimeEnvironment.getApplication());

    /**
     * The name passed to super becomes the command's params, so tests identify which command ran
     * by calling getParams.
     */
    private static class Step extends Command<String, Object> {
        private final Object answer;

        Step(String name, Object answer) {
            super(name);
            this.answer = answer;
        }

        @Override
        protected Object onExecute(CommandContext context) {
            return answer;
        }
    }

    @Test
    public void groupRunsCommandsAddedWhileItRuns() throws Exception {
        final List<String> ran = new ArrayList<>();
        CommandGroup group = new CommandGroup() {
            {
                addCommand(new Step("first", "1"));
            }

            // Each command runs through super first and is then recorded. "first" queues "second",
            // and only the second command's result becomes the group result, so the expected "2"
            // shows the command queued mid-run was executed before the group finished.
            @Override
            protected <R> R onExecuteCommand(Command<?, R> cmd, CommandContext context) {
                R result = super.onExecuteCommand(cmd, context);
                ran.add((String) cmd.getParams());
                if ("first".equals(cmd.getParams())) {
                    addCommand(new Step("second", "2"));
                } else {
                    setResult(result);
                }
                return result;
            }
        };
        assertEquals("2", group.execute(arbiter).get(5, TimeUnit.SECONDS));
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    public void resultMapsWaitsAndIsObservedOnTheScheduler() throws Exception {
        final AtomicReference<Object> seen = new AtomicReference<>();
        // The mapper parses the answer "41" and adds one, giving 42.
        ObservableResult<Integer> mapped = new Step("x", "41").execute(arbiter).map(new ResultMapper<Object, Integer>() {
            @Override
            public Integer apply(@NonNull Object data) {
                return Integer.parseInt((String) data) + 1;
            }
        });
        assertEquals(Integer.valueOf(42), mapped.get(5, TimeUnit.SECONDS));
        // The main-thread scheduler posts the callback to the main looper, so seen stays null
        // until the looper is idled below.
        mapped.observe(Schedulers.mainThread(), new ResultObserver<Integer>() {
            @Override
            public void onDone(Integer data) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                seen.set(data);
            }
        });
        assertEquals(null, seen.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, seen.get());
    }

    @Test
    public void errorStatusReachesTheErrorPath() throws Exception {
        final AtomicReference<Exception> error = new AtomicReference<>();
        // The answer is an ERROR status wrapping an IllegalStateException whose message is "down",
        // and statusOK reports it as not OK.
        Object status = new Step("x", new CommandStatus.ERROR<>(new IllegalStateException("down"))).execute(arbiter)
                .get(5, TimeUnit.SECONDS);
        assertTrue(!StatusChecker.statusOK(status));
        // The error status travels on as an ordinary result, and the mapper rethrows the wrapped
        // exception so it should arrive in onError instead of onDone.
        new Step("y", status).execute(arbiter).map(new ResultMapper<Object, String>() {
            @Override
            public String apply(@NonNull Object data) {
                if (data instanceof CommandStatus.ERROR) {
                    throw (RuntimeException) ((CommandStatus<?>) data).getData();
                }
                return "ok";
            }
        }).observe(Schedulers.immediate(), new ObservableResult.ResultCallback<String>() {
            @Override
            public void onDone(@NonNull String data) {
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
            }

            @Override
            public void onCancelled() {
            }
        });
        // With the immediate scheduler the callback runs on whichever thread finishes the work, so
        // the test polls up to 50 times 20 ms, about one second.
        for (int i = 0; i < 50 && error.get() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("down", error.get().getMessage());
    }
}
