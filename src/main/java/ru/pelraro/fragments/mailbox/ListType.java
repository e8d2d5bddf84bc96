package ru.pelraro.fragments.mailbox;

/**
 * The kind of a mail list; its name is the list's banner location.
 */
public final class ListType {

    private final String name;

    private ListType(String name) {
        this.name = name;
    }

    /**
     * Each call makes a new instance, and there is no equals override. Compare types by getName,
     * not by == or equals.
     */
    public static ListType ordinary() {
        return new ListType("ordinary");
    }

    public static ListType search() {
        return new ListType("search");
    }

    public static ListType thread() {
        return new ListType("thread");
    }

    public static ListType threads() {
        return new ListType("threads");
    }

    public String getName() {
        return name;
    }
}
