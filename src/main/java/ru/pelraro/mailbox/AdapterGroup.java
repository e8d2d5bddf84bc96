/*
 * Keeps an account profile and the current list of group members.
 */
package ru.pelraro.mailbox;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * The adapters that show one account's list together.
 */
public class AdapterGroup {

    private final MailboxProfile profile;
    private final List<GroupMember> members = new ArrayList<>();

    public AdapterGroup(MailboxProfile profile) {
        this.profile = profile;
    }

    public void setMembers(List<GroupMember> members) {
        // The members are copied into this group's own list, so later changes to the caller's list
        // don't reach it.
        this.members.clear();
        this.members.addAll(members);
    }
}
