package ru.pelraro.mailapp;

import android.app.Activity;

/**
 * Opens a trusted URL (extra "extra_url") inside an authorized web view.
 */
public class AuthorizedWebViewActivity extends Activity {
}
