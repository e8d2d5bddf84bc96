/*
 * Chooses the toolbar configuration and colors for one mail folder. applyConfiguration picks a
 * strategy: folders whose id is in the configuration's mass operation folder list use the
 * folder-specific settings, and all others use the any-folder settings. The chosen strategy writes
 * toolBarConfig and colors into this builder. Both getters return null until applyConfiguration
 * has run.
 */
package ru.pelraro.fragments.view.massoperations;

import android.support.annotation.NonNull;

import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.MailBoxFolder;

public class MassOperationsToolbarBuilder {

    private final MailBoxFolder folder;

    /**
     * Set only by setUnread and returned by isUnread; it is separate from the unread argument of
     * applyConfiguration.
     */
    private boolean unread;
    private Configuration.MassOperationsToolbarColors colors;
    private Configuration.MassOperationToolBarConfiguration toolBarConfig;

    public static MassOperationsToolbarBuilder forFolder(@NonNull MailBoxFolder folder) {
        return new MassOperationsToolbarBuilder(folder);
    }

    private MassOperationsToolbarBuilder(@NonNull MailBoxFolder folder) {
        this.folder = folder;
    }

    public MassOperationsToolbarBuilder setUnread(boolean unread) {
        this.unread = unread;
        return this;
    }

    public MassOperationsToolbarBuilder applyConfiguration(@NonNull Configuration configuration,
                                                           boolean unread) {
        Strategy strategy = createStrategy(configuration);
        // The with-unread variant is used if the folder has unread messages or the caller says so.
        // Example: a folder with 0 unread and unread false gets the without-unread config, while a
        // folder with 3 unread gets the with-unread config either way.
        strategy.apply(configuration, hasUnreadMessages() || unread);
        return this;
    }

    public boolean isUnread() {
        return unread;
    }

    public Configuration.MassOperationsToolbarColors getColors() {
        return colors;
    }

    public Configuration.MassOperationToolBarConfiguration getToolBarConfig() {
        return toolBarConfig;
    }

    /**
     * Inner class, so apply() writes directly into the enclosing builder's fields; used for
     * folders listed in the configuration.
     */
    private class FolderStrategy implements Strategy {

        @Override
        public void apply(Configuration configuration, boolean unread) {
            toolBarConfig = unread ? configuration.getMassOpConfigWithUnread() : configuration.getMassOpConfigWithoutUnread();
            colors = configuration.getMassOperationsToolbarColors();
        }
    }

    private class AnyFolderStrategy implements Strategy {

        @Override
        public void apply(Configuration configuration, boolean unread) {
            toolBarConfig = unread ? configuration.getAnyFolderMassOpConfigWithUnread() : configuration.getAnyFolderMassOpConfigWithoutUnread();
            colors = configuration.getAnyFolderMassOperationsToolbarColors();
        }
    }

    private Strategy createStrategy(Configuration configuration) {
        return configuration.getMassOpFolders().contains(folder.getId()) ? new FolderStrategy() : new AnyFolderStrategy();
    }

    private boolean hasUnreadMessages() {
        return folder.getUnreadMessagesCount() > 0;
    }

    private interface Strategy {

        void apply(Configuration configuration, boolean unread);
    }


}
