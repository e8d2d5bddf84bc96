package ru.pelraro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a banner loader's debug info (the "extra_info" extra). Its quick action is offered only
 * while the debug setting is on (off by default).
 */
public class BannerDebugActivity extends Activity {

    /**
     * Volatile so a change made on one thread is seen on others.
     */
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Without the extra the text view shows nothing.
        text.setText(getIntent().getStringExtra("extra_info"));
        setContentView(text);
    }
}
