package ru.pelraro.mailbox.content;

/**
 * Runs actions with its holder and hands their AccessibilityException to the holder's delegate.
 */
public class UseCaseAccessor {

    private final AccessCallBackHolder holder;

    public UseCaseAccessor(AccessCallBackHolder holder) {
        this.holder = holder;
    }

    /**
     * Only AccessibilityException goes to the holder's error delegate; any other exception from
     * the action reaches the caller.
     */
    public void access(AccessibilityAction action) {
        try {
            action.access(holder);
        } catch (AccessibilityException e) {
            holder.getErrorDelegate().onAccessibilityError(e);
        }
    }
}
