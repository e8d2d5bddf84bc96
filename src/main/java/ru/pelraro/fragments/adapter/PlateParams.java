package ru.pelraro.fragments.adapter;

/**
 * Where a plate or header row goes: before the mail row at position, once the list has at least minItems mail rows.
 */
public class PlateParams {

    private final int position;
    private final int minItems;

    /**
     * Kept as given, with no range check; position counts mail rows, not other plates or headers.
     */
    public PlateParams(int position, int minItems) {
        this.position = position;
        this.minItems = minItems;
    }

    public int getPosition() {
        return position;
    }

    public int getMinItems() {
        return minItems;
    }
}
