package ru.pelraro.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN part of the mail server stub: an account's folders, a folder's messages and threads, a thread's
 * messages and search results, paged by offset/limit, from the data's "accounts" key
 * ([{login, name, folders: [{id, name, push_filter?}], messages: [{id, folder, thread, from, subject, snippet, date, unread}]}]).
 */
final class MailRoutes {

    private MailRoutes() {
    }

    static void register(MailServerStub stub) {
        stub.route("/api/v1/folders", (query, body) -> {
            JSONObject account = account(stub, query);
            JSONArray folders = account.getJSONArray("folders");
            List<JSONObject> answer = new ArrayList<>();
            for (int i = 0; i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                int unread = 0;
                for (JSONObject message : messages(account)) {
                    if (message.getLong("folder") == folder.getLong("id") && message.optBoolean("unread")) {
                        unread++;
                    }
                }
                answer.add(new JSONObject().put("id", folder.getLong("id")).put("name", folder.getString("name"))
                        .put("unread", unread).putOpt("push_filter", folder.opt("push_filter")));
            }
            return page(query, answer, "folders").put("name", account.getString("name"));
        });
        stub.route("/api/v1/messages", (query, body) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : messages(account(stub, query))) {
                if (message.getLong("folder") == Long.parseLong(query.get("folder"))) {
                    found.add(message);
                }
            }
            return page(query, found, "messages");
        });
        stub.route("/api/v1/thread", (query, body) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : messages(account(stub, query))) {
                if (message.getString("thread").equals(query.get("thread"))) {
                    found.add(message);
                }
            }
            return page(query, found, "messages");
        });
        stub.route("/api/v1/search", (query, body) -> {
            String text = query.get("query").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : messages(account(stub, query))) {
                String all = message.getString("from") + "\n" + message.getString("subject") + "\n" + message.optString("snippet");
                if (all.toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(message);
                }
            }
            return page(query, found, "messages");
        });
        stub.route("/api/v1/threads", (query, body) -> {
            long folder = Long.parseLong(query.get("folder"));
            Map<String, JSONObject> threads = new LinkedHashMap<>();
            for (JSONObject message : messages(account(stub, query))) {
                if (message.getLong("folder") != folder) {
                    continue;
                }
                JSONObject thread = threads.get(message.getString("thread"));
                if (thread == null) {
                    thread = new JSONObject().put("id", message.getString("thread")).put("folder", folder)
                            .put("from", message.getString("from")).put("subject", message.getString("subject"))
                            .put("snippet", message.optString("snippet")).put("date", message.getLong("date"))
                            .put("last_message", message.getString("id")).put("messages", 0).put("unread", 0);
                    threads.put(message.getString("thread"), thread);
                }
                thread.put("messages", thread.getInt("messages") + 1);
                thread.put("unread", thread.getInt("unread") + (message.optBoolean("unread") ? 1 : 0));
            }
            return page(query, new ArrayList<>(threads.values()), "threads");
        });
    }

    private static JSONObject account(MailServerStub stub, Map<String, String> query) throws JSONException {
        JSONArray accounts = stub.getData().getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("login").equals(query.get("login"))) {
                return accounts.getJSONObject(i);
            }
        }
        throw new JSONException("No account " + query.get("login"));
    }

    /**
     * The account's messages, newest first.
     */
    private static List<JSONObject> messages(JSONObject account) throws JSONException {
        JSONArray messages = account.getJSONArray("messages");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            list.add(messages.getJSONObject(i));
        }
        list.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        return list;
    }

    private static JSONObject page(Map<String, String> query, List<JSONObject> items, String key) throws JSONException {
        int offset = Integer.parseInt(query.get("offset"));
        int limit = Integer.parseInt(query.get("limit"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put("total", items.size()).put(key, page);
    }
}
