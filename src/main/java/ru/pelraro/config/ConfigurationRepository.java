/*
 * Provides the app's current configuration and an observable result for its loading. The
 * constructor builds a local configuration synchronously, preferring the stored copy, then the
 * bundled etalon one, then a default. If that configuration is expired or the clock asks for a
 * refresh, it starts a remote load; a successful load replaces the current configuration and is
 * saved back to the store. Stored and remote configurations are merged on top of the etalon
 * builder captured while the bundled file loads, so the etalon load has to run first. The time of
 * the last successful request is kept in the default shared preferences.
 */
package ru.pelraro.config;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.pelraro.ConfigurationProvider;
import ru.pelraro.config.source.ConfigurationLoader;
import ru.pelraro.config.source.ConfigurationStore;
import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailapp.ConfigurationBuilder;
import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.ConstantResult;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.ResultMapper;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.plates.StorageProviderImpl;
import ru.pelraro.util.Clock;
import ru.pelraro.util.ErrorReportConfig;
import ru.pelraro.util.ErrorReporter;
import ru.pelraro.util.SystemClock2;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "ConfigurationRepository")
public class ConfigurationRepository extends ConfigurationProvider {

    private static final Log LOG = Log.getLog(ConfigurationRepository.class);
    private final Context context;

    private final ConfigurationLoader remoteLoader;

    private final ConfigurationLoader localLoader;

    /**
     * Source of the stored configuration at startup and target of the save after a successful
     * remote load.
     */
    private final ConfigurationStore store;

    private final CommandArbiter arbiter;

    private final Clock clock;

    /**
     * Volatile so that a configuration set from the remote load's observer is visible to callers
     * on other threads.
     */
    private volatile ObservableResult<Configuration> configurationResult;

    private volatile Configuration configuration;

    /**
     * Set while loading the bundled configuration and merged first, as the base, into every stored
     * or remote configuration.
     */
    private ConfigurationBuilder currentEtalonConfig;

    /**
     * Returns -1 when no request time has ever been saved. This value becomes the issue time of
     * the stored configuration when it is loaded.
     */
    public static long getLastRequestTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("prefs_key_last_configuration_request", -1L);

    }

    public static void setLastRequestTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong("prefs_key_last_configuration_request", time)
                .apply();
    }

    ConfigurationRepository(Context context, ConfigurationLoader localLoader, ConfigurationStore store, ConfigurationLoader remoteLoader, Clock clock) {
        this.context = context.getApplicationContext();
        this.localLoader = localLoader;
        this.store = store;
        this.remoteLoader = remoteLoader;
        arbiter = CommandArbiter.from(this.context);
        this.clock = clock;

        // The local configuration is set first, so a configuration is available at once, even
        // while a remote load is still pending.
        Configuration localConfiguration = loadLocalConfiguration();
        setConfiguration(localConfiguration);
        if (isExpired(localConfiguration)) {
            // Resetting the saved time to 0 means a stored copy read on a later start gets issue
            // time 0, and so counts as expired, until a save after this remote load succeeds.
            setLastRequestTime(this.context, 0);
            // The result field is assigned before observeRemoteConfiguration, because that method
            // subscribes to the field.
            setConfigurationResult(loadRemoteConfiguration());
            observeRemoteConfiguration();
        } else {
            // Not expired: a constant result that holds the local configuration, so observers get
            // it with no load at all.
            configurationResult = new ConstantResult<>(configuration);
        }
    }

    public ConfigurationRepository(Context context, ConfigurationLoader localLoader, ConfigurationStore store, ConfigurationLoader remoteLoader) {
        this(context, localLoader, store, remoteLoader, new SystemClock2());
    }


    /**
     * The etalon load runs first, with no timeout, and sets currentEtalonConfig, which
     * loadLocalFallback then uses as the base for the stored items. Order of preference: stored,
     * then bundled, then a default built on the storage provider.
     */
    private Configuration loadLocalConfiguration() {
        Configuration result;
        final Configuration fallbackConfiguration = loadEtalonConfiguration();
        Configuration localFallbackConfiguration = loadLocalFallback();
        if (localFallbackConfiguration != null) {
            result = localFallbackConfiguration;
        } else if (fallbackConfiguration != null) {
            result = fallbackConfiguration;
        } else {
            result = StoredConfiguration.createDefault(StorageProviderImpl.from(context));
        }
        return result;
    }

    private Configuration loadLocalFallback() {
        Configuration result = null;
        try {
            // Waits at most one second for the store. On timeout, interruption or failure, or when
            // the store returns no holder, the result stays null and the caller moves on to the
            // bundled configuration.
            result = store.createLoadCommand().execute(arbiter).map(new ResultMapper<Object, Configuration>() {
                @Override
                public Configuration apply(@NonNull Object data) {
                    final Configuration result;
                    if (data instanceof ConfigurationHolder) {
                        final ConfigurationBuilder builder = mergeConfigurations(((ConfigurationHolder) data).getItems(), currentEtalonConfig);
                        StoredConfiguration config = new StoredConfiguration(builder, ((ConfigurationHolder) data).getItems(), StorageProviderImpl.from(context));
                        // The issue time comes from the last saved request time, so expiry is
                        // measured from when this stored copy was fetched.
                        config.setIssueTime(getLastRequestTime(context));
                        result = config;
                    } else if (data instanceof CommandStatus.ERROR || data instanceof CommandStatus.CANCELLED) {
                        reportStatusError((CommandStatus) data, "Unable to load local configuration");
                        result = null;
                    } else {
                        result = null;
                    }
                    return result;
                }
            }).get(1L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.e("Unable to load local configuration", e);
        }
        return result;
    }

    /**
     * Merges the bundled configuration, when given, first as the base, then the payload builders
     * in ascending type priority, so later (higher-priority) builders merge over earlier ones. Sorts
     * the caller's list in place. Items with no payload or builder are skipped.
     */
    public static ConfigurationBuilder mergeConfigurations(List<Pair<ConfigurationType, ConfigurationPayload>> items, @Nullable ConfigurationBuilder currentEtalonConfig) {
        final ConfigurationBuilder result = new ConfigurationBuilder();
        if (currentEtalonConfig != null) {
            result.merge(currentEtalonConfig);
        }
        // Collections.sort is stable, so entries of equal priority keep their insertion order. For
        // example, priorities 2a, 1, 2b are merged in the order 1, 2a, 2b.
        Collections.sort(items, new Comparator<Pair<ConfigurationType, ConfigurationPayload>>() {
            @Override
            public int compare(Pair<ConfigurationType, ConfigurationPayload> lPair, Pair<ConfigurationType, ConfigurationPayload> rPair) {
                // Explicit three-way comparison rather than subtracting priorities, which could
                // overflow for extreme int values.
                return lPair.first.getPriority() == rPair.first.getPriority() ? 0 :
                        lPair.first.getPriority() < rPair.first.getPriority() ? -1 : 1;
            }
        });
        for (Pair<ConfigurationType, ConfigurationPayload> item : items) {
            if (item.second != null && item.second.getBuilder() != null) {
                result.merge(item.second.getBuilder());
            }
        }

        return result;
    }

    /**
     * Blocks with no timeout. As a side effect it sets currentEtalonConfig to the merge of the
     * bundled items alone; that field stays null if this load fails, and later merges then start
     * from an empty builder.
     */
    private Configuration loadEtalonConfiguration() {
        Configuration result;
        try {
            result = localLoader.createCommand().execute(arbiter).map(new ResultMapper<Object, Configuration>() {
                @Override
                public Configuration apply(@NonNull Object data) {
                    final Configuration configuration;
                    if (data instanceof ConfigurationHolder) {
                        final List<Pair<ConfigurationType, ConfigurationPayload>> configurations = ((ConfigurationHolder) data).getItems();
                        currentEtalonConfig = mergeConfigurations(configurations, null);
                        StoredConfiguration config = new StoredConfiguration(currentEtalonConfig, ((ConfigurationHolder) data).getItems(), StorageProviderImpl.from(context));
                        // Issue time 0 makes expiry depend only on the out-date period. For
                        // example, a period of one day is long past today's epoch time, so a
                        // fallback to this configuration triggers a remote load.
                        config.setIssueTime(0);
                        configuration = config;
                    } else if (data instanceof CommandStatus.ERROR || data instanceof CommandStatus.CANCELLED) {
                        reportStatusError((CommandStatus) data, "Unable to load etalon configuration");
                        configuration = null;
                    } else {
                        configuration = null;
                    }
                    return configuration;
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            LOG.e("Unable to load etalon configuration", e);
            new ErrorReporter(context).report("Unable to load etalon configuration", e, ErrorReportConfig.from(context));
            result = null;
        }
        return result;
    }

    /**
     * Reports only when the status data is an exception. An IllegalStateException from getData is
     * caught and logged as null data.
     */
    private void reportStatusError(@NonNull CommandStatus<?> status, String message) {
        try {
            Object data = status.getData();
            if (data instanceof Exception) {
                new ErrorReporter(context).report(message, (Exception) data, ErrorReportConfig.from(context));
            }
        } catch (IllegalStateException e) {
            LOG.e("Data in result null", e);
        }
    }

    /**
     * Expired when the clock asks for a refresh, or when issue time plus out-date period lies
     * before now. Example: issued at 1000 ms with a period of 500 ms, it is expired from 1501 ms.
     * "Now" comes from System.currentTimeMillis; the injected clock only decides the refresh flag.
     */
    private boolean isExpired(Configuration configuration) {
        final long currentTime = System.currentTimeMillis();
        return clock.shouldRefresh(context) || configuration.getIssueTime() + configuration.getOutDatePeriod() < currentTime;
    }

    /**
     * Turns a holder from the remote command into a configuration stamped with the current time.
     * Error, cancel or any other output throws LoadConfigurationException from the mapper instead
     * of returning a configuration.
     */
    private ObservableResult<Configuration> loadRemoteConfiguration() {
        return remoteLoader.createCommand().execute(arbiter).map(new ResultMapper<Object, Configuration>() {
            @Override
            public Configuration apply(@NonNull Object data) {
                final Configuration configuration;
                if (data instanceof ConfigurationHolder) {
                    final ConfigurationBuilder builder = mergeConfigurations(((ConfigurationHolder) data).getItems(), ConfigurationRepository.this.currentEtalonConfig);
                    StoredConfiguration config = new StoredConfiguration(builder, ((ConfigurationHolder) data).getItems(), StorageProviderImpl.from(context));
                    config.setIssueTime(System.currentTimeMillis());
                    configuration = config;
                } else if (data instanceof CommandStatus.ERROR || data instanceof CommandStatus.CANCELLED) {
                    reportStatusError((CommandStatus) data, "Unable to load configuration from server");
                    throw new LoadConfigurationException();
                } else {
                    throw new LoadConfigurationException();
                }
                return configuration;
            }
        });
    }

    /**
     * On success, makes the remote configuration current and saves its payloads. Only a save
     * answered with Boolean true records the configuration's issue time as the last request time.
     * A failed save leaves the time at the 0 the constructor set, so the stored copy reads as
     * expired on the next start.
     */
    private void observeRemoteConfiguration() {
        configurationResult.observe(Schedulers.defaultScheduler(), new ConfigurationCallback() {
            @Override
            public void onConfigurationUpdated(final Configuration configuration) {
                ConfigurationRepository.this.configuration = configuration;
                store.createSaveCommand(configuration.getConfigurations()).execute(arbiter).observe(Schedulers.defaultScheduler(), new ResultObserver<Object>() {
                    @Override
                    public void onDone(Object result) {
                        if (result instanceof Boolean && (Boolean) result) {
                            setLastRequestTime(context, configuration.getIssueTime());
                        }
                    }
                });
            }
        });
    }

    @Override
    @NonNull
    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    @NonNull
    public ObservableResult<Configuration> getConfigurationResult() {
        return configurationResult;
    }

    private void setConfiguration(Configuration newConfiguration) {
        configuration = newConfiguration;
    }

    private void setConfigurationResult(ObservableResult<Configuration> newConfigurationResult) {
        configurationResult = newConfigurationResult;
    }
}
