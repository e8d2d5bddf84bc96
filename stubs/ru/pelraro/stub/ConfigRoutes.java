package ru.pelraro.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * STAND-IN part of the mail server stub: the two configuration endpoints, answered from the data
 * file's "configuration" key ({"omicron": {...}, "rb": {"<slot>": {...}}}).
 */
class ConfigRoutes {

    static void register(final MailServerStub stub) {
        stub.route("/config/omicron", new MailServerStub.Route() {
            @Override
            public JSONObject handle(Map<String, String> query, JSONObject body) throws JSONException {
                return stub.getData().getJSONObject("configuration").getJSONObject("omicron");
            }
        });
        stub.route("/config/rb", new MailServerStub.Route() {
            @Override
            public JSONObject handle(Map<String, String> query, JSONObject body) throws JSONException {
                return stub.getData().getJSONObject("configuration").getJSONObject("rb").getJSONObject(query.get("slot"));
            }
        });
    }
}
