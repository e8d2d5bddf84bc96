package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.MailFeature;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MetaThreadManager;
import ru.pelraro.mailbox.content.ObservableContent;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.usecase.LoadAccountsUseCase;
import ru.pelraro.mailbox.content.usecase.LoadHeaderInfoUseCase;
import ru.pelraro.mailbox.content.usecase.LoadMailItemsUseCase;
import ru.pelraro.utils.Locator;

/**
 * The app's DataManager, created by the application and reached through the Locator.
 */
public class CommonDataManager implements DataManager {

    public static final String PREF_ACTIVE_LOGIN = "prefs_key_active_login";
    public static final String PREF_META_THREADS = "prefs_key_meta_threads";

    private final Context context;
    private final List<ContextChangedListener> contextListeners = new CopyOnWriteArrayList<>();
    private final AdsManager adsManager;
    private final MailDatabase database;
    private final ObservableContent observableContent = new ObservableContent();
    private final MetaThreadManager metaThreadManager = new MetaThreadManager(this);
    private final FolderEntityManager foldersLoader = new FolderEntityManager(this);
    private final MessageEntityManager.InFolder messagesLoader = new MessageEntityManager.InFolder(this);
    private final ThreadEntityManager threadsLoader = new ThreadEntityManager(this);
    private final MessageEntityManager.InThread threadMessagesLoader = new MessageEntityManager.InThread(this);
    private final MessageEntityManager.Found searchLoader = new MessageEntityManager.Found(this);

    public CommonDataManager(Context context) {
        this.context = context.getApplicationContext();
        database = new MailDatabase(this.context);
        adsManager = new AdsManager(this.context);
    }

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * The login chosen last, or the first account's.
     */
    @Override
    public String getActiveLogin() {
        String login = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACTIVE_LOGIN, null);
        Account[] accounts = Authenticator.from(context).getAccountsByType(Authenticator.ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (account.name.equals(login)) {
                return login;
            }
        }
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public void setActiveLogin(String login) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ACTIVE_LOGIN, login).apply();
        MailboxContext mailboxContext = getMailboxContext();
        for (ContextChangedListener listener : contextListeners) {
            listener.onContextChanged(mailboxContext);
        }
    }

    @Override
    public MailboxContext getMailboxContext() {
        String login = getActiveLogin();
        return login == null ? null : new MailboxContext(new MailboxProfile(login), EnumSet.allOf(MailFeature.class));
    }

    @Override
    public Iterable<MailboxProfile> getAccounts() {
        List<MailboxProfile> profiles = new ArrayList<>();
        for (Account account : Authenticator.from(context).getAccountsByType(Authenticator.ACCOUNT_TYPE)) {
            profiles.add(new MailboxProfile(account.name));
        }
        return profiles;
    }

    @Override
    public void addContextChangedListener(ContextChangedListener listener) {
        contextListeners.add(listener);
    }

    @Override
    public void removeContextChangedListener(ContextChangedListener listener) {
        contextListeners.remove(listener);
    }

    @Override
    public ObservableContent getObservableContent() {
        return observableContent;
    }

    @Override
    public int getAccountUnreadCount(String login) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT SUM(unread) FROM folders WHERE account = ? AND id >= 0", new String[]{login})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @Override
    public String getAccountFullName(String login) {
        Account account = findAccount(login);
        return account == null ? null : Authenticator.from(context).getUserData(account, Authenticator.KEY_FULL_NAME);
    }

    void setAccountFullName(String login, String fullName) {
        Account account = findAccount(login);
        if (account != null) {
            Authenticator.from(context).setUserData(account, Authenticator.KEY_FULL_NAME, fullName);
        }
    }

    @Override
    public boolean isAccountAuthorized(String login) {
        Account account = findAccount(login);
        return account != null && Authenticator.from(context).peekAuthToken(account) != null;
    }

    private Account findAccount(String login) {
        for (Account account : Authenticator.from(context).getAccountsByType(Authenticator.ACCOUNT_TYPE)) {
            if (account.name.equals(login)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public MailMessage getMessageFromCache(String accountName, String mailMessageId) throws AccessibilityException {
        if (!isAccountAuthorized(accountName)) {
            throw new AccessibilityException("Account " + accountName + " is not authorized");
        }
        return messagesLoader.getMessage(database.getReadableDatabase(), accountName, mailMessageId);
    }

    boolean isFolderCached(String login, long folderId) {
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT 1 FROM folders WHERE account = ? AND id = ?",
                new String[]{login, String.valueOf(folderId)})) {
            return cursor.moveToFirst();
        }
    }

    MailDatabase getDatabase() {
        return database;
    }

    @Override
    public EntityManager<MailBoxFolder, MailboxProfile> getFoldersLoader() {
        return foldersLoader;
    }

    @Override
    public EntityManager<MailMessage, Long> getMessagesLoader() {
        return messagesLoader;
    }

    @Override
    public EntityManager<MailThreadRepresentation, Long> getThreadsLoader() {
        return threadsLoader;
    }

    @Override
    public EntityManager<MailMessage, String> getThreadMessagesLoader() {
        return threadMessagesLoader;
    }

    @Override
    public EntityManager<MailMessage, MailboxSearch> getSearchLoader() {
        return searchLoader;
    }

    @Override
    public MetaThreadManager getMetaThreadManager() {
        return metaThreadManager;
    }

    @Override
    public boolean isMetaThreadEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_META_THREADS, false);
    }

    @Override
    public LoadAccountsUseCase createLoadAccountsUseCase(UseCaseAccessor accessor) {
        return new LoadAccountsUseCase(this, observableContent, accessor);
    }

    @Override
    public LoadHeaderInfoUseCase createLoadHeaderInfoUseCase(UseCaseAccessor accessor, HeaderInfo headerInfo) {
        return new LoadHeaderInfoUseCase(this, observableContent, accessor, headerInfo);
    }

    @Override
    public <T extends MailItem<?>, ID> LoadMailItemsUseCase<T, ID> createLoadMailItemsUseCase(UseCaseAccessor accessor,
                                                                                            EntityManager<T, ID> entityManager,
                                                                                            ID container, boolean isMetaThreadAllowed) {
        return new LoadMailItemsUseCase<>(this, observableContent, accessor, entityManager, container, isMetaThreadAllowed);
    }
}
