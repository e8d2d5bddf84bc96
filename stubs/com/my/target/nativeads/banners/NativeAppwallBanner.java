package com.my.target.nativeads.banners;

/**
 * STAND-IN for the ad SDK's appwall banner, not the real SDK: a banner a test builds and gives to a
 * slot with {@link com.my.target.nativeads.NativeAppwallAd#serve}.
 */
public class NativeAppwallBanner {

    private final boolean subItem;
    private final boolean requireCategoryHighlight;

    public NativeAppwallBanner(boolean subItem, boolean requireCategoryHighlight) {
        this.subItem = subItem;
        this.requireCategoryHighlight = requireCategoryHighlight;
    }

    public boolean isSubItem() {
        return subItem;
    }

    public boolean isRequireCategoryHighlight() {
        return requireCategoryHighlight;
    }
}
