package ru.pelraro.mailbox.content.usecase;

import ru.pelraro.mailbox.content.DataManager;

/**
 * Delivers its results to a listener through the callback until released.
 */
public interface UseCase<L> {

    /**
     * observe starts delivering results; release stops the use case's updates.
     */
    void observe(DataManager.Callback<L> callback);

    void release();
}
