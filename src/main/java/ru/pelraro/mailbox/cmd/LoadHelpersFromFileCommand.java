package ru.pelraro.mailbox.cmd;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.pelraro.helpers.Helper;

/**
 * Reads the helpers of all logins from the helpers file; none when there is no file yet.
 */
public class LoadHelpersFromFileCommand extends Command<String, Map<String, SparseArray<Helper>>> {

    public LoadHelpersFromFileCommand(String path) {
        super(path);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getSingleCommandExecutor("FILE_IO");
    }

    @Override
    protected Map<String, SparseArray<Helper>> onExecute(CommandContext context) {
        Map<String, SparseArray<Helper>> helpers = new HashMap<String, SparseArray<Helper>>();
        File file = new File(getParams());
        if (!file.exists()) {
            return helpers;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> logins = json.keys();
            while (logins.hasNext()) {
                String login = logins.next();
                JSONArray array = json.getJSONArray(login);
                SparseArray<Helper> loginHelpers = new SparseArray<Helper>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    loginHelpers.put(item.getInt("id"),
                            new Helper(item.getInt("id"), item.getBoolean("local"), item.getBoolean("server")));
                }
                helpers.put(login, loginHelpers);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
        return helpers;
    }
}
