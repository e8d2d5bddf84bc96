/*
 * Pairs a list of mail items with an optional meta-thread position and compares holders by value
 * over both fields.
 */
package ru.pelraro.mailbox.content;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Objects;

public class MailItemsHolder<T extends MailItem<?> > {

    /**
     * The list is kept as passed in, not copied, so later changes by the caller show through
     * getItems and change equals and hashCode results.
     */
    private final List<T> mMailItems;
    @Nullable
    private final MetaThreadsPosition mMetaThreadsPosition;

    /**
     * Leaves the position null, so getMetaThreadsPosition returns null for holders built here.
     */
    public MailItemsHolder(List<T> mailItems) {
        this(mailItems, null);
    }

    public MailItemsHolder(List<T> mailItems, @Nullable MetaThreadsPosition position) {
        mMailItems = mailItems;
        mMetaThreadsPosition = position;
    }

    public List<T> getItems() {
        return mMailItems;
    }

    @Nullable
    public MetaThreadsPosition getMetaThreadsPosition() {
        return mMetaThreadsPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj ) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain holder, even with equal fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MailItemsHolder that = (MailItemsHolder) obj;
        // Objects.equals treats two null positions as equal.
        return Objects.equals(mMailItems, that.mMailItems) &&
                Objects.equals(mMetaThreadsPosition, that.mMetaThreadsPosition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMailItems, mMetaThreadsPosition);
    }
}
