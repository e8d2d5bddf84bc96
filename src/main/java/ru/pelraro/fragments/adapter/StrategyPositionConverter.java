package ru.pelraro.fragments.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Position helpers of a merged list.
 */
public final class StrategyPositionConverter {

    private StrategyPositionConverter() {
    }

    /**
     * Gives the rows of an adapter the ids the merged list keys them by.
     */
    public abstract static class IdConverter<VH extends RecyclerView.ViewHolder, ID> {

        private final RecyclerView.Adapter<VH> adapter;

        public IdConverter(RecyclerView.Adapter<VH> adapter) {
            this.adapter = adapter;
        }

        public RecyclerView.Adapter<VH> getAdapter() {
            return adapter;
        }

        /**
         * position indexes into getAdapter(). The merged list keys rows by these ids, so they
         * should stay stable and distinct per row.
         */
        public abstract ID getCustomId(int position);
    }
}
