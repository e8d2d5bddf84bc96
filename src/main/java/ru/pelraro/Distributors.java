package ru.pelraro;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The distribution the app was installed from: the install campaign id packaged with the app in
 * {@code distributor.properties}; empty when there is none.
 */
public class Distributors {

    public static String getInstallCampaignId() {
        Properties properties = new Properties();
        // A missing resource leaves the properties empty, so the default below applies.
        InputStream in = Distributors.class.getClassLoader().getResourceAsStream("distributor.properties");
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                return "";
            }
        }
        // Returns an empty string when the file or the key is absent, or when the read fails.
        return properties.getProperty("install_campaign_id", "");
    }
}
