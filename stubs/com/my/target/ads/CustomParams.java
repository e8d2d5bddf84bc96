package com.my.target.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the ad SDK's targeting parameters, not the real SDK: keeps what the app sets so a
 * test can read it back.
 */
public class CustomParams {

    private String[] emails;
    private final Map<String, String> params = new HashMap<>();

    public void setEmails(String[] emails) {
        this.emails = emails;
    }

    public String[] getEmails() {
        return emails;
    }

    public void setCustomParam(String key, String value) {
        params.put(key, value);
    }
}
