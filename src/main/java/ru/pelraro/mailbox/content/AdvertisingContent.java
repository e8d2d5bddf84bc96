package ru.pelraro.mailbox.content;

/**
 * Ad content loaded from the mail server.
 */
public interface AdvertisingContent {
}
