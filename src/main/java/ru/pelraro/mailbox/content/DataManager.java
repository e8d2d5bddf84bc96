package ru.pelraro.mailbox.content;

import android.content.Context;

import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.usecase.LoadAccountsUseCase;
import ru.pelraro.mailbox.content.usecase.LoadHeaderInfoUseCase;
import ru.pelraro.mailbox.content.usecase.LoadMailItemsUseCase;

import ru.pelraro.mailbox.MailboxSearch;

/**
 * The app's mail data: accounts, the active mailbox, the message cache and its loaders.
 */
public interface DataManager {

    Context getApplicationContext();

    String getActiveLogin();

    /**
     * The context names the active account; MetaThreadManager reads its profile to find the
     * folders to scan.
     */
    MailboxContext getMailboxContext();

    Iterable<MailboxProfile> getAccounts();

    void addContextChangedListener(ContextChangedListener listener);

    void removeContextChangedListener(ContextChangedListener listener);

    ObservableContent getObservableContent();

    /**
     * The sum of the unread counts of the account's cached folders, virtual ones left out.
     */
    int getAccountUnreadCount(String login);

    String getAccountFullName(String login);

    /**
     * Whether the account holds an auth token.
     */
    boolean isAccountAuthorized(String login);

    MailMessage getMessageFromCache(String accountName, String mailMessageId) throws AccessibilityException;

    /**
     * Each loader's second type parameter is its container: the account for folders, a folder id
     * for messages, a search for search results.
     */
    EntityManager<MailBoxFolder, MailboxProfile> getFoldersLoader();

    EntityManager<MailMessage, Long> getMessagesLoader();

    EntityManager<MailThreadRepresentation, Long> getThreadsLoader();

    EntityManager<MailMessage, String> getThreadMessagesLoader();

    EntityManager<MailMessage, MailboxSearch> getSearchLoader();

    /**
     * Builds on this manager's folder and message loaders, so both must be usable before meta
     * threads are located.
     */
    MetaThreadManager getMetaThreadManager();

    /**
     * The meta threads setting.
     */
    boolean isMetaThreadEnabled();

    LoadAccountsUseCase createLoadAccountsUseCase(UseCaseAccessor accessor);

    LoadHeaderInfoUseCase createLoadHeaderInfoUseCase(UseCaseAccessor accessor, HeaderInfo headerInfo);

    <T extends MailItem<?>, ID> LoadMailItemsUseCase<T, ID> createLoadMailItemsUseCase(UseCaseAccessor accessor, EntityManager<T, ID> entityManager,
                                                                                     ID container, boolean isMetaThreadAllowed);

    /**
     * Hands a Call to a listener; the callback decides when and where it runs.
     */
    interface Callback<T> {
        void handle(Call<T> call);
    }

    interface Call<T> {
        void call(T listener);
    }

    interface ContextChangedListener {
        /**
         * Receives the new context; a listener is called until removeContextChangedListener takes
         * it out.
         */
        void onContextChanged(MailboxContext context);
    }
}
