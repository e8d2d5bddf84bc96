/*
 * Reads one helper's id and its two flags from a server JSON object.
 */
package ru.pelraro.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper as the mail server answers it.
 */
public class HelperRecord {

    private final int helperId;
    private final boolean localFlag;
    private final boolean serverFlag;

    /**
     * Throws JSONException if "id", "local" or "server" is missing or has the wrong type, so no
     * record is built half-filled.
     */
    public HelperRecord(JSONObject json) throws JSONException {
        helperId = json.getInt("id");
        localFlag = json.getBoolean("local");
        serverFlag = json.getBoolean("server");
    }

    public int getHelperId() {
        return helperId;
    }

    public boolean getLocalFlag() {
        return localFlag;
    }

    public boolean getServerFlag() {
        return serverFlag;
    }
}
