/*
 * Turns the configuration JSON into a ConfigurationBuilder. Each key of the config object is
 * parsed on its own by parseField, and a JSONException or IllegalArgumentException from one key
 * goes to the ConfigErrorListener as config.<key> while the loop moves on. Unknown keys are
 * ignored. The top-level stickers array is parsed afterwards, outside that guard, so an error
 * there, a missing config key or a config value that isn't an object ends the parse with an
 * exception.
 */
package ru.pelraro.mailapp;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mailbox.content.Configuration;

/**
 * Reads {@code {"config": {...}, "stickers": [...]}}. A field with a bad value is reported and left
 * out, so it falls back; a missing required field fails the whole parse.
 */
public class ConfigurationParser {

    private final ConfigErrorListener errorListener;

    public ConfigurationParser(ConfigErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public ConfigurationBuilder parse(JSONObject json) throws JSONException, RequiredFieldException {
        if (!json.has("config")) {
            throw new RequiredFieldException("config");
        }
        ConfigurationBuilder builder = new ConfigurationBuilder();
        JSONObject config = json.getJSONObject("config");
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Each setter runs only after its value has been fully parsed, so a key that
                // throws leaves its builder field null rather than half-set. Example:
                // {"outdatePeriod":"soon","clicker":{"enabled":true}} reports config.outdatePeriod
                // and still sets the clicker settings, with a null apiUrl.
                parseField(builder, config, key);
            } catch (JSONException | IllegalArgumentException e) {
                errorListener.onConfigParsingError("config." + key, e.getMessage(), "field skipped, fallback value used");
            }
        }
        if (json.has("stickers")) {
            builder.setStickerPacks(parseStickerPacks(json.getJSONArray("stickers")));
        }
        return builder;
    }

    private void parseField(ConfigurationBuilder builder, JSONObject config, String key) throws JSONException {
        switch (key) {
            case "outdatePeriod":
                builder.setOutDatePeriod(config.getLong(key));
                break;
            case "appwallSections":
                builder.setAppWallSections(parseAppWallSections(config.getJSONArray(key)));
                break;
            case "clicker":
                JSONObject clicker = config.getJSONObject(key);
                // enabled is required and throws when absent; apiUrl falls back to null.
                builder.setClickerSettings(new Configuration.ClickerSettings(clicker.getBoolean("enabled"), clicker.optString("apiUrl", null)));
                break;
            case "massOpWithUnread":
                builder.setMassOpConfigWithUnread(parseToolBar(config.getJSONObject(key)));
                break;
            case "massOpWithoutUnread":
                builder.setMassOpConfigWithoutUnread(parseToolBar(config.getJSONObject(key)));
                break;
            case "anyFolderMassOpWithUnread":
                builder.setAnyFolderMassOpConfigWithUnread(parseToolBar(config.getJSONObject(key)));
                break;
            case "anyFolderMassOpWithoutUnread":
                builder.setAnyFolderMassOpConfigWithoutUnread(parseToolBar(config.getJSONObject(key)));
                break;
            case "massOpColors":
                builder.setMassOperationsToolbarColors(parseColors(config.getJSONObject(key)));
                break;
            case "anyFolderMassOpColors":
                builder.setAnyFolderMassOperationsToolbarColors(parseColors(config.getJSONObject(key)));
                break;
            case "massOpFolders":
                // One non-numeric element fails the whole key, and then no folders are set.
                JSONArray folders = config.getJSONArray(key);
                List<Long> ids = new ArrayList<>();
                for (int i = 0; i < folders.length(); i++) {
                    ids.add(folders.getLong(i));
                }
                builder.setMassOpFolders(ids);
                break;
            default:
                break;
        }
    }

    private static List<Configuration.AppWallSection> parseAppWallSections(JSONArray array) throws JSONException {
        List<Configuration.AppWallSection> sections = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject section = array.getJSONObject(i);
            // Each section requires slot, while name and resId may be absent and become null; one
            // bad section skips the whole appwallSections key.
            sections.add(new Configuration.AppWallSection(section.getInt("slot"),
                    section.optString("name", null), section.optString("resId", null)));
        }
        return sections;
    }

    private static Configuration.MassOperationToolBarConfiguration parseToolBar(JSONObject json) throws JSONException {
        JSONArray overflow = json.getJSONArray("overflow");
        List<Configuration.MassOperation> operations = new ArrayList<>();
        for (int i = 0; i < overflow.length(); i++) {
            // valueOf throws IllegalArgumentException for a name that isn't a MassOperation
            // constant, and parse catches it like a JSONException and skips the key. Names must
            // match exactly, case included.
            operations.add(Configuration.MassOperation.valueOf(overflow.getString(i)));
        }
        return new Configuration.MassOperationToolBarConfiguration(
                Configuration.MassOperation.valueOf(json.getString("main")), operations);
    }

    private static Configuration.MassOperationsToolbarColors parseColors(JSONObject json) throws JSONException {
        // Color.parseColor throws IllegalArgumentException for a string it can't read, which skips
        // the key; background and text are both required.
        return new Configuration.MassOperationsToolbarColors(Color.parseColor(json.getString("background")),
                Color.parseColor(json.getString("text")));
    }

    private static List<StickerModel.StickerPack> parseStickerPacks(JSONArray array) throws JSONException {
        List<StickerModel.StickerPack> packs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject pack = array.getJSONObject(i);
            // Each pack needs a stickers array and each sticker needs an imageUrl; a missing one
            // throws out of parse, because stickers aren't guarded per key.
            JSONArray items = pack.getJSONArray("stickers");
            List<StickerModel.StickerPack.Sticker> stickers = new ArrayList<>();
            for (int j = 0; j < items.length(); j++) {
                stickers.add(new StickerModel.StickerPack.Sticker(items.getJSONObject(j).getString("imageUrl")));
            }
            packs.add(new StickerModel.StickerPack(pack.optString("name", null), pack.optString("thumbnailUrl", null), stickers));
        }
        return packs;
    }
}
