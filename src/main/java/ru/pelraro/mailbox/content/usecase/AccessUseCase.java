package ru.pelraro.mailbox.content.usecase;

import ru.pelraro.mailbox.content.AccessibilityAction;
import ru.pelraro.mailbox.content.UseCaseAccessor;

/**
 * A use case whose data access goes through the accessor.
 */
public abstract class AccessUseCase {

    private final UseCaseAccessor mAccessor;

    public AccessUseCase(UseCaseAccessor accessor) {
        mAccessor = accessor;
    }

    /**
     * Every data access of a subclass goes through the accessor given at construction.
     */
    protected void access(AccessibilityAction action) {
        mAccessor.access(action);
    }
}
