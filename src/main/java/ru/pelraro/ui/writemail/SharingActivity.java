package ru.pelraro.ui.writemail;

/**
 * The compose screen opened from outside (ACTION_SENDTO with a mailto address).
 */
public class SharingActivity extends WriteActivity {
}
