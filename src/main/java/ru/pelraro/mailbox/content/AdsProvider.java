/*
 * Holds one ad provider's data without change: all eight fields are final, set only by the
 * constructor, and each getter returns its field as stored.
 */
package ru.pelraro.mailbox.content;

/**
 * One source of a banner's ad: the server's own content (title, text, button, link) or an ad
 * network's placement.
 */
public class AdsProvider {

    /**
     * Which kind of provider this is; the shown code only stores and returns it and never branches
     * on it.
     */
    public enum Type {
        RB_SERVER, RB_SERVER_BIG, MY_TARGET_BIG, FACEBOOK_BIG, GOOGLE_BIG
    }

    public enum BannerType {
        NATIVE, PARALLAX
    }

    /**
     * The class does not override equals or hashCode, so two providers with the same id are still
     * distinct objects in sets and maps, unlike AdvertisingBanner, which compares by id.
     */
    private final long id;
    private final Type type;
    private final BannerType bannerType;
    private final String placementId;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String url;

    public AdsProvider(long id, Type type, BannerType bannerType, String placementId, String title, String description,
                       String callToAction, String url) {
        this.id = id;
        this.type = type;
        this.bannerType = bannerType;
        this.placementId = placementId;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public BannerType getBannerType() {
        return bannerType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getUrl() {
        return url;
    }
}
