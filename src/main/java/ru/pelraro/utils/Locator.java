/*
 * Maps each class key to one registered service object; the instance is held by MailApplication,
 * and register and locate both lock it.
 */
package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.mailapp.MailApplication;

/**
 * The app's service locator, reached through the application context.
 */
public class Locator {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static Locator from(Context context) {
        // The application context must be a MailApplication, otherwise the cast throws
        // ClassCastException.
        return ((MailApplication) context.getApplicationContext()).getLocator();
    }

    public synchronized <T> void register(Class<T> key, T service) {
        services.put(key, service);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T locate(Class<T> key) {
        // An unregistered key gives null; registering a key again replaces the earlier service.
        return (T) services.get(key);
    }
}
