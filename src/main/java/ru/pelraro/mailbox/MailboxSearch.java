package ru.pelraro.mailbox;

import java.io.Serializable;

/**
 * A search in the active account's mail: the container of its results.
 */
public class MailboxSearch implements Serializable {

    /**
     * A String, so the class stays serializable.
     */
    private final String searchText;

    public MailboxSearch(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }
}
