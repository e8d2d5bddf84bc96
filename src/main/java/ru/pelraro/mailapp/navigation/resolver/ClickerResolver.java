/*
 * Rewrites a clicked url into a request to the clicker API url from configuration, tagging it with
 * the active login's autogen token and device identifiers, and opens the result as a tab url. It
 * returns null when clicker settings are disabled or the token is empty.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.deviceinfo.DeviceIdProvider;
import ru.pelraro.mailapp.navigation.AutogenTokenFactory;
import ru.pelraro.mailapp.navigation.AutogenTokenProvider;
import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.UrlCommand;
import ru.pelraro.mailbox.cmd.server.AdvertisingInfo;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

public class ClickerResolver extends BaseResolver {
    public ClickerResolver(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public Command resolve(@NonNull String url) {
        Configuration.ClickerSettings clickerSettings = ConfigurationRepository.from(getContext()).getConfiguration().getClickerSettings();
        if(!clickerSettings.isEnabled()) {
            return null;
        }

        AutogenTokenProvider autogenTokenProvider = AutogenTokenFactory.create(getContext());

        String login = CommonDataManager.from(getContext()).getActiveLogin();
        String token = autogenTokenProvider.getToken(login);

        // Both an empty and a null token end resolution with null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        Uri.Builder apiUriBuilder = Uri.parse(clickerSettings.getApiUrl()).buildUpon();
        apiUriBuilder
                .appendQueryParameter("autogen_token", token)
                .appendQueryParameter("email", login)
                .appendQueryParameter("url", url)
                .appendQueryParameter("android_id", new DeviceIdProvider().getAndroidId(getContext()));
        String advertisingId = AdvertisingInfo.getAdvertisingId(getContext());
        // advertising_id is appended only when an id is available; an empty or null id omits the
        // parameter entirely.
        if(!TextUtils.isEmpty(advertisingId)) {
            apiUriBuilder.appendQueryParameter("advertising_id", advertisingId);
        }
        // Tracking is reported as the string true only when isAdsEnabled returns exactly "1"; any
        // other value, including null, gives false.
        apiUriBuilder.appendQueryParameter("advertising_tracking_enabled", Boolean.toString("1".equals(AdvertisingInfo.isAdsEnabled(getContext()))));

        return new UrlCommand(apiUriBuilder.toString());
    }
}
