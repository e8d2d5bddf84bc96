/*
 * Immutable pairing of the UI role a toolbar action triggers with the string resource used as its
 * label; only code in this package can create one.
 */
package ru.pelraro.fragments.view.massoperations;

import android.support.annotation.StringRes;

import ru.pelraro.fragments.mailbox.UiRole;

public class MassOperationAction {
    private final UiRole role;
    private final @StringRes int textRes;

    MassOperationAction(UiRole role, @StringRes int textRes) {
        this.role = role;
        this.textRes = textRes;
    }

    public UiRole getRole() {
        return role;
    }

    public int getTextRes() {
        return textRes;
    }
}
