/*
 * Supplies the thread-specific hooks of a MailEntityManager that caches one folder's threads per
 * account. These are the "/api/v1/threads" endpoint, the "threads" table, the container key and
 * request query, and a SQL read ordered newest first. They also convert JSON items and cursor rows
 * into MailThreadRepresentation, and turn it back into table rows. The container value is the
 * folder id itself.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * Cached threads of a folder, newest first.
 */
class ThreadEntityManager extends MailEntityManager<MailThreadRepresentation, Long> {

    ThreadEntityManager(CommonDataManager dataManager) {
        super(dataManager, "/api/v1/threads", "threads");
    }

    @Override
    public String[] getContentTypes() {
        return new String[]{MailThreadRepresentation.CONTENT_TYPE};
    }

    @Override
    protected String containerKey(Long folderId) {
        // Keys the cache per folder, so folder 7 gives "threads:7".
        return "threads:" + folderId;
    }

    @Override
    protected Long folderOf(Long folderId) {
        // The container already is the folder id, so it is returned unchanged.
        return folderId;
    }

    @Override
    protected void putQuery(Map<String, String> query, Long folderId) {
        query.put("folder", String.valueOf(folderId));
    }

    @Override
    protected Cursor query(SQLiteDatabase db, String login, Long folderId, int limit) {
        // Newest date first, with id breaking ties between equal dates; the column order here must
        // match the indexes fromCursor reads, 0 to 8.
        return db.rawQuery("SELECT id, folder_id, sender, subject, snippet, date, messages_count, unread_count, last_message_id"
                + " FROM threads WHERE account = ? AND folder_id = ? ORDER BY date DESC, id LIMIT ?",
                new String[]{login, String.valueOf(folderId), String.valueOf(limit)});
    }

    @Override
    protected MailThreadRepresentation fromCursor(String login, Cursor cursor) {
        return new MailThreadRepresentation(login, cursor.getString(0), cursor.getLong(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6), cursor.getInt(7),
                cursor.getString(8));
    }

    @Override
    protected MailThreadRepresentation fromJson(String login, JSONObject item) throws JSONException {
        // Every field but snippet is required, so an item without, say, "last_message" throws
        // JSONException; the JSON keys from, messages and unread fill the sender, message-count
        // and unread-count values.
        return new MailThreadRepresentation(login, item.getString("id"), item.getLong("folder"), item.getString("from"),
                item.getString("subject"), item.optString("snippet"), item.getLong("date"), item.getInt("messages"),
                item.getInt("unread"), item.getString("last_message"));
    }

    @Override
    protected void clear(SQLiteDatabase db, String login, Long folderId) {
        // Removes only this account's rows for this one folder, leaving other folders and accounts
        // cached.
        db.delete("threads", "account = ? AND folder_id = ?", new String[]{login, String.valueOf(folderId)});
    }

    @Override
    protected void store(SQLiteDatabase db, String login, Long folderId, MailThreadRepresentation thread, int position) {
        ContentValues values = new ContentValues();
        values.put("account", login);
        values.put("id", thread.getMailThreadId());
        values.put("folder_id", thread.getFolderId());
        values.put("sender", thread.getFrom());
        values.put("subject", thread.getSubject());
        values.put("snippet", thread.getSnippet());
        values.put("date", thread.getDate());
        values.put("messages_count", thread.getMessagesCount());
        values.put("unread_count", thread.getUnreadCount());
        values.put("last_message_id", thread.getLastMessageId());
        // CONFLICT_REPLACE makes a row that clashes with an existing one on a unique constraint
        // replace it instead of failing; folder_id is taken from the thread itself, not from the
        // folderId argument.
        db.insertWithOnConflict("threads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
