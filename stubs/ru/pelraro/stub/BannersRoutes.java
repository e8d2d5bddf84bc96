package ru.pelraro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN part of the mail server stub, not the real server: the ad banners of a list location (the data's "banners" object: location to banner list) and
 * the ad stats the app sends (each request body is appended to the data's "banner_stats" list).
 */
final class BannersRoutes {

    private BannersRoutes() {
    }

    static void register(final MailServerStub stub) {
        stub.route("/ads/banners", (query, body) -> {
            JSONObject locations = stub.getData().optJSONObject("banners");
            JSONArray banners = locations == null ? null : locations.optJSONArray(query.get("location"));
            return new JSONObject().put("banners", banners == null ? new JSONArray() : banners);
        });
        stub.route("/ads/stats", (query, body) -> {
            JSONObject data = stub.getData();
            if (!data.has("banner_stats")) {
                data.put("banner_stats", new JSONArray());
            }
            data.getJSONArray("banner_stats").put(body);
            return new JSONObject();
        });
    }
}
