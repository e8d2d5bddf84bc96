/*
 * Implements EntityManager over the mail cache; subclasses supply SQL, JSON mapping and keys for
 * one kind of container. Each request becomes a Loader whose offset picks the path. -1 reads the
 * cache on the DATABASE executor. Any offset of 0 or more fetches a server page on MAIL_SYNC,
 * stores it and the server total in one transaction, then notifies the content types so observers
 * re-read the cache. The login comes from the holder's profile or the active login, and
 * checkAccess throws AccessibilityException for a null or unauthorized login.
 */
package ru.pelraro.mailbox.content.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.ResultMapper;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.EntityManager;

/**
 * An EntityManager over the mail cache whose server pages come from one mail server path.
 */
abstract class MailEntityManager<T, ID> implements EntityManager<T, ID> {

    private final CommonDataManager dataManager;
    private final String path;
    private final String itemsKey;

    MailEntityManager(CommonDataManager dataManager, String path, String itemsKey) {
        this.dataManager = dataManager;
        this.path = path;
        this.itemsKey = itemsKey;
    }

    /**
     * The container's key in the counts table.
     */
    protected abstract String containerKey(ID container);

    /**
     * Adds container-specific parameters to the fixed ones that SyncPageCommand puts first.
     */
    protected abstract void putQuery(Map<String, String> query, ID container);

    protected abstract Cursor query(SQLiteDatabase db, String login, ID container, int limit);

    protected abstract T fromCursor(String login, Cursor cursor);

    protected abstract T fromJson(String login, JSONObject item) throws JSONException;

    /**
     * Drops the container's cached items before its first page is stored.
     */
    protected abstract void clear(SQLiteDatabase db, String login, ID container);

    /**
     * position is offset plus the item's index in the page.
     */
    protected abstract void store(SQLiteDatabase db, String login, ID container, T item, int position);

    /**
     * The folder a container lies in, for the folder resolve check; null when it is no folder.
     */
    protected Long folderOf(ID container) {
        // The base returns null, which makes ReadCacheCommand skip the folder check.
        return null;
    }

    protected String loginOf(ID container, AccessCallBackHolder holder) {
        // The holder's profile wins. The active login is used when the holder or its profile is
        // null.
        return holder != null && holder.getProfile() != null ? holder.getProfile().getLogin() : dataManager.getActiveLogin();
    }

    /**
     * Runs after the page's transaction commits and before the change notification.
     */
    protected void onPageLoaded(String login, JSONObject page) throws JSONException {
    }

    @Override
    public EntityLoader<T> getFromCache(ID container) {
        // -1 marks a read of the cache only.
        return new Loader(container, -1);
    }

    @Override
    public EntityLoader<T> refresh(ID container) {
        // Offset 0 also makes the sync clear the container before storing.
        return new Loader(container, 0);
    }

    @Override
    public EntityLoader<T> getMore(ID container, int offset) {
        return new Loader(container, offset);
    }

    private class Loader extends EntityLoader<T> {

        private final ID container;
        /**
         * -1 reads the cache; otherwise the server page starts here.
         */
        private final int offset;

        Loader(ID container, int offset) {
            this.container = container;
            this.offset = offset;
        }

        @Override
        protected EntityLoader<T> self() {
            return this;
        }

        private String login() {
            // Computed on each call from the holder the loader currently has.
            return loginOf(container, getHolder());
        }

        @Override
        protected void checkAccess(AccessCallBackHolder holder) throws AccessibilityException {
            String login = login();
            // A null login is rejected too; the message then reads "Account null".
            if (login == null || !dataManager.isAccountAuthorized(login)) {
                throw new AccessibilityException("Account " + login + " is not authorized");
            }
        }

        @Override
        public long countOf() {
            // -1 when the container was never synced.
            return dataManager.getDatabase().getCount(login(), containerKey(container));
        }

        @Override
        public ObservableResult<List<T>> load() {
            CommandArbiter arbiter = CommandArbiter.from(dataManager.getApplicationContext());
            // getFromCache gives -1 and reads the cache. refresh gives 0 and getMore(c, 20) gives
            // 20; both sync a server page.
            if (offset < 0) {
                return new ReadCacheCommand(login(), container, getLimit()).execute(arbiter);
            }
            // Sends the initiator enum's name, lowercased in onExecute.
            return new SyncPageCommand(login(), container, offset, getLimit(), getInitiator().name())
                    .execute(arbiter).map(new ResultMapper<CommandStatus<?>, List<T>>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public List<T> apply(CommandStatus<?> status) {
                            // OK carries the items. Anything else carries the exception, which is
                            // thrown from the mapper as the cause of an IllegalStateException.
                            if (status instanceof CommandStatus.OK) {
                                return (List<T>) status.getData();
                            }
                            throw new IllegalStateException("Sync of " + containerKey(container) + " failed", (Throwable) status.getData());
                        }
                    });
        }

        private class ReadCacheCommand extends Command<ID, List<T>> {

            private final String login;
            private final int limit;

            ReadCacheCommand(String login, ID container, int limit) {
                super(container);
                this.login = login;
                this.limit = limit;
            }

            @Override
            protected CodeExecutor selectCodeExecutor(CommandContext context) {
                // Cache reads share the single DATABASE executor.
                return context.getSingleCommandExecutor("DATABASE");
            }

            @Override
            protected List<T> onExecute(CommandContext context) {
                Long folder = folderOf(getParams());
                // For a folder, null rather than an empty list means the folder has no cached copy
                // yet. The read goes ahead anyway when isResolveCheckSkipped says so.
                if (folder != null && !isResolveCheckSkipped(folder) && !dataManager.isFolderCached(login, folder)) {
                    return null;
                }
                List<T> items = new ArrayList<>();
                // try-with-resources closes the cursor even if fromCursor throws.
                try (Cursor cursor = query(dataManager.getDatabase().getReadableDatabase(), login, getParams(), limit)) {
                    while (cursor.moveToNext()) {
                        items.add(fromCursor(login, cursor));
                    }
                }
                return items;
            }
        }

        /**
         * Loads a page from the server into the cache; OK with the page's items, or ERROR with the exception.
         */
        private class SyncPageCommand extends Command<ID, CommandStatus<?>> {

            private final String login;
            private final int offset;
            private final int limit;
            private final String initiator;

            SyncPageCommand(String login, ID container, int offset, int limit, String initiator) {
                super(container);
                this.login = login;
                this.offset = offset;
                this.limit = limit;
                this.initiator = initiator;
            }

            @Override
            protected CodeExecutor selectCodeExecutor(CommandContext context) {
                return context.getSingleCommandExecutor("MAIL_SYNC");
            }

            @Override
            protected CommandStatus<?> onExecute(CommandContext context) {
                Map<String, String> query = new HashMap<>();
                query.put("login", login);
                query.put("offset", String.valueOf(offset));
                query.put("limit", String.valueOf(limit));
                // Locale.US keeps lowercasing independent of the device locale; in a Turkish
                // locale, "I" would lowercase to a dotless i.
                query.put("initiator", initiator.toLowerCase(Locale.US));
                // Called after the fixed keys, so a subclass key with the same name replaces one
                // of them in the map.
                putQuery(query, getParams());
                try {
                    JSONObject page = MailServer.get(dataManager.getApplicationContext(), path, query);
                    // All items are parsed before the database opens, so a malformed item fails
                    // the page with nothing written.
                    JSONArray array = page.getJSONArray(itemsKey);
                    List<T> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(fromJson(login, array.getJSONObject(i)));
                    }
                    SQLiteDatabase db = dataManager.getDatabase().getWritableDatabase();
                    db.beginTransaction();
                    try {
                        // Only the first page clears. Later pages add rows: getMore at 20 with 10
                        // items stores positions 20 to 29.
                        if (offset == 0) {
                            clear(db, login, getParams());
                        }
                        for (int i = 0; i < items.size(); i++) {
                            store(db, login, getParams(), items.get(i), offset + i);
                        }
                        // total is required. Without it JSONException is thrown inside the
                        // transaction, which then rolls back, clear included.
                        MailDatabase.putCount(db, login, containerKey(getParams()), page.getLong("total"));
                        db.setTransactionSuccessful();
                    } finally {
                        // Without setTransactionSuccessful, ending the transaction rolls every
                        // write back.
                        db.endTransaction();
                    }
                    onPageLoaded(login, page);
                    // Notified after commit, so observers that re-read the cache see the new rows.
                    dataManager.getObservableContent().notifyChanged(getContentTypes());
                    return new CommandStatus.OK<>(items);
                } catch (IOException | JSONException e) {
                    return new CommandStatus.ERROR<>(e);
                }
            }
        }
    }
}
