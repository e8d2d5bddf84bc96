package ru.pelraro.config.dto;

/**
 * The source of a payload; a higher priority merges over a lower one.
 */
public enum ConfigurationType {
    RB(1), OMICRON(2);

    /**
     * OMICRON (2) overrides RB (1) where both set a value.
     */
    private final int priority;

    ConfigurationType(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
