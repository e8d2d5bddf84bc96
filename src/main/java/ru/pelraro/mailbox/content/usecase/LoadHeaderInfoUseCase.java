package ru.pelraro.mailbox.content.usecase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityAction;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.ContentObserver;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.ObservableContent;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;

public class LoadHeaderInfoUseCase extends AccessUseCase implements ContentObserver, UseCase<LoadHeaderInfoUseCase.Listener> {

    public interface Listener {
        void onUpdateHeaderInfo(HeaderInfo headerInfo);
    }

    private final ObservableContent mObservableContent;
    private final DataManager mDataManager;
    private HeaderInfo mHeaderInfo;
    private DataManager.Callback<Listener> mCallback;
    private boolean mNeedNotifyOfInitHeader;

    public LoadHeaderInfoUseCase(DataManager manager, ObservableContent content, UseCaseAccessor accessor, HeaderInfo headerInfo) {
        super(accessor);
        mObservableContent = content;
        mDataManager = manager;
        mHeaderInfo = headerInfo;
        mNeedNotifyOfInitHeader = mHeaderInfo.isComparableWithMailMessage();
    }

    @Override
    public void observe(DataManager.Callback<Listener> callback) {
        mCallback = callback;
        mObservableContent.observe(this);
        if (mNeedNotifyOfInitHeader) {
            mNeedNotifyOfInitHeader = false;
            notifyAboutUpdate(mHeaderInfo);
        } else {
            loadItemsSafely(firstTimeObserver());
        }
    }

    @Override
    public void release() {
        mObservableContent.release(this);
    }

    @Override
    public String[] getContentTypes() {
        return new String[]{"vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message"};
    }

    @Override
    public void onContentChanged() {
        loadItemsSafely(afterUpdateObserver());
    }

    private void loadItemsSafely(final ObservableResult.ResultCallback<MailMessage> observer) {
        access(new AccessibilityAction() {
            @Override
            public void access(AccessCallBackHolder holder) throws AccessibilityException {
                loadFromCache(observer);
            }
        });
    }

    private ObservableResult.ResultCallback<MailMessage> firstTimeObserver() {
        return new ResultObserver<MailMessage>() {
            @Override
            public void onDone(@Nullable MailMessage result) {
                if (result == null) {
                    loadMoreSafely();
                } else {
                    notifyAboutUpdate(result);
                }
            }
        };
    }

    private ObservableResult.ResultCallback<MailMessage> afterUpdateObserver() {
        return new ResultObserver<MailMessage>() {
            @Override
            public void onDone(@Nullable MailMessage result) {
                if (result != null) {
                    notifyAboutUpdate(result);
                }
            }
        };
    }

    private void notifyAboutUpdate(@NonNull MailMessage newMessage) {
        notifyAboutUpdate(HeaderInfoBuilder.createFromMessage(newMessage));
    }

    private void notifyAboutUpdate(@NonNull final HeaderInfo headerInfo) {
        mCallback.handle(new DataManager.Call<Listener>() {
            @Override
            public void call(Listener listener) {
                listener.onUpdateHeaderInfo(headerInfo);
            }
        });
    }

    private void loadFromCache(ObservableResult.ResultCallback<MailMessage> observer) throws AccessibilityException {
        observer.onDone(mDataManager.getMessageFromCache(mHeaderInfo.getAccountName(), mHeaderInfo.getMailMessageId()));
    }

    private void loadMoreSafely() {
        access(new AccessibilityAction() {
            @Override
            public void access(AccessCallBackHolder holder) throws AccessibilityException {
                loadMore(holder);
            }
        });
    }

    private void loadMore(AccessCallBackHolder holder) throws AccessibilityException {
        mDataManager.getThreadMessagesLoader().getMore(mHeaderInfo.getThreadId(), 0)
                .withAccessCallBack(holder)
                .requestInitiator(RequestInitiator.MANUAL)
                .limit(60)
                .load();
    }

    @Nullable
    private MailMessage selectMessage(List<MailMessage> messages) {
        for (MailMessage message : messages) {
            if (message.getId().equals(mHeaderInfo.getMailMessageId())) {
                return message;
            }
        }
        return null;
    }

}
