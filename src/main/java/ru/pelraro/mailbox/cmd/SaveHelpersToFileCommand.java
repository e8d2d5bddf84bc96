package ru.pelraro.mailbox.cmd;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import ru.pelraro.helpers.Helper;
import ru.pelraro.util.log.Log;

/**
 * Writes the helpers of all logins to the helpers file; true when written.
 */
public class SaveHelpersToFileCommand extends Command<Map<String, SparseArray<Helper>>, Boolean> {

    private static final Log LOG = Log.getLog(SaveHelpersToFileCommand.class);

    private final String path;

    public SaveHelpersToFileCommand(Map<String, SparseArray<Helper>> helpers, String path) {
        super(helpers);
        this.path = path;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getSingleCommandExecutor("FILE_IO");
    }

    @Override
    protected Boolean onExecute(CommandContext context) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, SparseArray<Helper>> entry : getParams().entrySet()) {
                JSONArray array = new JSONArray();
                SparseArray<Helper> helpers = entry.getValue();
                for (int i = 0; i < helpers.size(); i++) {
                    Helper helper = helpers.valueAt(i);
                    array.put(new JSONObject().put("id", helper.getId())
                            .put("local", helper.getLocalFlag()).put("server", helper.getServerFlag()));
                }
                json.put(entry.getKey(), array);
            }
            Files.write(new File(path).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            LOG.e("Helpers not written to " + path, e);
            return false;
        }
    }
}
