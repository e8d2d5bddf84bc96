/*
 * Holds the configuration values read from one source, where null means the source gives none, and
 * merges builders so that non-null values from the other builder replace this one's.
 * ConfigurationParser fills a builder from JSON, and getConfiguration wraps it in a new
 * StoredConfiguration. Getters and setters pass the stored references in and out as they are.
 */
package ru.pelraro.mailapp;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.config.StoredConfiguration;
import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.content.Configuration;

/**
 * The values one source gives; null where the source gives none.
 */
public class ConfigurationBuilder {

    /**
     * Every field starts null and only a setter or merge fills it; because merge treats null as
     * not given, a value set here survives a merge with a builder that lacks it.
     */
    private Long outDatePeriod;
    private List<Configuration.AppWallSection> appWallSections;
    private Configuration.ClickerSettings clickerSettings;
    /**
     * Four separate toolbar settings, filled from the config keys massOpWithUnread,
     * massOpWithoutUnread, anyFolderMassOpWithUnread and anyFolderMassOpWithoutUnread; each one is
     * set or left null on its own.
     */
    private Configuration.MassOperationToolBarConfiguration massOpConfigWithUnread;
    private Configuration.MassOperationToolBarConfiguration massOpConfigWithoutUnread;
    private Configuration.MassOperationToolBarConfiguration anyFolderMassOpConfigWithUnread;
    private Configuration.MassOperationToolBarConfiguration anyFolderMassOpConfigWithoutUnread;
    /**
     * Filled from massOpColors and anyFolderMassOpColors respectively.
     */
    private Configuration.MassOperationsToolbarColors massOperationsToolbarColors;
    private Configuration.MassOperationsToolbarColors anyFolderMassOperationsToolbarColors;
    /**
     * Folder ids from the config's massOpFolders array, in array order.
     */
    private Collection<Long> massOpFolders;
    /**
     * Filled from the top-level stickers array, not from inside config.
     */
    private List<StickerModel.StickerPack> stickerPacks;

    /**
     * The values that {@code other} holds win over this builder's.
     */
    public void merge(ConfigurationBuilder other) {
        // Example: this builder has outDatePeriod 7 and clicker settings C, and other has
        // outDatePeriod 30 and no clicker settings; after the merge outDatePeriod is 30 and the
        // clicker settings stay C. An empty list in other still wins, because only null is
        // skipped.
        outDatePeriod = pick(other.outDatePeriod, outDatePeriod);
        appWallSections = pick(other.appWallSections, appWallSections);
        clickerSettings = pick(other.clickerSettings, clickerSettings);
        massOpConfigWithUnread = pick(other.massOpConfigWithUnread, massOpConfigWithUnread);
        massOpConfigWithoutUnread = pick(other.massOpConfigWithoutUnread, massOpConfigWithoutUnread);
        anyFolderMassOpConfigWithUnread = pick(other.anyFolderMassOpConfigWithUnread, anyFolderMassOpConfigWithUnread);
        anyFolderMassOpConfigWithoutUnread = pick(other.anyFolderMassOpConfigWithoutUnread, anyFolderMassOpConfigWithoutUnread);
        massOperationsToolbarColors = pick(other.massOperationsToolbarColors, massOperationsToolbarColors);
        anyFolderMassOperationsToolbarColors = pick(other.anyFolderMassOperationsToolbarColors, anyFolderMassOperationsToolbarColors);
        massOpFolders = pick(other.massOpFolders, massOpFolders);
        stickerPacks = pick(other.stickerPacks, stickerPacks);
    }

    /**
     * Returns preferred unless it is null; values are not merged inside, so lists and objects are
     * replaced whole.
     */
    private static <T> T pick(T preferred, T current) {
        return preferred != null ? preferred : current;
    }

    /**
     * These values alone, with defaults for the rest.
     */
    public Configuration getConfiguration() {
        // Builds a new StoredConfiguration and a new empty list on every call, around this builder
        // itself rather than a copy of it.
        return new StoredConfiguration(this, new ArrayList<Pair<ConfigurationType, ConfigurationPayload>>(), null);
    }

    public Long getOutDatePeriod() {
        return outDatePeriod;
    }

    public void setOutDatePeriod(Long outDatePeriod) {
        this.outDatePeriod = outDatePeriod;
    }

    public List<Configuration.AppWallSection> getAppWallSections() {
        return appWallSections;
    }

    public void setAppWallSections(List<Configuration.AppWallSection> appWallSections) {
        this.appWallSections = appWallSections;
    }

    public Configuration.ClickerSettings getClickerSettings() {
        return clickerSettings;
    }

    public void setClickerSettings(Configuration.ClickerSettings clickerSettings) {
        this.clickerSettings = clickerSettings;
    }

    public Configuration.MassOperationToolBarConfiguration getMassOpConfigWithUnread() {
        return massOpConfigWithUnread;
    }

    public void setMassOpConfigWithUnread(Configuration.MassOperationToolBarConfiguration config) {
        this.massOpConfigWithUnread = config;
    }

    public Configuration.MassOperationToolBarConfiguration getMassOpConfigWithoutUnread() {
        return massOpConfigWithoutUnread;
    }

    public void setMassOpConfigWithoutUnread(Configuration.MassOperationToolBarConfiguration config) {
        this.massOpConfigWithoutUnread = config;
    }

    public Configuration.MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithUnread() {
        return anyFolderMassOpConfigWithUnread;
    }

    public void setAnyFolderMassOpConfigWithUnread(Configuration.MassOperationToolBarConfiguration config) {
        this.anyFolderMassOpConfigWithUnread = config;
    }

    public Configuration.MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithoutUnread() {
        return anyFolderMassOpConfigWithoutUnread;
    }

    public void setAnyFolderMassOpConfigWithoutUnread(Configuration.MassOperationToolBarConfiguration config) {
        this.anyFolderMassOpConfigWithoutUnread = config;
    }

    public Configuration.MassOperationsToolbarColors getMassOperationsToolbarColors() {
        return massOperationsToolbarColors;
    }

    public void setMassOperationsToolbarColors(Configuration.MassOperationsToolbarColors colors) {
        this.massOperationsToolbarColors = colors;
    }

    public Configuration.MassOperationsToolbarColors getAnyFolderMassOperationsToolbarColors() {
        return anyFolderMassOperationsToolbarColors;
    }

    public void setAnyFolderMassOperationsToolbarColors(Configuration.MassOperationsToolbarColors colors) {
        this.anyFolderMassOperationsToolbarColors = colors;
    }

    /**
     * Returns the stored collection itself, so changes made through it reach this builder.
     */
    public Collection<Long> getMassOpFolders() {
        return massOpFolders;
    }

    public void setMassOpFolders(Collection<Long> massOpFolders) {
        this.massOpFolders = massOpFolders;
    }

    public List<StickerModel.StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setStickerPacks(List<StickerModel.StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }
}
