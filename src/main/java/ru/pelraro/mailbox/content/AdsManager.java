package ru.pelraro.mailbox.content;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.MailServer;

/**
 * Loads the ad banners of a list location from the mail server and sends ad statistics back.
 */
public class AdsManager {

    private final Context context;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * OK with the location's BannersContent, or ERROR with the exception.
     */
    public ObservableResult<CommandStatus<?>> loadBanners(String location) {
        return new LoadBannersCommand(context, location).execute(CommandArbiter.from(context));
    }

    public Tracker tracker(String location) {
        return new Tracker(location);
    }

    /**
     * Collects one action on some providers of a location; requestSync sends it.
     */
    public class Tracker {

        private final String location;
        private final List<AdsProvider> providers = new ArrayList<>();
        private String action;

        Tracker(String location) {
            this.location = location;
        }

        public Tracker trackAdsProviders(AdsProvider... adsProviders) {
            Collections.addAll(providers, adsProviders);
            return this;
        }

        public Tracker close() {
            action = "close";
            return this;
        }

        public ObservableResult<CommandStatus<?>> requestSync() {
            JSONArray events = new JSONArray();
            try {
                for (AdsProvider provider : providers) {
                    events.put(new JSONObject().put("provider_id", provider.getId())
                            .put("provider_type", provider.getType().name()).put("action", action));
                }
                JSONObject body = new JSONObject().put("location", location).put("events", events);
                return new SendAdStatsCommand(context, body).execute(CommandArbiter.from(context));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static BannersContent parseContent(String location, JSONObject json) throws JSONException {
        BannersContent content = new BannersContent(location);
        JSONArray banners = json.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            List<AdsProvider> providers = new ArrayList<>();
            JSONArray providersJson = banner.getJSONArray("providers");
            for (int j = 0; j < providersJson.length(); j++) {
                JSONObject provider = providersJson.getJSONObject(j);
                providers.add(new AdsProvider(provider.getLong("id"),
                        AdsProvider.Type.valueOf(provider.getString("type")),
                        AdsProvider.BannerType.valueOf(provider.optString("banner_type", "NATIVE")),
                        provider.optString("placement_id"), provider.optString("title"), provider.optString("description"),
                        provider.optString("cta"), provider.optString("url")));
            }
            content.getBanners().add(new AdvertisingBanner(content, banner.getLong("id"), banner.optBoolean("closable"),
                    banner.optLong("close_timestamp"), providers));
        }
        return content;
    }

    private static class LoadBannersCommand extends Command<String, CommandStatus<?>> {

        private final Context context;

        LoadBannersCommand(Context context, String location) {
            super(location);
            this.context = context;
        }

        @Override
        protected CommandStatus<?> onExecute(CommandContext commandContext) {
            try {
                JSONObject json = MailServer.request(context, MailServer.Traffic.AD_SLOT, "/ads/banners",
                        Collections.singletonMap("location", getParams()), null);
                return new CommandStatus.OK<>(parseContent(getParams(), json));
            } catch (IOException | JSONException e) {
                return new CommandStatus.ERROR<>(e);
            }
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandContext commandContext) {
            return commandContext.getSingleCommandExecutor("ADVERTISING");
        }
    }

    private static class SendAdStatsCommand extends Command<JSONObject, CommandStatus<?>> {

        private final Context context;

        SendAdStatsCommand(Context context, JSONObject stats) {
            super(stats);
            this.context = context;
        }

        @Override
        protected CommandStatus<?> onExecute(CommandContext commandContext) {
            try {
                MailServer.request(context, MailServer.Traffic.AD_LINK, "/ads/stats", null, getParams());
                return new CommandStatus.OK<>();
            } catch (IOException | JSONException e) {
                return new CommandStatus.ERROR<>(e);
            }
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandContext commandContext) {
            return commandContext.getSingleCommandExecutor("ADVERTISING");
        }
    }
}
