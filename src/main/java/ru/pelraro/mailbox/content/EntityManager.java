package ru.pelraro.mailbox.content;

import java.util.List;

import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;

/**
 * The cache and the server sync of one entity type in its containers (a folder, a thread, a search).
 */
public interface EntityManager<T, ID> {

    /**
     * Reads the container's cached items; null when its folder is not among the cached folders.
     */
    EntityLoader<T> getFromCache(ID container);

    /**
     * Loads the container's first page from the server in place of what is cached.
     */
    EntityLoader<T> refresh(ID container);

    /**
     * Loads the page after the first {@code offset} items from the server into the cache.
     */
    EntityLoader<T> getMore(ID container, int offset);

    String[] getContentTypes();

    /**
     * Self-typed builder: each setter returns self(), so chained calls keep the subclass type.
     */
    abstract class BaseEntityLoader<L extends BaseEntityLoader<L, R>, R> {

        /**
         * Default limit of every loader; getMore with offset 20 and this limit loads items 21 to
         * 40.
         */
        public static final int PAGE_SIZE = 20;

        private AccessCallBackHolder holder;
        private int limit = PAGE_SIZE;
        private RequestInitiator initiator = RequestInitiator.STANDARD;
        private Long resolvedFolder;

        protected abstract L self();

        /**
         * Checks that the holder's account (or the active one) may be reached.
         */
        public L withAccessCallBack(AccessCallBackHolder holder) throws AccessibilityException {
            // The holder is stored before the check, so it stays set even when checkAccess throws.
            this.holder = holder;
            checkAccess(holder);
            return self();
        }

        protected abstract void checkAccess(AccessCallBackHolder holder) throws AccessibilityException;

        public L limit(int limit) {
            this.limit = limit;
            return self();
        }

        public L requestInitiator(RequestInitiator initiator) {
            this.initiator = initiator;
            return self();
        }

        /**
         * The given folder is read from the cache even when it is not among the cached folders.
         */
        public L withoutFolderResolveCheck(long folderId) {
            // Only one folder is remembered; a later call replaces it.
            resolvedFolder = folderId;
            return self();
        }

        protected AccessCallBackHolder getHolder() {
            return holder;
        }

        protected int getLimit() {
            return limit;
        }

        protected RequestInitiator getInitiator() {
            return initiator;
        }

        protected boolean isResolveCheckSkipped(long folderId) {
            // Long against long unboxes, so the values are compared, not references; with no
            // folder set nothing is skipped.
            return resolvedFolder != null && resolvedFolder == folderId;
        }

        public abstract ObservableResult<R> load();
    }

    abstract class EntityLoader<T> extends BaseEntityLoader<EntityLoader<T>, List<T>> {

        /**
         * The container's item count on the server as last synced; -1 if it was never synced.
         */
        public abstract long countOf();
    }
}
