/*
 * Pairs one configured appwall section with the ad object that loads its banners. It exposes the
 * section's slot and a display title taken from configuration or resources. Two wrappers for the
 * same slot count as equal.
 */
package ru.pelraro.ads;

import android.content.Context;
import android.text.TextUtils;

import com.my.mail.R;
import com.my.target.nativeads.NativeAppwallAd;

import ru.pelraro.mailbox.content.Configuration;

public class AppwallSectionAd {
    private final Configuration.AppWallSection section;
    private final NativeAppwallAd ad;

    public AppwallSectionAd(Configuration.AppWallSection section, NativeAppwallAd ad) {
        this.section = section;
        this.ad = ad;
    }

    public int getSlot() {
        return section.getSlot();
    }

    /**
     * Uses the configured name when it is non-empty. Otherwise it looks up a string resource by
     * the section's resource name. If that throws, it falls back to the generic section title; for
     * example, an unknown name gives id 0, and getString on that id throws.
     */
    public String getDisplayName(Context context) {
        String result;
        if (!TextUtils.isEmpty(section.getName())) {
            result = section.getName();
        } else {
            try {
                result = context.getString(context.getResources().getIdentifier(section.getResId(), "string", "com.my.mail"));
            } catch (Exception e) {
                result = context.getString(R.string.adman_wall_section);
            }
        }
        return result;
    }

    public NativeAppwallAd getAd() {
        return ad;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppwallSectionAd that = (AppwallSectionAd) o;

        // Equality and hashCode both use only the slot, so the ad object plays no part in set or
        // map lookups.
        return section.getSlot() == that.getSlot();
    }

    @Override
    public int hashCode() {
        return section.getSlot();
    }
}
