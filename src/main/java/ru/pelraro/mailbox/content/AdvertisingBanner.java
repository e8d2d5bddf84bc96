package ru.pelraro.mailbox.content;

import java.util.List;

/**
 * One banner place in a list; its providers are tried in order, moveToNext rotates to the next one
 * (the first call picks the first provider). Banners are equal when their ids are.
 */
public class AdvertisingBanner {

    private final BannersContent content;
    private final long id;
    private final boolean closable;
    private final long closeTimestamp;
    private final List<AdsProvider> providers;
    /**
     * -1 until the first moveToNext; calling getCurrentProvider before that throws
     * IndexOutOfBoundsException.
     */
    private int current = -1;

    public AdvertisingBanner(BannersContent content, long id, boolean closable, long closeTimestamp, List<AdsProvider> providers) {
        this.content = content;
        this.id = id;
        this.closable = closable;
        this.closeTimestamp = closeTimestamp;
        this.providers = providers;
    }

    public BannersContent getBannersContent() {
        return content;
    }

    public boolean canBeClosed() {
        return closable;
    }

    /**
     * 0 while the banner is open.
     */
    public long getCloseTimestamp() {
        return closeTimestamp;
    }

    public AdsProvider getCurrentProvider() {
        return providers.get(current);
    }

    public void moveToNext() {
        // Wraps past the last provider back to the first: with 3 providers, index 2 goes to 0. An
        // empty list makes the modulo throw ArithmeticException.
        current = (current + 1) % providers.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdvertisingBanner && ((AdvertisingBanner) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds both halves of the long id, which matches equals comparing the id alone.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "AdvertisingBanner{id=" + id + "}";
    }
}
