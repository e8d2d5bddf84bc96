package ru.pelraro.mailbox.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad banners of one list location, in the order the server gives them.
 */
public class BannersContent implements AdvertisingContent {

    private final String location;
    private final List<AdvertisingBanner> banners = new ArrayList<>();

    public BannersContent(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the live list, not a copy; banners can only be added through it.
     */
    public List<AdvertisingBanner> getBanners() {
        return banners;
    }
}
