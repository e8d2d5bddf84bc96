package ru.pelraro.mailapp.navigation;

/**
 * Gives the autogen token of a login, or null when it has none.
 */
public interface AutogenTokenProvider {
    String getToken(String login);
}
