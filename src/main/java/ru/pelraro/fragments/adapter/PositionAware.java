package ru.pelraro.fragments.adapter;

/**
 * A row told its position in the list and its scroll offset.
 */
public interface PositionAware {

    /**
     * The row's index in the list, told apart from its scroll offset.
     */
    void setPosition(int position);

    void setOffset(int offset);
}
