package ru.pelraro.helpers;

/**
 * A helper of one login: its id and its local and server flags.
 */
public class Helper {

    private final int id;
    private final boolean localFlag;
    private final boolean serverFlag;

    /**
     * Immutable. HelpersCache.update builds a new Helper rather than changing an existing one.
     */
    public Helper(int id, boolean localFlag, boolean serverFlag) {
        this.id = id;
        this.localFlag = localFlag;
        this.serverFlag = serverFlag;
    }

    public int getId() {
        return id;
    }

    public boolean getLocalFlag() {
        return localFlag;
    }

    public boolean getServerFlag() {
        return serverFlag;
    }
}
