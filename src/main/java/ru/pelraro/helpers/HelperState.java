/*
 * Mutable description of one helper's flags for a save. Each Boolean flag stays null until it is
 * set, and the has methods report whether a value exists.
 */
package ru.pelraro.helpers;

public class HelperState {

    private final int helperId;
    private Boolean localFlag;
    private Boolean serverFlag;
    private Boolean cachedFlag;
    private boolean forced;

    public HelperState(int helperId) {
        this.helperId = helperId;
    }

    public int getHelperId() {
        return helperId;
    }

    public boolean hasLocalFlag() {
        return localFlag != null;
    }

    /**
     * Unboxes the field, so call it only after hasLocalFlag() returns true; the same holds for the
     * server and cached getters.
     */
    public boolean getLocalFlag() {
        return localFlag;
    }

    public boolean hasServerOrCachedFlag() {
        return hasServerFlag() || hasCachedFlag();
    }

    public boolean hasServerFlag() {
        return serverFlag != null;
    }

    public boolean getServerFlag() {
        return serverFlag;
    }

    public boolean hasCachedFlag() {
        return cachedFlag != null;
    }

    public boolean getCachedFlag() {
        return cachedFlag;
    }

    public boolean isForced() {
        return forced;
    }

    public HelperState setLocalFlag(boolean state) {
        localFlag = state;
        return this;
    }

    /**
     * Can only set the server flag to true; there is no way to clear it.
     */
    public HelperState setServerFlag() {
        serverFlag = true;
        return this;
    }

    /**
     * The repository keeps a forced state locally and skips the server save for it.
     */
    public HelperState setForced() {
        forced = true;
        return this;
    }
}
