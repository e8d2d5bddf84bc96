package ru.pelraro.mailbox.content;

import java.util.List;
import java.util.Objects;

/**
 * Where the meta threads sit in a list: each meta thread's folder id, the list position its row
 * goes before, and the size of the list they were placed in.
 */
public class MetaThreadsPosition {

    /**
     * mFolderIds and mPositions are parallel: index i of each describes the same meta thread.
     */
    private final List<Long> mFolderIds;
    private final List<Long> mPositions;
    private final int mListSize;

    public MetaThreadsPosition(List<Long> folderIds, List<Long> positions, int listSize) {
        mFolderIds = folderIds;
        mPositions = positions;
        mListSize = listSize;
    }

    public List<Long> getFolderIds() {
        return mFolderIds;
    }

    public List<Long> getPositions() {
        return mPositions;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetaThreadsPosition)) return false;
        MetaThreadsPosition that = (MetaThreadsPosition) o;
        // All three fields count: the same positions computed for a list of another size are a
        // different result.
        return mListSize == that.mListSize && mFolderIds.equals(that.mFolderIds) && mPositions.equals(that.mPositions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFolderIds, mPositions, mListSize);
    }

    @Override
    public String toString() {
        return "MetaThreadsPosition{" + mFolderIds + " at " + mPositions + " of " + mListSize + "}";
    }
}
