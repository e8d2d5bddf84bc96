/*
 * Answers every configuration getter from the builder, falling back to a fixed default when the
 * builder's value is null, and keeps the source payload list and the issue time alongside. Sticker
 * packs are flattened into one sticker list once, at construction. The mass-operation toolbar
 * defaults are shared constants, so every instance with no value of its own returns the same
 * objects.
 */
package ru.pelraro.config;

import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailapp.ConfigurationBuilder;
import ru.pelraro.mailapp.StickerModel;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.plates.StorageProviderImpl;

/**
 * The merged values of a builder, with built-in defaults where it holds none, and the payloads
 * they came from.
 */
public class StoredConfiguration implements Configuration {

    /**
     * With unread mail the main action is mark-all-read, without it the toolbar shows text; both
     * keep select-all and edit as the other actions. The folder and any-folder getters share these
     * defaults.
     */
    private static final MassOperationToolBarConfiguration DEFAULT_WITH_UNREAD = new MassOperationToolBarConfiguration(
            MassOperation.MARK_ALL_READ, Arrays.asList(MassOperation.SELECT_ALL, MassOperation.EDIT));
    private static final MassOperationToolBarConfiguration DEFAULT_WITHOUT_UNREAD = new MassOperationToolBarConfiguration(
            MassOperation.JUST_TEXT, Arrays.asList(MassOperation.SELECT_ALL, MassOperation.EDIT));
    /**
     * White and black, in the order the MassOperationsToolbarColors constructor takes them.
     */
    private static final MassOperationsToolbarColors DEFAULT_COLORS = new MassOperationsToolbarColors(Color.WHITE, Color.BLACK);

    private final ConfigurationBuilder builder;
    private final List<Pair<ConfigurationType, ConfigurationPayload>> configurations;
    /**
     * Filled once in the constructor; packs changed in the builder afterwards are not reflected
     * here.
     */
    private final List<StickerModel.StickerPack.Sticker> stickers = new ArrayList<>();
    /**
     * Zero until setIssueTime is called; it is not taken from the builder.
     */
    private long issueTime;

    public StoredConfiguration(ConfigurationBuilder builder, List<Pair<ConfigurationType, ConfigurationPayload>> configurations,
                               StorageProviderImpl storageProvider) {
        this.builder = builder;
        this.configurations = configurations;
        // A null pack list leaves the sticker list empty; packs are appended in order, so stickers
        // keep their pack order.
        if (builder.getStickerPacks() != null) {
            for (StickerModel.StickerPack pack : builder.getStickerPacks()) {
                stickers.addAll(pack.getStickers());
            }
        }
    }

    /**
     * Built from a fresh builder and an empty payload list, so each getter returns its default
     * wherever that builder holds null, and getConfigurations is empty.
     */
    public static Configuration createDefault(StorageProviderImpl storageProvider) {
        return new StoredConfiguration(new ConfigurationBuilder(),
                new ArrayList<Pair<ConfigurationType, ConfigurationPayload>>(), storageProvider);
    }

    /**
     * Only null falls back; an empty list or a zero from the builder is returned as it is.
     */
    private static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    @Override
    public long getIssueTime() {
        return issueTime;
    }

    @Override
    public long getOutDatePeriod() {
        // Example: a builder with no period gives one day, 86400000 ms.
        return orDefault(builder.getOutDatePeriod(), TimeUnit.DAYS.toMillis(1));
    }

    @Override
    public List<Pair<ConfigurationType, ConfigurationPayload>> getConfigurations() {
        // Returns the very list given to the constructor, not a copy.
        return configurations;
    }

    @Override
    public List<AppWallSection> getAppWallSections() {
        return orDefault(builder.getAppWallSections(), Collections.<AppWallSection>emptyList());
    }

    @Override
    public ClickerSettings getClickerSettings() {
        // When the builder holds no settings, each call makes a new disabled ClickerSettings, so
        // two calls return distinct objects.
        return orDefault(builder.getClickerSettings(), new ClickerSettings(false, null));
    }

    @Override
    public MassOperationToolBarConfiguration getMassOpConfigWithUnread() {
        return orDefault(builder.getMassOpConfigWithUnread(), DEFAULT_WITH_UNREAD);
    }

    @Override
    public MassOperationToolBarConfiguration getMassOpConfigWithoutUnread() {
        return orDefault(builder.getMassOpConfigWithoutUnread(), DEFAULT_WITHOUT_UNREAD);
    }

    @Override
    public MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithUnread() {
        return orDefault(builder.getAnyFolderMassOpConfigWithUnread(), DEFAULT_WITH_UNREAD);
    }

    @Override
    public MassOperationToolBarConfiguration getAnyFolderMassOpConfigWithoutUnread() {
        return orDefault(builder.getAnyFolderMassOpConfigWithoutUnread(), DEFAULT_WITHOUT_UNREAD);
    }

    @Override
    public MassOperationsToolbarColors getMassOperationsToolbarColors() {
        return orDefault(builder.getMassOperationsToolbarColors(), DEFAULT_COLORS);
    }

    @Override
    public MassOperationsToolbarColors getAnyFolderMassOperationsToolbarColors() {
        return orDefault(builder.getAnyFolderMassOperationsToolbarColors(), DEFAULT_COLORS);
    }

    @Override
    public Collection<Long> getMassOpFolders() {
        return orDefault(builder.getMassOpFolders(), Collections.<Long>emptyList());
    }

    @Override
    public List<StickerModel.StickerPack.Sticker> getStickers() {
        return stickers;
    }
}
