/*
 * Persists the payload list as a JSON array of objects holding each type's enum name and its raw
 * JSON, and restores it by re-parsing every raw string into a fresh ConfigurationHolder. Both
 * commands work on the same file and ask the context for the same FILE_IO executor. Loading can
 * return null, a holder or an ERROR status, which is why its result type is Object.
 */
package ru.pelraro.config.source;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import ru.pelraro.config.ConfigurationHolder;
import ru.pelraro.config.NoOpConfigErrorReporter;
import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.config.dto.ParsedConfiguration;
import ru.pelraro.mailapp.ConfigurationParser;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.plates.StorageProviderImpl;

/**
 * Keeps each payload's type and raw JSON in a file under the files dir and reads them back through
 * the parser (its field errors were reported when the payload first came in).
 */
public class FileConfigurationStore implements ConfigurationStore {

    private final File file;

    public FileConfigurationStore(Context context) {
        // The file name is fixed, so each save replaces the previous configuration.
        file = new File(StorageProviderImpl.from(context).getFilesDir(), "stored_configuration.json");
    }

    @Override
    public Command<?, ?> createLoadCommand() {
        return new Command<File, Object>(file) {
            @Override
            protected Object onExecute(CommandContext context) {
                // A missing file means nothing was saved yet and yields null, unlike the ERROR
                // that a damaged file gives.
                if (!getParams().exists()) {
                    return null;
                }
                try {
                    // Expects the layout the save command writes, for example
                    // [{"type":"RB","raw":"{...}"}], and reads the whole file as UTF-8.
                    JSONArray items = new JSONArray(new String(Files.readAllBytes(getParams().toPath()), StandardCharsets.UTF_8));
                    // A no-op reporter, since these payloads were checked when first received; one
                    // parser serves all items.
                    ConfigurationParser parser = new ConfigurationParser(new NoOpConfigErrorReporter());
                    ConfigurationHolder holder = new ConfigurationHolder();
                    for (int i = 0; i < items.length(); i++) {
                        String raw = items.getJSONObject(i).getString("raw");
                        // An unknown type name makes valueOf throw IllegalArgumentException; any
                        // one bad item fails the whole load and is not skipped. Items go into the
                        // holder in file order.
                        holder.addItem(ConfigurationType.valueOf(items.getJSONObject(i).getString("type")),
                                new ParsedConfiguration(parser.parse(new JSONObject(raw)), raw));
                    }
                    return holder;
                } catch (IOException | JSONException | RequiredFieldException | IllegalArgumentException e) {
                    return new CommandStatus.ERROR<>(e);
                }
            }

            @NonNull
            @Override
            protected CodeExecutor selectCodeExecutor(CommandContext context) {
                return context.getSingleCommandExecutor("FILE_IO");
            }
        };
    }

    @Override
    public Command<?, ?> createSaveCommand(final List<Pair<ConfigurationType, ConfigurationPayload>> items) {
        return new Command<File, Boolean>(file) {
            @Override
            protected Boolean onExecute(CommandContext context) {
                // FileOutputStream truncates the existing file; try-with-resources closes the
                // stream on both success and failure.
                try (OutputStream out = new FileOutputStream(getParams())) {
                    JSONArray array = new JSONArray();
                    for (Pair<ConfigurationType, ConfigurationPayload> item : items) {
                        // Only the type name and the raw text are written; the builder is rebuilt
                        // from the raw text on load.
                        array.put(new JSONObject().put("type", item.first.name()).put("raw", item.second.getRawConfiguration()));
                    }
                    out.write(array.toString().getBytes(StandardCharsets.UTF_8));
                    return Boolean.TRUE;
                } catch (IOException | JSONException e) {
                    // A write or JSON failure returns FALSE, not an error status.
                    return Boolean.FALSE;
                }
            }

            @NonNull
            @Override
            protected CodeExecutor selectCodeExecutor(CommandContext context) {
                return context.getSingleCommandExecutor("FILE_IO");
            }
        };
    }
}
