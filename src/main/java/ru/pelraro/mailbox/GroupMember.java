package ru.pelraro.mailbox;

/**
 * An adapter that belongs to an AdapterGroup.
 */
public interface GroupMember {
}
