/*
 * Groups the banners of one appwall slot into items and sub-items, with a title and a highlight
 * flag that are set after construction.
 */
package ru.pelraro.fragments.adapter;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of one appwall slot: items and sub-items, with a title and a highlight flag.
 */
public class AppwallBannerList {

    /**
     * Fixed at construction; everything else may change later.
     */
    private final int slot;
    private final List<NativeAppwallBanner> items = new ArrayList<>();
    private final List<NativeAppwallBanner> subItems = new ArrayList<>();
    private String title;
    private boolean highlighted;

    public AppwallBannerList(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Returns the live list, so changes made by callers show here too; getSubItems behaves the
     * same way.
     */
    public List<NativeAppwallBanner> getItems() {
        return items;
    }

    public void addItem(NativeAppwallBanner banner) {
        items.add(banner);
    }

    public List<NativeAppwallBanner> getSubItems() {
        return subItems;
    }

    public void addSubItem(NativeAppwallBanner banner) {
        subItems.add(banner);
    }
}
