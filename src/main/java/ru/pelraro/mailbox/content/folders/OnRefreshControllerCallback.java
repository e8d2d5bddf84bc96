package ru.pelraro.mailbox.content.folders;

import ru.pelraro.mailbox.content.MailItemListState;

/**
 * Told each time a controller's list has been loaded.
 */
public interface OnRefreshControllerCallback<H> {

    /**
     * Called for each delivered list, including cache reloads after changes, not only after a pull
     * to refresh.
     */
    void onControllerRefreshed(H holder, MailItemListState state);
}
