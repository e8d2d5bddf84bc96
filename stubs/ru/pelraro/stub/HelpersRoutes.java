package ru.pelraro.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * STAND-IN for the mail server's helpers endpoints: each account's helper records, by login, under
 * the data's "helpers" key.
 */
class HelpersRoutes {

    static void register(final MailServerStub stub) {
        // GET ?login= : the account's records
        stub.route("/helpers", new MailServerStub.Route() {
            @Override
            public JSONObject handle(Map<String, String> query, JSONObject body) throws JSONException {
                return new JSONObject().put("helpers", records(stub, query.get("login")));
            }
        });
        // POST {login, id, local?, server?}: merges the given flags into the record and answers it
        stub.route("/helpers/save", new MailServerStub.Route() {
            @Override
            public JSONObject handle(Map<String, String> query, JSONObject body) throws JSONException {
                JSONArray records = records(stub, body.getString("login"));
                int id = body.getInt("id");
                JSONObject record = null;
                for (int i = 0; i < records.length() && record == null; i++) {
                    if (records.getJSONObject(i).getInt("id") == id) {
                        record = records.getJSONObject(i);
                    }
                }
                if (record == null) {
                    record = new JSONObject().put("id", id).put("local", false).put("server", false);
                    records.put(record);
                }
                for (String flag : new String[]{"local", "server"}) {
                    if (body.has(flag)) {
                        record.put(flag, body.getBoolean(flag));
                    }
                }
                return new JSONObject().put("helper", record);
            }
        });
    }

    private static JSONArray records(MailServerStub stub, String login) throws JSONException {
        JSONObject helpers = stub.getData().optJSONObject("helpers");
        if (helpers == null) {
            helpers = new JSONObject();
            stub.getData().put("helpers", helpers);
        }
        JSONArray records = helpers.optJSONArray(login);
        if (records == null) {
            records = new JSONArray();
            helpers.put(login, records);
        }
        return records;
    }
}
