/*
 * Config error listener whose handler ignores every parsing error.
 */
package ru.pelraro.config;

import ru.pelraro.mailapp.ConfigErrorListener;

public class NoOpConfigErrorReporter implements ConfigErrorListener {
    @Override
    public void onConfigParsingError(String fieldFullName, String reason, String actionTaken) {

    }
}
