package ru.pelraro.mailbox.content.usecase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.pelraro.fragments.adapter.AccountItem;
import ru.pelraro.mailbox.content.ContentObserver;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.ObservableContent;
import ru.pelraro.mailbox.content.UseCaseAccessor;

public class LoadAccountsUseCase extends AccessUseCase implements ContentObserver, DataManager.ContextChangedListener, UseCase<LoadAccountsUseCase.Listener> {

    public static class AccountsState {
        private final String mCurrentProfile;
        private final List<AccountItem> mAccounts;

        public AccountsState(String currentProfile, List<AccountItem> accounts) {
            mCurrentProfile = currentProfile;
            mAccounts = accounts;
        }

        public String getCurrentProfile() {
            return mCurrentProfile;
        }

        public List<AccountItem> getAccounts() {
            return mAccounts;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AccountsState)) return false;
            AccountsState that = (AccountsState) o;
            return Objects.equals(mCurrentProfile, that.mCurrentProfile)
                    && Objects.equals(mAccounts, that.mAccounts);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mCurrentProfile, mAccounts);
        }

        @Override
        public String toString() {
            return "AccountsState{" +
                    "mCurrentProfile='" + mCurrentProfile + '\'' +
                    ", mAccounts=" + mAccounts +
                    '}';
        }
    }

    public interface Listener {
        void onAccountsChanged(AccountsState state);
    }

    private final ObservableContent mObservableContent;
    private final DataManager mDataManager;
    private DataManager.Callback<Listener> mCallback;

    public LoadAccountsUseCase(DataManager manager, ObservableContent content, UseCaseAccessor accessor) {
        super(accessor);
        mObservableContent = content;
        mDataManager = manager;
    }

    @Override
    public void observe(DataManager.Callback<Listener> callback) {
        mCallback = callback;
        collectAccounts();
        mObservableContent.observe(this);
        mDataManager.addContextChangedListener(this);
    }

    @Override
    public void release() {
        mObservableContent.release(this);
        mDataManager.removeContextChangedListener(this);
    }

    @Override
    public String[] getContentTypes() {
        return new String[] {
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.accounts",
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.accounts",
                "vnd.android.cursor.item/vnd.com.my.mailbox.content.mail_message",
                "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message"
        };
    }

    @Override
    public void onContentChanged() {
        collectAccounts();
    }

    @Override
    public void onContextChanged(MailboxContext context) {
        collectAccounts();
    }

    private void collectAccounts() {
        final List<AccountItem> list = new ArrayList<>();
        for (MailboxProfile mailboxProfile : mDataManager.getAccounts()) {
            list.add(createProfileWrapper(mailboxProfile));
        }
        final String login = mDataManager.getMailboxContext().getProfile().getLogin();
        final AccountsState state = new AccountsState(login, list);
        mCallback.handle(new DataManager.Call<Listener>() {
            @Override
            public void call(Listener listener) {
                listener.onAccountsChanged(state);
            }
        });
    }

    private AccountItem createProfileWrapper(MailboxProfile profile) {
        final String login = profile.getLogin();
        final int accountUnreadCount = mDataManager.getAccountUnreadCount(login);
        final String accountFullName = mDataManager.getAccountFullName(login);
        final boolean accountAuthorized = mDataManager.isAccountAuthorized(login);
        return new AccountItem(profile, accountFullName, accountUnreadCount, accountAuthorized);
    }
}
