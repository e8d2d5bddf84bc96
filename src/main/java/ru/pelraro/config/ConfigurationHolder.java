/*
 * Ordered list of configuration payloads, each tagged with its type, filled by the load commands
 * and merged later. Duplicate types stay as separate entries, and getItems returns the live list,
 * not a copy.
 */
package ru.pelraro.config;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;

public class ConfigurationHolder {
    List<Pair<ConfigurationType, ConfigurationPayload>> items = new ArrayList<>();

    public List<Pair<ConfigurationType, ConfigurationPayload>> getItems() {
        return items;
    }

    public void addItem(ConfigurationType type, ConfigurationPayload config) {
        items.add(new Pair<>(type, config));
    }
}
