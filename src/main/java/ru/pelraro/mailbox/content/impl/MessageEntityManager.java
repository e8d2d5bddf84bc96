/*
 * Maps messages between server JSON, the messages table and MailMessage, for three kinds of
 * container. The kinds differ in key, query parameter, SQL filter and what they clear. InFolder
 * and InThread filter messages by folder or thread id and sort them newest first. Found keeps the
 * server's order in search_results and joins messages for content. All three store each message in
 * the shared messages table, so a message synced through one container also shows in any other
 * whose filter matches it.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.MailMessage;

/**
 * Cached messages of one kind of container: a folder, a thread or a search.
 */
abstract class MessageEntityManager<ID> extends MailEntityManager<MailMessage, ID> {

    /**
     * The column order matches the indexes 0 to 7 in fromCursor, and every query using it must
     * alias messages as m.
     */
    static final String COLUMNS = "m.id, m.folder_id, m.thread_id, m.sender, m.subject, m.snippet, m.date, m.unread";

    MessageEntityManager(CommonDataManager dataManager, String path) {
        super(dataManager, path, "messages");
    }

    @Override
    public String[] getContentTypes() {
        // Every subclass notifies the same message types after a sync.
        return new String[]{MailMessage.CONTENT_TYPE, MailMessage.CONTENT_ITEM_TYPE};
    }

    @Override
    protected MailMessage fromCursor(String login, Cursor cursor) {
        // unread is stored as an integer; any non-zero value reads as true.
        return new MailMessage(login, cursor.getString(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getInt(7) != 0);
    }

    @Override
    protected MailMessage fromJson(String login, JSONObject item) throws JSONException {
        // snippet and unread are optional, defaulting to an empty string and false. Every other
        // field is required, and an absent one fails the whole page with JSONException.
        return new MailMessage(login, item.getString("id"), item.getLong("folder"), item.getString("thread"),
                item.getString("from"), item.getString("subject"), item.optString("snippet"), item.getLong("date"),
                item.optBoolean("unread"));
    }

    @Override
    protected void store(SQLiteDatabase db, String login, ID container, MailMessage message, int position) {
        ContentValues values = new ContentValues();
        values.put("account", login);
        values.put("id", message.getId());
        values.put("folder_id", message.getFolderId());
        values.put("thread_id", message.getThreadId());
        values.put("sender", message.getFrom());
        values.put("subject", message.getSubject());
        values.put("snippet", message.getSnippet());
        values.put("date", message.getDate());
        values.put("unread", message.isUnread());
        // REPLACE on (account, id) keeps one row per message, holding the last synced values.
        // position is not stored here.
        db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    MailMessage getMessage(SQLiteDatabase db, String login, String id) {
        try (Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM messages m WHERE m.account = ? AND m.id = ?",
                new String[]{login, id})) {
            // Returns null when the account has no message with that id.
            return cursor.moveToFirst() ? fromCursor(login, cursor) : null;
        }
    }

    /**
     * A folder's messages, newest first.
     */
    static class InFolder extends MessageEntityManager<Long> {

        InFolder(CommonDataManager dataManager) {
            super(dataManager, "/api/v1/messages");
        }

        @Override
        protected String containerKey(Long folderId) {
            // Folder 5 gives the counts key "messages:5".
            return "messages:" + folderId;
        }

        @Override
        protected Long folderOf(Long folderId) {
            // The folder id itself, so cache reads check that the folder is cached.
            return folderId;
        }

        @Override
        protected void putQuery(Map<String, String> query, Long folderId) {
            query.put("folder", String.valueOf(folderId));
        }

        @Override
        protected Cursor query(SQLiteDatabase db, String login, Long folderId, int limit) {
            // Messages with the same date are ordered by id, so the order stays the same from one
            // read to the next.
            return db.rawQuery("SELECT " + COLUMNS + " FROM messages m WHERE m.account = ? AND m.folder_id = ?"
                    + " ORDER BY m.date DESC, m.id LIMIT ?", new String[]{login, String.valueOf(folderId), String.valueOf(limit)});
        }

        @Override
        protected void clear(SQLiteDatabase db, String login, Long folderId) {
            // Deletes every cached message of the folder, including rows written by thread or
            // search syncs.
            db.delete("messages", "account = ? AND folder_id = ?", new String[]{login, String.valueOf(folderId)});
        }
    }

    /**
     * A thread's messages, newest first.
     */
    static class InThread extends MessageEntityManager<String> {

        InThread(CommonDataManager dataManager) {
            super(dataManager, "/api/v1/thread");
        }

        @Override
        protected String containerKey(String threadId) {
            // Thread "abc" gives the counts key "thread:abc".
            return "thread:" + threadId;
        }

        @Override
        protected void putQuery(Map<String, String> query, String threadId) {
            query.put("thread", threadId);
        }

        @Override
        protected Cursor query(SQLiteDatabase db, String login, String threadId, int limit) {
            // Matches by thread id across all folders of the account.
            return db.rawQuery("SELECT " + COLUMNS + " FROM messages m WHERE m.account = ? AND m.thread_id = ?"
                    + " ORDER BY m.date DESC, m.id LIMIT ?", new String[]{login, threadId, String.valueOf(limit)});
        }

        @Override
        protected void clear(SQLiteDatabase db, String login, String threadId) {
            // Clears the thread's messages in every folder.
            db.delete("messages", "account = ? AND thread_id = ?", new String[]{login, threadId});
        }
    }

    /**
     * A search's matches in the order the server ranked them.
     */
    static class Found extends MessageEntityManager<MailboxSearch> {

        Found(CommonDataManager dataManager) {
            super(dataManager, "/api/v1/search");
        }

        @Override
        protected String containerKey(MailboxSearch search) {
            // Keyed by the search text alone, so two searches with the same text share their
            // counts and result rows.
            return "search:" + search.getSearchText();
        }

        @Override
        protected void putQuery(Map<String, String> query, MailboxSearch search) {
            query.put("query", search.getSearchText());
        }

        @Override
        protected Cursor query(SQLiteDatabase db, String login, MailboxSearch search, int limit) {
            // The inner join drops a position whose message row was deleted, for example by a
            // folder clear, so fewer rows than the limit can come back.
            return db.rawQuery("SELECT " + COLUMNS + " FROM search_results s JOIN messages m ON m.account = s.account"
                    + " AND m.id = s.message_id WHERE s.account = ? AND s.search_text = ? ORDER BY s.position LIMIT ?",
                    new String[]{login, search.getSearchText(), String.valueOf(limit)});
        }

        @Override
        protected void clear(SQLiteDatabase db, String login, MailboxSearch search) {
            // Only the result rows are deleted; the message rows stay for other containers.
            db.delete("search_results", "account = ? AND search_text = ?", new String[]{login, search.getSearchText()});
        }

        @Override
        protected void store(SQLiteDatabase db, String login, MailboxSearch search, MailMessage message, int position) {
            // Writes the message row first, then the row that records its rank.
            super.store(db, login, search, message, position);
            ContentValues values = new ContentValues();
            values.put("account", login);
            values.put("search_text", search.getSearchText());
            values.put("position", position);
            values.put("message_id", message.getId());
            // A match at an existing position replaces the earlier one.
            db.insertWithOnConflict("search_results", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
