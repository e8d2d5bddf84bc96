/*
 * Declares read access to configuration values and defines the small value types they come in: app
 * wall sections, clicker settings, mass-operation toolbar layouts and toolbar colours. Each nested
 * class stores its constructor arguments in final fields and returns them unchanged from its
 * getters, with no checks on null or range. The mass-operation settings come as four toolbar
 * layouts and two colour sets, split by unread and by the AnyFolder variants; the interface only
 * returns them, and picking one for a list is left to the caller.
 */
package ru.pelraro.mailbox.content;

import android.support.annotation.ColorInt;
import android.util.Pair;

import java.util.Collection;
import java.util.List;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailapp.StickerModel;

/**
 * The app's configuration: bundled, stored and remote values merged.
 */
public interface Configuration {

    long getIssueTime();

    long getOutDatePeriod();

    /**
     * The payloads the values were merged from, as the store saves them.
     */
    List<Pair<ConfigurationType, ConfigurationPayload>> getConfigurations();

    /**
     * The stickers of all packs, in order.
     */
    List<StickerModel.StickerPack.Sticker> getStickers();

    List<AppWallSection> getAppWallSections();

    ClickerSettings getClickerSettings();

    /**
     * The WithUnread and WithoutUnread getters return separate layouts, so a list with and without
     * unread mail can offer different main and overflow operations.
     */
    MassOperationToolBarConfiguration getMassOpConfigWithUnread();

    MassOperationToolBarConfiguration getMassOpConfigWithoutUnread();

    MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithUnread();

    MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithoutUnread();

    MassOperationsToolbarColors getMassOperationsToolbarColors();

    MassOperationsToolbarColors getAnyFolderMassOperationsToolbarColors();

    /**
     * Ids of the folders that take the folder mass-operation configuration.
     */
    Collection<Long> getMassOpFolders();

    /**
     * The actions a mass-operation toolbar can show, either as its single main operation or in its
     * overflow list.
     */
    enum MassOperation {
        EDIT, DELETE_ALL, SELECT_ALL, MARK_ALL_READ, MUTE_NOTIFICATIONS, UNMUTE_NOTIFICATIONS, MUTE_UNMUTE_NOTIFICATIONS, JUST_TEXT
    }

    class AppWallSection {
        private final int slot;
        private final String name;
        private final String resId;

        public AppWallSection(int slot, String name, String resId) {
            this.slot = slot;
            this.name = name;
            this.resId = resId;
        }

        public int getSlot() {
            return slot;
        }

        public String getName() {
            return name;
        }

        /**
         * The name of the string resource that titles the section when it has no name.
         */
        public String getResId() {
            return resId;
        }
    }

    /**
     * The flag and the URL are stored independently, so a disabled setting may still carry a URL,
     * and an enabled one a null URL.
     */
    class ClickerSettings {
        private final boolean enabled;
        private final String apiUrl;

        public ClickerSettings(boolean enabled, String apiUrl) {
            this.enabled = enabled;
            this.apiUrl = apiUrl;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getApiUrl() {
            return apiUrl;
        }
    }

    /**
     * One toolbar layout: one main operation plus an ordered overflow list, which is kept as the
     * same list object the caller passed, so later changes to that list show through the getter.
     */
    class MassOperationToolBarConfiguration {
        private final MassOperation mainOperation;
        private final List<MassOperation> overflowOperations;

        public MassOperationToolBarConfiguration(MassOperation mainOperation, List<MassOperation> overflowOperations) {
            this.mainOperation = mainOperation;
            this.overflowOperations = overflowOperations;
        }

        public MassOperation getMainOperation() {
            return mainOperation;
        }

        public List<MassOperation> getOverflowOperations() {
            return overflowOperations;
        }
    }

    class MassOperationsToolbarColors {
        private final int backgroundColor;
        private final int textColor;

        public MassOperationsToolbarColors(@ColorInt int backgroundColor, @ColorInt int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        @ColorInt
        public int getBackgroundColor() {
            return backgroundColor;
        }

        @ColorInt
        public int getTextColor() {
            return textColor;
        }
    }
}
