/*
 * Builds the app's shared components when the process starts and registers them in the Locator
 * under their class keys. It also hooks crash recording into the default uncaught exception
 * handler and counts started activities, so that statistics are sent when the last one stops. The
 * ConfigurationRepository is registered under two keys, so both lookups give the same instance.
 */
package ru.pelraro.mailapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.AnalyticsServiceKey;
import ru.pelraro.ComponentHolder;
import ru.pelraro.helpers.FileHelpersCommands;
import ru.pelraro.helpers.HelpersRepository;
import ru.pelraro.helpers.HelpersRepositoryImpl;
import ru.pelraro.helpers.ServerHelpersCommands;
import ru.pelraro.ConfigurationProvider;
import ru.pelraro.ads.AdsManager2;
import ru.pelraro.ads.MyTargetAdsManager;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.source.ConfigurationLoaders;
import ru.pelraro.config.source.FileConfigurationStore;
import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.content.event.EventFactory;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.util.analytics.NetworkAnalyticsService;
import ru.pelraro.util.analytics.SessionTracker;
import ru.pelraro.util.analytics.storage.StorageAnalytics;
import ru.pelraro.utils.Locator;

/**
 * Creates the app's components and registers them in the {@link Locator}.
 */
public class MailApplication extends Application {

    private final Locator locator = new Locator();
    /**
     * Counts activities that are between onStart and onStop. Lifecycle callbacks arrive on the
     * main thread, which is the only place this int changes.
     */
    private int startedActivities;

    public Locator getLocator() {
        return locator;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locator.register(CommandArbiter.class, new CommandArbiter());
        locator.register(AnalyticsServiceKey.class, new ComponentHolder(this));
        startService(new Intent(this, NetworkAnalyticsService.class).setAction("init"));
        final SessionTracker sessionTracker = new SessionTracker(this);
        locator.register(SessionTracker.class, sessionTracker);
        sessionTracker.flushSession();
        final ConfigurationRepository configurationRepository = new ConfigurationRepository(this,
                ConfigurationLoaders.bundled(this), new FileConfigurationStore(this), ConfigurationLoaders.remote(this));
        locator.register(ConfigurationProvider.class, configurationRepository);
        locator.register(ConfigurationRepository.class, configurationRepository);
        // Keeps the handler that was in place before this one, so a crash is recorded first and
        // then handled as before; if there was no handler, the crash is only recorded.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                sessionTracker.recordAppCrash();
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume marks the session as having shown UI, whichever activity it is.
                sessionTracker.markWasInUi();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only that last
                // stop sends the statistics intent, because no activity is started then.
                if (--startedActivities == 0) {
                    startService(new Intent(MailApplication.this, NetworkAnalyticsService.class)
                            .setAction("com.my.mail.send_stats"));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // CommonDataManager is registered before EventFactory, which is built from
        // CommonDataManager.from(this).
        locator.register(CommonDataManager.class, new CommonDataManager(this));
        locator.register(EventFactory.class, new EventFactory(CommonDataManager.from(this)));
        // Takes the arbiter through CommandArbiter.from(this), after it was registered at the
        // start of this method.
        locator.register(HelpersRepository.class, new HelpersRepositoryImpl(CommandArbiter.from(this),
                new FileHelpersCommands(this), new ServerHelpersCommands(this)));
        locator.register(AdsManager2.class, new MyTargetAdsManager(this));
        StorageAnalytics.report(this);
    }
}
