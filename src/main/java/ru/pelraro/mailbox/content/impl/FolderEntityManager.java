/*
 * Keeps an account's folder list in the folders table and syncs it from the folders server path.
 * MailEntityManager's loader runs the cache reads and syncs; this class supplies the SQL, the JSON
 * mapping and a few hooks. The container is the profile, whose login picks the account. Each
 * synced page also sets the account's full name from the page's name field.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.pushfilters.PushFilter;

/**
 * Cached folders of an account, with their unread counts; their sync also brings the account's full name.
 */
class FolderEntityManager extends MailEntityManager<MailBoxFolder, MailboxProfile> {

    private final CommonDataManager dataManager;

    FolderEntityManager(CommonDataManager dataManager) {
        super(dataManager, "/api/v1/folders", "folders");
        this.dataManager = dataManager;
    }

    @Override
    public String[] getContentTypes() {
        // The profile types are included because each sync also writes the account's full name.
        return new String[]{MailBoxFolder.CONTENT_TYPE, MailboxProfile.CONTENT_TYPE, MailboxProfile.CONTENT_ITEM_TYPE};
    }

    @Override
    protected String loginOf(MailboxProfile profile, AccessCallBackHolder holder) {
        // Takes the login from the profile, not from the holder or the active login as the base
        // class does.
        return profile.getLogin();
    }

    @Override
    protected String containerKey(MailboxProfile profile) {
        // The same key for every profile; the counts table's account column keeps one total per
        // account.
        return "folders";
    }

    @Override
    protected void putQuery(Map<String, String> query, MailboxProfile profile) {
    }

    @Override
    protected Cursor query(SQLiteDatabase db, String login, MailboxProfile profile, int limit) {
        // Ordered by folder id. The limit goes in as a string bind argument.
        return db.rawQuery("SELECT id, name, unread FROM folders WHERE account = ? ORDER BY id LIMIT ?",
                new String[]{login, String.valueOf(limit)});
    }

    @Override
    protected MailBoxFolder fromCursor(String login, Cursor cursor) {
        // Cache rows hold no push filter, so only folders read from JSON carry one.
        return new MailBoxFolder(cursor.getLong(0), cursor.getString(1), cursor.getInt(2));
    }

    @Override
    protected MailBoxFolder fromJson(String login, JSONObject item) throws JSONException {
        // push_filter is optional and becomes null when absent. id, name and unread are required.
        return new MailBoxFolder(item.getLong("id"), item.getString("name"), item.getInt("unread"),
                item.has("push_filter") ? new PushFilter(item.getBoolean("push_filter")) : null);
    }

    @Override
    protected void clear(SQLiteDatabase db, String login, MailboxProfile profile) {
        // Called only for the first page, offset 0.
        db.delete("folders", "account = ?", new String[]{login});
    }

    @Override
    protected void store(SQLiteDatabase db, String login, MailboxProfile profile, MailBoxFolder folder, int position) {
        ContentValues values = new ContentValues();
        values.put("account", login);
        values.put("id", folder.getId());
        values.put("name", folder.getName());
        values.put("unread", folder.getUnreadMessagesCount());
        // REPLACE on the (account, id) key overwrites a folder that is synced again. position is
        // not stored for folders.
        db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    protected void onPageLoaded(String login, JSONObject page) throws JSONException {
        // Runs after the page is committed. A page without name throws JSONException, which the
        // sync reports as its ERROR status.
        dataManager.setAccountFullName(login, page.getString("name"));
    }
}
