/*
 * Opens the mail.db SQLite file at schema version 1 and creates its five tables. Every key starts
 * with the account, so rows from different accounts never collide. search_results holds only
 * positions and message ids, and is joined to messages for content. counts stores the server's
 * total for each container key; it is written in the same transaction as a synced page.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The mail cache: each account's folders, messages, threads, search results and the server's counts.
 */
class MailDatabase extends SQLiteOpenHelper {

    MailDatabase(Context context) {
        super(context, "mail.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (account TEXT NOT NULL, id INTEGER NOT NULL, name TEXT, unread INTEGER NOT NULL,"
                + " PRIMARY KEY (account, id))");
        db.execSQL("CREATE TABLE messages (account TEXT NOT NULL, id TEXT NOT NULL, folder_id INTEGER NOT NULL, thread_id TEXT,"
                + " sender TEXT, subject TEXT, snippet TEXT, date INTEGER NOT NULL, unread INTEGER NOT NULL, PRIMARY KEY (account, id))");
        // The key includes the folder, so the same thread can have a row in each folder.
        db.execSQL("CREATE TABLE threads (account TEXT NOT NULL, id TEXT NOT NULL, folder_id INTEGER NOT NULL, sender TEXT,"
                + " subject TEXT, snippet TEXT, date INTEGER NOT NULL, messages_count INTEGER NOT NULL, unread_count INTEGER NOT NULL,"
                + " last_message_id TEXT, PRIMARY KEY (account, folder_id, id))");
        // position is part of the key, so storing a match at an existing position replaces the old
        // row.
        db.execSQL("CREATE TABLE search_results (account TEXT NOT NULL, search_text TEXT NOT NULL, position INTEGER NOT NULL,"
                + " message_id TEXT NOT NULL, PRIMARY KEY (account, search_text, position))");
        db.execSQL("CREATE TABLE counts (account TEXT NOT NULL, container TEXT NOT NULL, total INTEGER NOT NULL,"
                + " PRIMARY KEY (account, container))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The container's count on the server as last synced, -1 if it never was.
     */
    long getCount(String login, String container) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT total FROM counts WHERE account = ? AND container = ?",
                new String[]{login, container})) {
            // No row gives -1 rather than 0, so a synced empty container (total 0) can be told
            // apart from one never synced.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Takes the caller's database so the write joins the caller's open transaction.
     */
    static void putCount(SQLiteDatabase db, String login, String container, long total) {
        ContentValues values = new ContentValues();
        values.put("account", login);
        values.put("container", container);
        values.put("total", total);
        // REPLACE on (account, container) keeps one total per container.
        db.insertWithOnConflict("counts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
