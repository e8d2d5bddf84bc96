package ru.pelraro.mailbox.content.pushfilters;

/**
 * A folder's push notification filter; its state is true while the folder's notifications are on.
 */
public class PushFilter {

    /**
     * Fixed at construction; a changed state needs a new filter.
     */
    private final boolean state;

    public PushFilter(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
