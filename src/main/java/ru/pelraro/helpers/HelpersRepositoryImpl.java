/*
 * Keeps helpers in a cache keyed by profile login and helper id, and syncs them with the server
 * through commands run on the shared CommandContext. A save updates the cache and notifies that
 * helper's listeners at once, then sends the state to the server unless it is forced. An OK reply
 * overwrites the cache entry with the server's record and persists the whole cache through the
 * factory. A load fetches all helpers from the server, stores and persists them, then reports each
 * one as updated. Both do nothing when the mailbox lacks the helpers feature.
 */
package ru.pelraro.helpers;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.MailFeature;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "HelpersRepository")
public class HelpersRepositoryImpl implements HelpersRepository {
    /**
     * Listener lists keyed by helper id. Entries are only ever added, never removed, and a
     * listener added twice is notified twice.
     */
    private final SparseArray<List<HelpersListener>> listeners = new SparseArray<List<HelpersListener>>();

    private final HelpersCache cache;
    private final HelpersCacheFactory cacheFactory;

    private final CommandContext commandContext;
    private final ServerHelpersCommands serverCommands;

    public HelpersRepositoryImpl(CommandContext commandContext,
                                 HelpersCommandSource localCommands,
                                 ServerHelpersCommands serverCommands) {
        this.serverCommands = serverCommands;
        this.cacheFactory = new HelpersCacheFactory(commandContext, localCommands);
        this.commandContext = commandContext;
        // The cache comes from the factory, which is also used later to persist it.
        this.cache = cacheFactory.createCache();
    }

    public static HelpersRepository getInstance(Context context) {
        return Locator.from(context).locate(HelpersRepository.class);
    }

    @Override
    public void addListener(int helperId, HelpersListener listener) {
        List<HelpersListener> listenerList = listeners.get(helperId);
        if (listenerList == null) {
            listenerList = new ArrayList<HelpersListener>();
            listeners.put(helperId, listenerList);
        }
        listenerList.add(listener);
    }

    @Override
    public Helper getHelper(MailboxContext mailboxContext, int helperId) {
        String login = mailboxContext.getProfile().getLogin();
        // Reads only the cache and never starts a server load.
        return cache.get(login, helperId);
    }

    @Override
    public void save(MailboxContext mailboxContext, HelperState helperState) {
        saveWithCallback(mailboxContext, helperState, null);
    }

    @Override
    public void saveWithCallback(MailboxContext mailboxContext, HelperState helperState, HelpersCallback listener) {
        if (!mailboxContext.isFeatureSupported(MailFeature.HELPERS)) {
            // Returns without calling the callback at all, neither success nor failure.
            return;
        }
        String login = mailboxContext.getProfile().getLogin();
        // The cache takes the new state before any server reply, and that local update stays if
        // the save fails.
        Helper helper = cache.update(login, helperState);

        // A forced state is only stored locally and not sent to the server.
        if (!helperState.isForced()) {
            Command<Void, Object> command = serverCommands.createSaveCommand(mailboxContext, helperState);
            // Observed on the immediate scheduler, unlike loads, which are observed on the main
            // thread.
            command.execute(commandContext).observe(Schedulers.immediate(), new SaveCallback(login, listener));
        }
        // Listeners hear about the cached helper before the server replies, and for forced states
        // too.
        notifyUpdated(mailboxContext, helperState.getHelperId(), helper);
    }

    @Override
    public void loadHelpers(MailboxContext mailboxContext) {
        if (!mailboxContext.isFeatureSupported(MailFeature.HELPERS)) {
            return;
        }
        Command<Void, Object> command = serverCommands.createLoadCommand(mailboxContext);
        command.execute(commandContext).observe(Schedulers.mainThread(), new LoadCallback(mailboxContext));
    }

    private void notifyUpdated(MailboxContext mailboxContext, int helperId, Helper helper) {
        List<HelpersListener> listenerList = listeners.get(helperId);
        if (listenerList != null) {
            for (HelpersListener listener : listenerList) {
                listener.onHelperUpdated(mailboxContext, helper);
            }
        }
    }

    private void notifyRemoved(MailboxContext mailboxContext, int helperId, Helper helper) {
        List<HelpersListener> listenerList = listeners.get(helperId);
        if (listenerList != null) {
            for (HelpersListener listener : listenerList) {
                listener.onHelperRemoved(mailboxContext, helper);
            }
        }
    }

    private class SaveCallback implements ObservableResult.ResultCallback<Object> {
        private final String login;
        private final HelpersCallback callback;

        private SaveCallback(String login, HelpersCallback callback) {
            this.login = login;
            this.callback = callback;
        }

        @Override
        public void onDone(Object result) {
            // Only an OK status counts as success; any other result, a cancellation or an error
            // all end in onFailure.
            if (result instanceof CommandStatus.OK) {
                onSaved((HelperRecord) ((CommandStatus.OK) result).getData());
            } else {
                notifyFailed();
            }
        }

        @Override
        public void onCancelled() {
            notifyFailed();
        }

        @Override
        public void onError(Exception error) {
            notifyFailed();
        }

        private void onSaved(HelperRecord record) {
            // The record returned by the server replaces the cached helper, and listeners are not
            // notified again.
            cache.put(login, record.getHelperId(), HelperMapper.toHelper(record));
            // Persists the whole cache, not just this entry.
            cacheFactory.save(cache);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        private void notifyFailed() {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private class LoadCallback extends ResultObserver<Object> {
        private final MailboxContext mailboxContext;

        private LoadCallback(MailboxContext mailboxContext) {
            this.mailboxContext = mailboxContext;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDone(Object result) {
            if (result instanceof CommandStatus.OK) {
                // Any result other than OK leaves the cache and listeners untouched.
                onLoaded((List<HelperRecord>) ((CommandStatus.OK) result).getData());
            }
        }

        private void onLoaded(List<HelperRecord> records) {
            SparseArray<Helper> helpers = HelperMapper.toHelperArray(records);
            // The loaded helpers are stored under this mailbox's login.
            cache.putAll(mailboxContext.getProfile().getLogin(), helpers);
            cacheFactory.save(cache);
            for (int i = 0; i < helpers.size(); i++) {
                int helperId = helpers.keyAt(i);
                // Every loaded helper is reported as updated.
                notifyUpdated(mailboxContext, helperId, helpers.get(helperId));
            }
        }
    }
}
