package ru.pelraro.util.analytics;

/**
 * The session counters: UI seen, errors, crashes, API and ad traffic, and the session flush.
 */
public abstract class SessionTrackerBase {

    /**
     * Implementations decide how the counters are kept and when flushSession writes them; this
     * class holds no state.
     */
    public abstract void markWasInUi();

    public abstract void recordErrorSeenByUser();

    public abstract void recordAppCrash();

    public abstract void addApiTx(long delta);

    public abstract void addApiTxSend(long delta);

    public abstract void addApiRx(long delta);

    public abstract void addAdSlotTx(long delta);

    public abstract void addAdSlotRx(long delta);

    public abstract void addAdLinkTx(long delta);

    public abstract void addAdLinkRx(long delta);

    public abstract void flushSession();
}
